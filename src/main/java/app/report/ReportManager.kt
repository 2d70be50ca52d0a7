/*
 * Sends a signed form request for remote switch data and keeps the answer in a shared cache that
 * the read methods query. sendRequest builds a fresh OkHttp client on each call and enqueues the
 * request. The response is handled later on a callback thread, where a body is passed to
 * SwitchModelCache.replaceCache only when both the HTTP code and the parsed statusCode are 200;
 * every other outcome is reported through recordEvent and logged. getSortTypes, checkSwitch and
 * intervals all read that one cache, so what they return depends on whether a successful response
 * has already arrived. Every literal key, tag, message and the URL is rebuilt at run time by
 * XOR-ing a slice of a short table with a key.
 */
package app.report

import android.content.Context
import android.util.Log
import com.zenvivel.switchmodel.bean.SMResponseData
import com.zenvivel.umlibrary.UMPostUtils
import datastore.DebugConfig
import datastore.SignUtils
import uad.interval.IntervalProvider
import uad.interval.ResponseIntervalProvider
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import app.json.JsonParser
import logging.LoggingInterceptor
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import app.ads.session.AdSession
import app.ads.session.AdSessionManager

/**
 * Single shared instance: the constructor is private, so all callers obtain it through getInstance
 * and share one cache, one session manager and one interval provider.
 */
class ReportManager private constructor() {

    private var client: OkHttpClient? = null
    /**
     * One cache for the singleton's whole life; the network callback writes into it and every
     * reader goes through it, so readers on other threads see whatever the last successful
     * response stored.
     */
    private var switchModelCache: SwitchModelCache = SwitchModelCache()
    private var adSession: AdSessionManager? = null
    private var intervalProvider: ResponseIntervalProvider? = null

    /**
     * Wraps the message in a one-entry map under a decoded key and posts it under a decoded event
     * name, passing the application context rather than the caller's.
     */
    private fun recordEvent(context: Context, message: String) {
        val map: MutableMap<String, String> = HashMap()
        map[decode(0, 4, 9379)] = message
        UMPostUtils.onEventMap(
            context.applicationContext,
            decode(30, 48, 2435), map
        )
    }

    /**
     * Pure delegation to the cache; whatever the cache returns, null included, goes straight back
     * to the caller.
     */
    fun getSortTypes(context: Context, adKey: String): Array<SortType>? {
        return switchModelCache.getSortTypes(context, adKey)
    }

    /**
     * Built lazily from switchModelCache.response as it is on first access; the provider is never rebuilt
     * afterwards, so later cache replacements do not create a new one.
     */
    val intervals: IntervalProvider
        get() {
            if (intervalProvider == null) {
                intervalProvider = ResponseIntervalProvider(switchModelCache.response)
            }
            return intervalProvider!!
        }

    val splashSession: AdSession
        get() {
            // Created on the first read and reused afterwards, so every caller works with the same
            // AdSessionManager.
            if (adSession == null) {
                adSession = AdSessionManager()
            }
            return adSession!!
        }

