package datastore

import java.security.MessageDigest

/**
 * Signs a request: lower-case MD5 hex of appKey, secret and the timestamp in seconds, joined.
 */
object SignUtils {
    fun sign(appKey: String, secret: String, timestampSeconds: Long): String {
        val digest = MessageDigest.getInstance("MD5")
            .digest((appKey + secret + timestampSeconds).toByteArray(Charsets.UTF_8))
        val builder = StringBuilder()
        for (b in digest) {
            builder.append(String.format("%02x", b.toInt() and 0xff))
        }
        return builder.toString()
    }
}
