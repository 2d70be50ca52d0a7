/*
 * Wraps a switch response: a list of SMData entries with a status code and a timestamp. Its
 * toString labels are rebuilt from encodedStrings by XOR with per-label keys.
 */
package com.zenvivel.switchmodel.bean

data class SMResponseData(
    var data: List<SMData>,
    var statusCode: Int,
    var timeStamp: Int
    ) {
    /**
     * Slices 15..35, 35..48 and 48..60 give labels of 20, 13 and 12 characters; the list is
     * printed through List.toString, which calls each SMData's own toString.
     */
    override fun toString(): String {
        return  decodeString(15, 35, 19015) + data + decodeString(35, 48, 20341) + statusCode +
                decodeString(48, 60, 17706) + timeStamp + ")"
    }

    companion object {
        private fun decodeString(startIndex: Int, endIndex: Int, key: Int): String {
            val builder = StringBuilder()
            for (i in startIndex..<endIndex) {
                builder.append(
                    (encodedStrings[i].toInt() xor key).toChar()
                )
            }
            return builder.toString()
        }

        private val encodedStrings: ShortArray = shortArrayOf(
            929, 932, 945, 932, -18112, -18107, -18096, -18107, 6021, 6090, 6108, 6093, 6036, 6022,
            6023, 18964, 18954, 18965, 18978, 18996, 18999, 18984, 18985, 18996, 18978, 18947, 18982, 18995, 18982,
            19055, 18979, 18982, 18995, 18982, 19066, 20313, 20309, 20230, 20225, 20244, 20225, 20224, 20230, 20278,
            20250, 20241, 20240, 20296, 17670, 17674, 17758, 17731, 17735, 17743, 17785, 17758, 17739, 17735, 17754,
            17687
        )
    }
}
