package uad.interval

import android.content.Context

/**
 * Gives the interval in seconds configured for a switch key.
 */
interface IntervalProvider {
    fun getIntervalSeconds(context: Context, key: String): Int
}
