/*
 * Reads and writes the app's settings and counters in one private SharedPreferences file, and each
 * getter has its own default. The setters use apply, so a value is visible in memory at once but
 * reaches disk later. SMDataStoreUtils, by contrast, uses commit.
 */
package app.dialog

import android.content.Context
import android.content.SharedPreferences

/** The app's stored settings and counters, one SharedPreferences file. */
object SettingsKeys {
    private const val PREFS = "settings"
    private const val COUNT = "count"
    private const val LAST_TIME = "last_time"
    /**
     * The stored key strings, not the constant names, are what is on disk: the rating-prompt flag
     * lives under "dark_mode" and the guide flag under "rated". Changing a string loses whatever
     * was saved under it.
     */
    private const val RATING_PROMPT_OFF = "dark_mode"
    private const val GUIDE_DONE = "rated"
    private const val SHOW_HINT = "show_hint"
    private const val AUTO_SCAN = "auto_scan"
    private const val SOUND = "sound"
    /**
     * Likewise, the popup flag is stored under "notifications".
     */
    private const val POPUP_AFTER_SHOT = "notifications"

    /** The same counter SplashActivity sets when the policy is accepted; 0 until then. */
    fun appOpenCount(context: Context): Int = SettingsStore.getCount(context)

    private fun prefs(context: Context): SharedPreferences =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)

    object SettingsStore {
        // 0 on a fresh install, while the key is absent.
        fun getCount(context: Context) = prefs(context).getInt(COUNT, 0)
        fun setCount(context: Context, count: Int) = prefs(context).edit().putInt(COUNT, count).apply()

        fun getLastTime(context: Context) = prefs(context).getLong(LAST_TIME, 0L)
        fun setLastTime(context: Context, time: Long) = prefs(context).edit().putLong(LAST_TIME, time).apply()

        // This flag and the guide flag both start false, so the rating prompt is on and the guide
        // is not done until they are set.
        fun isRatingPromptOff(context: Context) = prefs(context).getBoolean(RATING_PROMPT_OFF, false)
        fun setRatingPromptOff(context: Context, off: Boolean) = prefs(context).edit().putBoolean(RATING_PROMPT_OFF, off).apply()

        fun isGuideDone(context: Context) = prefs(context).getBoolean(GUIDE_DONE, false)
        fun setGuideDone(context: Context, done: Boolean) = prefs(context).edit().putBoolean(GUIDE_DONE, done).apply()

        /** The notification with the shoot action. */
        fun isShowHint(context: Context) = prefs(context).getBoolean(SHOW_HINT, true)
        fun setShowHint(context: Context, show: Boolean) = prefs(context).edit().putBoolean(SHOW_HINT, show).apply()

        /** The float button is shown when the service starts, and each shot goes through ShotHelper. */
        fun isAutoScan(context: Context) = prefs(context).getBoolean(AUTO_SCAN, true)
        fun setAutoScan(context: Context, on: Boolean) = prefs(context).edit().putBoolean(AUTO_SCAN, on).apply()

        // Sound, like the hint, float button and popup flags, is on by default.
        fun isSound(context: Context) = prefs(context).getBoolean(SOUND, true)
        fun setSound(context: Context, on: Boolean) = prefs(context).edit().putBoolean(SOUND, on).apply()

        /** The popup that opens after each screenshot. */
        fun isPopupAfterShot(context: Context) = prefs(context).getBoolean(POPUP_AFTER_SHOT, true)
        fun setPopupAfterShot(context: Context, on: Boolean) = prefs(context).edit().putBoolean(POPUP_AFTER_SHOT, on).apply()
    }
}
