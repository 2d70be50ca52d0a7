package config

object AppConstants {
    /** Request code of the system screen-capture prompt. */
    fun getScreenCaptureRequestCode(): Int = 1001
}
