package datastore

/**
 * Debug switch for the request logging. Off in this build.
 */
object DebugConfig {
    fun isDebug(): Boolean = false
}