    /**
     * Returns as soon as the call is queued, because the network work runs asynchronously. The
     * result is visible only as a later cache change or as a reported event, never as a return
     * value.
     */
    fun sendRequest(context: Context, sessionId: String, type: Int, payload: String) {
        // appKey is used twice, once as a form field and once as an input to the signature, so
        // both come from this same decoded value.
        val appKey = decode(63, 79, 998)
        val tag = decode(79, 90, 6368)
        val sessionIdKey = decode(97, 108, 5337)
        val payloadKey = decode(108, 115, 5876)
        try {
            val builder = OkHttpClient.Builder()
            builder.readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
            // Only in debug mode are the payload, type and session id logged and a BODY-mode
            // logging interceptor added, so request logging is absent otherwise.
            if (DebugConfig.isDebug()) {
                val payloadLabel = decode(115, 123, 4085)
                val typeLabel = decode(123, 132, 1590)
                val sessionIdLabel = decode(132, 145, 2220)
                Log.e(
                    tag,
                    "$payloadLabel$payload$typeLabel$type$sessionIdLabel$sessionId"
                )
                val loggingInterceptor = LoggingInterceptor(tag)
                loggingInterceptor.setMode(LoggingInterceptor.Mode.BODY)
                loggingInterceptor.setLevel(Level.INFO)
                builder.addInterceptor(loggingInterceptor)
            }
            // Whole seconds (for example 12_345 ms becomes 12). The same value feeds both the
            // signature and the timestamp form field, so the two always agree.
            val timestampSeconds = System.currentTimeMillis() / 1000
            val sign = SignUtils.sign(appKey, decode(149, 181, 2385), timestampSeconds)
            // Six form fields: app key, signature, timestamp, payload, session id and the type as
            // text.
            val formBody = FormBody.Builder().add(decode(181, 186, 7149), appKey)
                .add(decode(186, 193, 968), sign).add(
                    decode(197, 204, 1769),
                    timestampSeconds.toString()
                ).add(payloadKey, payload).add(sessionIdKey, sessionId)
                .add(decode(204, 211, 7801), "$type").build()
            // The URL is a decoded base with the current time in milliseconds appended, read
            // separately from the seconds value used above, so each request URL differs.
            val url = decode(211, 292, 8754).plus(System.currentTimeMillis())
            val request = Request.Builder().url(url).post(formBody).build()
            val okHttpClient = builder.build()
            client = okHttpClient
            var call: Call? = null
            if (okHttpClient != null) {
                call = okHttpClient.newCall(request)
            }
            if (call != null) {
                // enqueue runs the callbacks on OkHttp's background thread, so the cache update
                // and event reporting below happen off the caller's thread.
                call.enqueue(object : Callback {
                    // Transport-level failure. If the exception has no message, Kotlin string
                    // concatenation appends the text "null".
                    override fun onFailure(call: Call, e: IOException) {
                        recordEvent(
                            context,
                            decodeString(5, 12, 12232) + e.message
                        )
                        Log.e(decodeString(12, 23, 10591), decodeString(5, 12, 12232) + e.message)
                    }

                    override fun onResponse(call: Call, response: Response) {
                        val responseTag = decodeString(23, 34, 12961)
                        try {
                            val body = response.body
                            // string() consumes the body, so it is read exactly once and then
                            // reused.
                            val responseBodyStr = body?.string()
                            // Both conditions are needed: an HTTP 200 with an empty body still
                            // takes the else branch and reports code 200.
                            if (!responseBodyStr.isNullOrEmpty() && response.code == 200) {
                                val model =
                                    JsonParser().fromJson(responseBodyStr, SMResponseData::class.java)
                                // The JSON statusCode is a second check. Only when it is also 200
                                // is the raw response text, not the parsed model, handed to
                                // replaceCache.
                                if (model.statusCode == 200) {
                                    switchModelCache.replaceCache(context, responseBodyStr)
                                } else {
                                    val message = decodeString(46, 81, 5522) + model.statusCode
                                    recordEvent(context, message)
                                    Log.e(responseTag, message)
                                }
                            } else {
                                val message: String =
                                    decodeString(81, 118, 10400) + response.code
                                recordEvent(context, message)
                                Log.e(responseTag, message)
                            }
                        } catch (e: Exception) {
                            val message: String = decodeString(118, 147, 11733) + e
                            recordEvent(context, message)
                            e.printStackTrace()
                            Log.e(responseTag, message)
                        }
                    }

                    // Same XOR scheme as decode, but reads encoded3, whose slices serve only these
                    // callback messages and tags.
                    private fun decodeString(
                        start: Int,
                        end: Int,
                        key: Int
                    ): String {
                        val readByte = CharArray(end - start)
                        for (i in 0 until end - start) {
                            // Convert Short to Int before the XOR operation
                            val shortValue = encoded3[start + i].toInt() xor key
                            readByte[i] = shortValue.toChar()
                        }
                        return String(readByte)
                    }
                })
            }
        } catch (e: UnsupportedEncodingException) {
            val message =
                StringBuilder().append(decode(310, 347, 4110)).append(e.message)
                    .toString()
            recordEvent(context, message)
            e.printStackTrace()
            Log.e(tag, message)
        } catch (e: Exception) {
            val message = decode(292, 310, 4092) + e.message
            recordEvent(context, message)
            e.printStackTrace()
            Log.e(tag, message)
        }
    }

    /**
     * Each output character is encoded2[start + i] XOR key for i from 0 until end - start, so
     * decode(0, 4, k) reads four entries and yields a four-character string. start == end gives an
     * empty string, and a range outside the table throws.
     */
    private fun decode(start: Int, end: Int, key: Int): String {
        val readByte = CharArray(end - start)
        for (i in 0 until end - start) {
            val shortValue = encoded2[start + i].toInt() xor key
            readByte[i] = shortValue.toChar()
        }
        return String(readByte)
    }

    /**
     * Reads only the cached switch data for this key; it never triggers a request.
     */
    fun checkSwitch(context: Context, adKey: String): Boolean {
        return switchModelCache.isAdOpen(context, adKey)
    }

