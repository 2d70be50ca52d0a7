package app.ads.session

/**
 * One splash session: attach the host first, then load.
 */
interface AdSession {
    fun attach(host: SplashHost)

    fun load()
}
