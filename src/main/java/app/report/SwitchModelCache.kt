/*
 * Keeps an in-memory copy of a JSON response stored through SMDataStoreUtils and answers two
 * per-ad questions from it: whether an ad is open, and in what order SortType values apply. Each
 * query first calls loadCache, which parses the stored string into SMResponseData only while
 * response is null. replaceCache writes a new string and clears response, so the next query parses
 * it again. Lookups walk response.data and use the first entry whose uadActionKey equals the key,
 * or the entry at a position when the index is not -1. The storage key, log texts, delimiter and
 * token names are rebuilt at run time by decodeString from one shared short table.
 */
package app.report

import android.content.Context
import android.util.Log
import app.datastore.SMDataStoreUtils
import app.json.JsonParser
import com.zenvivel.switchmodel.bean.SMResponseData

class SwitchModelCache {

    /**
     * Null before the first successful load and after replaceCache. Only this class assigns it,
     * and loadCache treats null as the signal to read the store again.
     */
    var response: SMResponseData? = null
        private set
    /**
     * Computed once per instance from the first ten table values. It is the key under which
     * replaceCache saves the JSON and loadCache reads it.
     */
    private val cacheKey = decodeString(0, 10, 5516)

    /**
     * Passes -1 as the index, so findAdOpen looks the entry up by adKey. It returns false when
     * nothing is stored, the JSON fails to parse, adKey is empty or no entry matches.
     */
    fun isAdOpen(context: Context, adKey: String): Boolean {
        loadCache(context)
        return findAdOpen(-1, adKey)
    }

    /**
     * Returns null instead of an empty array when no response is loaded. parseSortTypes repeats
     * that check and also returns null for an empty data list or an unmatched key.
     */
    fun getSortTypes(context: Context, adKey: String): Array<SortType>? {
        loadCache(context)
        return if (response != null) parseSortTypes(-1, adKey) else null
    }

    @Synchronized
    @Throws(InterruptedException::class)
    fun replaceCache(context: Context, json: String) {
        // Clearing first makes the next loadCache reparse from the store instead of serving the
        // old object. Both methods lock on this instance, so a load cannot interleave with the
        // replacement.
        response = null
        SMDataStoreUtils.saveString(context.applicationContext, cacheKey, json)
    }