    companion object {
        @Volatile
        private var instance: ReportManager? = null

        fun getInstance(): ReportManager {
            if (instance == null) {
                synchronized(ReportManager::class.java) {
                    if (instance == null) {
                        instance = ReportManager()
                    }
                }
            }
            return instance!!
        }

        /**
         * Source for decode. Callers take consecutive slices by [start, end), such as 0–4 then
         * 30–48, each with its own key, so changing one entry alters only the string whose slice
         * covers it.
         */
        private val encoded2: ShortArray = shortArrayOf(
            9431, 9434, 9427, 9414, 2690, 2702, 2703, 2709, 2692, 2713, 2709, 2767, 2688, 2705,
            2705, 2701, 2696, 2690, 2688, 2709, 2696, 2702, 2703, 2722, 2702, 2703, 2709, 2692, 2713, 2709, 2544, 2548,
            2538, 2551, 2528, 2539, 2524, 2542, 2540, 2535, 2534, 2543, 2524, 2534, 2545, 2545, 2540, 2545, 4765, 4753,
            4752, 4746, 4763, 4742, 4746, 7065, 7060, 7069, 7048, 7075, 7052, 7040, 7048, 982, 927, 896, 905, 956, 917,
            928, 940, 940, 909, 977, 950, 899, 928, 913, 956, 6323, 6295, 6281, 6292, 6275, 6280, 6317, 6287, 6276,
            6277, 6284, 8061, 8049, 8048, 8042, 8059, 8038, 8042, 5289, 5304, 5306, 5298, 5304, 5310, 5308, 5271, 5304,
            5300, 5308, 5783, 5788, 5781, 5786, 5786, 5777, 5784, 3990, 3997, 3988, 3995, 3995, 3984, 3993, 4047, 1558,
            1600, 1619, 1604, 1605, 1631, 1625, 1624, 1548, 2188, 2268, 2253, 2255, 2247, 2253, 2251, 2249, 2274, 2253,
            2241, 2249, 2198, 460, 459, 451, 458, 2320, 2360, 2305, 2322, 2330, 2363, 2310, 2345, 2306, 2312, 2322,
            2311, 2331, 2342, 2408, 2310, 2306, 2402, 2362, 2334, 2336, 2311, 2340, 2322, 2409, 2358, 2315, 2406, 2333,
            2327, 2323, 2336, 7052, 7069, 7069, 7076, 7049, 937, 952, 952, 923, 929, 943, 934, 8199, 8221, 8211, 8218,
            1672, 1689, 1689, 1725, 1664, 1668, 1676, 7695, 7708, 7691, 7690, 7696, 7702, 7703, 8794, 8774, 8774, 8770,
            8769, 8712, 8733, 8733, 8769, 8785, 8768, 8791, 8791, 8796, 8732, 8787, 8770, 8795, 8732, 8794, 8787, 8797,
            8769, 8797, 8775, 8707, 8704, 8705, 8732, 8785, 8797, 8799, 8712, 8707, 8706, 8706, 8706, 8706, 8733, 8801,
            8775, 8770, 8770, 8797, 8768, 8774, 8801, 8791, 8768, 8772, 8795, 8785, 8791, 8733, 8821, 8791, 8774, 8807,
            8796, 8795, 8797, 8796, 8819, 8790, 8772, 8791, 8768, 8774, 8795, 8769, 8791, 8799, 8791, 8796, 8774, 8717,
            8774, 8795, 8799, 8791, 8719, 3989, 3986, 3989, 3976, 4052, 4053, 4060, 4025, 3972, 3999, 3993, 3980, 3976,
            3989, 3987, 3986, 4038, 4060, 4199, 4192, 4199, 4218, 4134, 4135, 4142, 4187, 4192, 4221, 4219, 4222, 4222,
            4193, 4220, 4218, 4203, 4202, 4171, 4192, 4205, 4193, 4202, 4199, 4192, 4201, 4171, 4214, 4205, 4203, 4222,
            4218, 4199, 4193, 4192, 4148, 4142, 3434, 3430, 3431, 3453, 3436, 3441, 3453, 1134, 1123, 1130, 1151, 1108,
            1147, 1143, 1151)
        /**
         * Read only by decodeString inside the response callback, with its own slice boundaries
         * and keys.
         */
        private val encoded3: ShortArray = shortArrayOf(
            14327, 14325, 14328, 14328, 11761, 12193, 12198, 12193, 12220, 12256,
            12257, 12264, 10508, 10536, 10550, 10539, 10556, 10551, 10514, 10544, 10555, 10554, 10547,
            13042, 13014, 13000, 13013, 12994, 13001, 13036, 13006, 12997, 12996, 13005, 14342, 14340,
            14345, 14345, 15714, 15733, 15715, 15712, 15743, 15742, 15715, 15733, 5627, 5628, 5627,
            5606, 5562, 5563, 5554, 5629, 5628, 5568, 5623, 5601, 5602, 5629, 5628, 5601, 5623, 5554,
            5591, 5600, 5600, 5629, 5600, 5554, 5601, 5606, 5619, 5606, 5607, 5601, 5585, 5629, 5622,
            5623, 5551, 10441, 10446, 10441, 10452, 10376, 10377, 10368, 10447, 10446, 10482, 10437,
            10451, 10448, 10447, 10446, 10451, 10437, 10368, 10469, 10450, 10450, 10447, 10450, 10368,
            10450, 10437, 10451, 10448, 10447, 10446, 10451, 10437, 10467, 10447, 10436, 10437, 10397,
            11708, 11707, 11708, 11681, 11773, 11772, 11765, 11706, 11707, 11655, 11696, 11686, 11685,
            11706, 11707, 11686, 11696, 11765, 11664, 11693, 11702, 11696, 11685, 11681, 11708, 11706,
            11707, 11759, 11765)
    }
}
