package app.ads.session

/**
 * Keeps the attached host and runs a SplashView for it on load.
 */
class AdSessionManager : AdSession {

    private var host: SplashHost? = null

    override fun attach(host: SplashHost) {
        this.host = host
    }

    override fun load() {
        host?.let { SplashView(it).start() }
    }
}