    @Synchronized
    private fun loadCache(context: Context) {
        // The store is read only when nothing is cached, so after one good parse later calls cost
        // no more than this check.
        if (response == null) {
            val json = SMDataStoreUtils.readString(context.applicationContext, cacheKey, "")
            // An empty stored string, which is also the default passed to readString, leaves
            // response null. Every later query then returns false or null and reads the store
            // again.
            if (json.isNotEmpty()) {
                try {
                    response = JsonParser().fromJson(json, SMResponseData::class.java)
                } catch (e: Exception) {
                    // A parse failure is logged and swallowed. response stays null, so the same
                    // stored JSON is parsed again on the next query.
                    Log.e(decodeString(412, 423, 5246), decodeString(423, 450, 7950))
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Follows the same lookup as findAdOpen: with dataIndex -1 it matches entries by adKey,
     * otherwise by position. It then maps the matched entry's uadSdkSort tokens onto SortType
     * values.
     */
    private fun parseSortTypes(dataIndex: Int, adKey: String): Array<SortType>? {
        val sortDelimiter = decodeString(176, 177, 5760)
        val notFoundSuffix = decodeString(177, 188, 4738)
        val logTag = decodeString(188, 199, 7284)
        var list: List<String>? = null

        // Covers both a null response and an empty data list. The !! uses below rely on this
        // check.
        if (response?.data.isNullOrEmpty()) return null

        if (dataIndex != -1) {
            // Only the upper bound is checked. An index such as -2 passes this test, matches no
            // position in the loop and ends in the not-found log with list still null, so null is
            // returned.
            if (dataIndex < response!!.data.size) {
                try {
                    var found = false
                    for (i in response!!.data.indices) {
                        if (dataIndex == i) {
                            val entry = response!!.data[i]
                            // Kotlin split never returns an empty list. An empty uadSdkSort gives
                            // one empty token, so the result is an array of one TT_MORE rather than
                            // null.
                            list = entry.uadSdkSort.split(sortDelimiter)
                            found = true
                            break
                        }
                    }
                    if (!found) {
                        Log.e(logTag, decodeString(199, 218, 3926) + dataIndex + notFoundSuffix)
                    }
                } catch (e: Exception) {
                    // Resetting list means a failure after the split never yields a partial
                    // result.
                    list = null
                    Log.e(logTag, decodeString(218, 240, 2870))
                    e.printStackTrace()
                }
            } else {
                // Example: dataIndex 5 with three entries logs the index and the size 3, and the
                // method returns null.
                Log.e(logTag, decodeString(240, 296, 3657) + dataIndex + decodeString(296, 307, 9228) + response!!.data.size)
            }
        } else {
            val hasAdKey = adKey.isNotEmpty()
            val keyNotFoundPrefix = decodeString(307, 329, 9708)
            if (hasAdKey) {
                try {
                    var found = false
                    // The loop stops at the first entry with an equal uadActionKey, so with
                    // duplicate keys later entries are ignored.
                    for (entry in response!!.data) {
                        if (adKey == entry.uadActionKey) {
                            list = entry.uadSdkSort.split(sortDelimiter)
                            found = true
                            break
                        }
                    }
                    if (!found) {
                        Log.e(logTag, keyNotFoundPrefix + adKey + notFoundSuffix)
                    }
                } catch (e: Exception) {
                    list = null
                    Log.e(logTag, decodeString(329, 338, 2550) + adKey + decodeString(338, 361, 7182))
                    e.printStackTrace()
                }
            } else {
                Log.e(logTag, keyNotFoundPrefix + adKey + notFoundSuffix)
            }
        }

        // list is null when no entry matched or an exception was caught. This check also lets
        // Kotlin treat list as non-null below.
        if (list.isNullOrEmpty()) return null

        // Every slot starts as TT_MORE, so a token that matches none of the branches below stays
        // TT_MORE. The array has one slot per token, in stored order, and repeated tokens are kept.
        val sortTypes = Array(list.size) { SortType.TT_MORE }
        for (i in list.indices) {
            // Each token is compared whole and case-sensitively. A token with surrounding spaces
            // matches no branch, since split keeps whitespace and nothing trims it.
            when (list[i]) {
                decodeString(361, 368, 7219) -> sortTypes[i] = SortType.TX
                decodeString(368, 371, 3536) -> sortTypes[i] = SortType.KS
                decodeString(371, 373, 4183) -> sortTypes[i] = SortType.TT
                decodeString(373, 380, 7808) -> sortTypes[i] = SortType.TT_MORE
                decodeString(380, 386, 4546) -> sortTypes[i] = SortType.HW
            }
        }
        return sortTypes
    }

    /**
     * Returns the adIsOpen flag of the matched entry. A miss of any kind (no data, empty key,
     * index beyond the list, no match or an exception) leaves result false, and each of these
     * except no data is logged.
     */
    private fun findAdOpen(dataIndex: Int, adKey: String): Boolean {
        // These texts are rebuilt on every call, before it is known whether any of them is needed.
        val parseErrorMessage = decodeString(10, 33, 714)
        val logTag = decodeString(33, 44, 7632)
        val indexNotFoundPrefix = decodeString(44, 64, 9655)
        val indexNotFoundSuffix = decodeString(64, 74, 6331)
        val indexOutOfRangePrefix = decodeString(74, 131, 7850)
        val indexOutOfRangeMiddle = decodeString(131, 142, 2278)
        val adKeyNotFoundSuffix = decodeString(142, 153, 8729)
        val adKeyNotFoundPrefix = decodeString(153, 176, 7386)

        var result = false
        if (response?.data.isNullOrEmpty()) return result

        if (dataIndex != -1) {
            if (dataIndex < response!!.data.size) {
                try {
                    var found = false
                    for (i in response!!.data.indices) {
                        if (dataIndex == i) {
                            found = true
                            // The index branch reads the flag only when the loop reaches the exact
                            // position, so found and result change together.
                            result = response!!.data[i].adIsOpen
                            break
                        }
                    }
                    if (!found) {
                        Log.e(logTag, indexNotFoundPrefix + dataIndex + indexNotFoundSuffix)
                    }
                } catch (e: Exception) {
                    Log.e(logTag, parseErrorMessage)
                    e.printStackTrace()
                }
            } else {
                Log.e(logTag, indexOutOfRangePrefix + dataIndex + indexOutOfRangeMiddle + response!!.data.size)
            }
        } else {
            // An empty key is rejected up front and logged with the same texts as an unmatched
            // key.
            if (adKey.isEmpty()) {
                Log.e(logTag, adKeyNotFoundPrefix + adKey + adKeyNotFoundSuffix)
            } else {
                try {
                    var found = false
                    for (entry in response!!.data) {
                        if (adKey == entry.uadActionKey) {
                            found = true
                            // Takes the first matching entry's flag and stops, as in
                            // parseSortTypes.
                            result = entry.adIsOpen
                            break
                        }
                    }
                    if (!found) {
                        Log.e(logTag, adKeyNotFoundPrefix + adKey + adKeyNotFoundSuffix)
                    }
                } catch (e: Exception) {
                    Log.e(logTag, parseErrorMessage)
                    e.printStackTrace()
                }
            }
        }
        return result
    }

    /**
     * The table and decoder sit in the companion, so they exist once and are shared by every
     * instance.
     */
    companion object {
        // 加密后的整串，配合 start/end/xor 完成解密
        private val encodedStrings = shortArrayOf(
            5615, 5603, 5602, 5610, 5605, 5611, 5574, 5631, 5603, 5602, 685, 687, 702, 665, 701, 675, 702, 681, 674,
            645, 698, 687, 676, 746, 655, 690, 681, 687, 698, 702, 675, 677, 676, 7555, 7591, 7609, 7588, 7603, 7608,
            7581, 7615, 7604, 7605, 7612, 9680, 9682, 9667, 9700, 9664, 9694, 9667, 9684, 9695, 9720, 9671, 9682, 9689,
            9623, 9694, 9689, 9683, 9682, 9679, 9610, 6360, 6362, 6357, 6300, 6351, 6299, 6365, 6354, 6357, 6367, 7885,
            7887, 7902, 7929, 7901, 7875, 7902, 7881, 7874, 7909, 7898, 7887, 7876, 7818, 7875, 7876, 7886, 7887, 7890,
            7818, 7915, 7896, 7896, 7883, 7891, 7907, 7876, 7886, 7887, 7890, 7909, 7903, 7902, 7909, 7884, 7912, 7877,
            7903, 7876, 7886, 7897, 7919, 7890, 7881, 7887, 7898, 7902, 7875, 7877, 7876, 7818, 7875, 7876, 7886, 7887,
            7890, 7831, 2246, 2178, 2183, 2194, 2183, 2246, 2229, 2191, 2204, 2179, 2267, 8761, 8826, 8824, 8823, 8766,
            8813, 8761, 8831, 8816, 8823, 8829, 7357, 7359, 7342, 7305, 7341, 7347, 7342, 7353, 7346, 7317, 7338, 7359,
            7348, 7418, 7342, 7331, 7338, 7359, 7316, 7355, 7351, 7359, 7399, 5804, 4770, 4833, 4835, 4844, 4773, 4854,
            4770, 4836, 4843, 4844, 4838, 7207, 7171, 7197, 7168, 7191, 7196, 7225, 7195, 7184, 7185, 7192, 3889, 3891,
            3874, 3842, 3887, 3878, 3891, 3865, 3876, 3890, 3891, 3876, 3958, 3903, 3896, 3890, 3891, 3886, 3947, 2897,
            2899, 2882, 2914, 2895, 2886, 2899, 2937, 2884, 2898, 2899, 2884, 2838, 2931, 2894, 2901, 2899, 2886, 2882,
            2911, 2905, 2904, 3630, 3628, 3645, 3613, 3632, 3641, 3628, 3590, 3643, 3629, 3628, 3643, 3689, 3616, 3623,
            3629, 3628, 3633, 3689, 3592, 3643, 3643, 3624, 3632, 3584, 3623, 3629, 3628, 3633, 3590, 3644, 3645, 3590,
            3631, 3595, 3622, 3644, 3623, 3629, 3642, 3596, 3633, 3626, 3628, 3641, 3645, 3616, 3622, 3623, 3689, 3616,
            3623, 3629, 3628, 3633, 3700, 9260, 9320, 9325, 9336, 9325, 9260, 9311, 9317, 9334, 9321, 9265, 9611, 9609,
            9624, 9656, 9621, 9628, 9609, 9635, 9630, 9608, 9609, 9630, 9676, 9624, 9621, 9628, 9609, 9634, 9613, 9601,
            9609, 9681, 2434, 2447, 2438, 2451, 2488, 2455, 2459, 2451, 2507, 7214, 7273, 7275, 7290, 7258, 7287, 7294,
            7275, 7233, 7292, 7274, 7275, 7292, 7214, 7243, 7286, 7277, 7275, 7294, 7290, 7271, 7265, 7264, 7252, 7233,
            7260, 7262, 7260, 7233, 7254, 3511, 3508, 3492, 4156, 4132, 7924, 7919, 7925, 7924, 7913, 7905, 7919, 4522,
            4535, 4515, 4533, 4519, 4523, 9482, 9478, 9479, 9501, 9484, 9489, 9501, 9543, 9480, 9497, 9497, 9477, 9472,
            9482, 9480, 9501, 9472, 9478, 9479, 9514, 9478, 9479, 9501, 9484, 9489, 9501, 5165, 5129, 5143, 5130, 5149,
            5142, 5171, 5137, 5146, 5147, 5138, 8036, 8061, 8033, 8032, 8010, 8047, 8058, 8047, 7982, 8040, 8060, 8033,
            8035, 8004, 8061, 8033, 8032, 7982, 8011, 8054, 8045, 8043, 8062, 8058, 8039, 8033, 8032, 8536, 8532, 8533,
            8527, 8542, 8515, 8527, 383, 370, 379, 366, 325, 362, 358, 366, 101, 105, 104, 114, 99, 126, 114, 1124,
            1129, 1120, 1141, 1118, 1137, 1149, 1141, 3850, 3846, 3847, 3869, 3852, 3857, 3869, 1709, 1716, 1704, 1705,
            9095, 9099, 9098, 9104, 9089, 9116, 9104, 9162, 9093, 9108, 9108, 9096, 9101, 9095, 9093, 9104, 9101, 9099,
            9098, 9127, 9099, 9098, 9104, 9089, 9116, 9104
        )

        /**
         * Builds a string of end - offset chars from the table slice [offset, end), XOR-ing each
         * value with key and keeping the low 16 bits as the char. Example: offset 0 and end 10
         * read ten values and return ten chars. An end below offset makes CharArray throw for a
         * negative size, and a slice past the table's end throws an index exception.
         */
        private fun decodeString(offset: Int, end: Int, key: Int): String {
            val out = CharArray(end - offset)
            for (i in offset until end) {
                val raw = encodedStrings[i].toInt()
                out[i - offset] = (raw xor key).toChar()
            }
            return String(out)
        }
    }
}
