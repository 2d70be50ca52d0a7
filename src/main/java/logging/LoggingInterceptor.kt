package logging

import java.util.logging.Level
import java.util.logging.Logger
import okhttp3.Interceptor
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

/**
 * Logs each request and response to the java.util.logging Logger named by tag. The mode picks how
 * much is logged and setLevel the level the lines are logged at.
 */
class LoggingInterceptor(tag: String) : Interceptor {

    private val logger = Logger.getLogger(tag)
    private var level: Level = Level.INFO
    private val delegate = HttpLoggingInterceptor { message -> logger.log(level, message) }

    fun setMode(mode: Mode) {
        delegate.level = when (mode) {
            Mode.NONE -> HttpLoggingInterceptor.Level.NONE
            Mode.BASIC -> HttpLoggingInterceptor.Level.BASIC
            Mode.HEADERS -> HttpLoggingInterceptor.Level.HEADERS
            Mode.BODY -> HttpLoggingInterceptor.Level.BODY
        }
    }

    fun setLevel(level: Level) {
        this.level = level
    }

    override fun intercept(chain: Interceptor.Chain): Response = delegate.intercept(chain)

    enum class Mode {
        NONE, BASIC, HEADERS, BODY
    }
}
