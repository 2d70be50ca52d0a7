package app.ads.session

/**
 * Outcome of one splash, reported by SplashView. Every call except onShow ends the splash.
 */
interface AdEventListener {
    fun onShow()
    fun onClick()
    fun onClose()
    fun onSuccess()
    fun onFailed()
}
