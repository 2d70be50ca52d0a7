package app.datastore

import android.content.Context

/**
 * Persistent string store for the switch data, kept in SharedPreferences.
 */
object SMDataStoreUtils {
    private const val PREFS_NAME = "sm_data_store"

    /** Writes synchronously, so the value is on disk when this returns. */
    fun saveString(context: Context, key: String, value: String) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit()
    }

    fun readString(context: Context, key: String, defaultValue: String): String {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue) ?: defaultValue
    }
}
