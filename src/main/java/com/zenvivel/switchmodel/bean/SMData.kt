/*
 * Holds one ad switch entry in five mutable properties. It replaces the generated toString with
 * one whose field labels are rebuilt from encodedStrings by XOR with per-label keys rather than
 * written as literals. As a data class, it still derives equals, hashCode and copy from all five
 * properties.
 */
package com.zenvivel.switchmodel.bean

data class SMData(
    /** 是否开启投放广告 */
    var adIsOpen: Boolean,
    /** 开关Key */
    var uadActionKey: String,
    /** 开关描述 */
    var uadActionDescription: String,
    /** 开关值对应的时间间隔（秒） */
    var uadIntervalSeconds: Int,
    /** 广告SDK排序 */
    var uadSdkSort: String
) {
    /**
     * Joins five decoded labels, each followed by its field value, and ends with a literal closing
     * parenthesis. The slices 105..121, 121..136, 136..159, 159..180 and 180..193 are consecutive,
     * giving labels of 16, 15, 23, 21 and 13 characters.
     */
    override fun toString(): String {
        return decodeString(105, 121, 19961) + adIsOpen + decodeString(121, 136, 18984) + uadActionKey +
                decodeString(136, 159, 21258) + uadActionDescription + decodeString(159, 180, 24352) +
                uadIntervalSeconds + decodeString(180, 193, 21526) + uadSdkSort + ")"
    }

    companion object {
        /**
         * endIndex is exclusive, and each char is the low 16 bits of the element XOR key, so
         * negative values in the array still map into the char range.
         */
        private fun decodeString(startIndex: Int, endIndex: Int, key: Int): String {
            val builder = StringBuilder()
            for (i in startIndex..<endIndex) {
                builder.append(
                    (encodedStrings[i].toInt() xor key).toChar()
                )
            }
            return builder.toString()
        }

        /**
         * toString reads indices 105 through 192, and each label slice uses its own key.
         */
        private val encodedStrings: ShortArray = shortArrayOf(
            518, 530, 535, 562, 528, 519, 538, 540, 541, 568, 534, 522, 602, 590, 587, 622, 588,
            603, 582, 576, 577, 619, 586, 604, 588, 605, 582, 607, 603, 582, 576, 577, 2664, 2684, 2681, 2638, 2681,
            2678, 2638, 2674, 2671, 2665, -17449, -17469, -17466, -17437, -17471, -17450, -17461, -17459, -17460,
            -17431, -17465, -17445, -18533, -18545, -18550, -18513, -18547, -18534, -18553, -18559, -18560, -18518,
            -18549, -18531, -18547, -18532, -18553, -18530, -18534, -18553, -18559, -18560, -18337, -18357, -18354,
            -18311, -18354, -18367, -18311, -18363, -18344, -18338, 28704, 28783, 28793, 28776, 28721, 28707, 28706,
            -18801, -18752, -18730, -18745, -18786, -18804, -18803, 30253, 30306, 30324, 30309, 30268, 30254, 30255,
            19882, 19892, 19901, 19864, 19853, 19864, 19921, 19864, 19869, 19888, 19850, 19894, 19849, 19868, 19863,
            19908, 18948, 18952, 19037, 19017, 19020, 19049, 19019, 19036, 19009, 19015, 19014, 19043, 19021, 19025,
            18965, 21286, 21290, 21375, 21355, 21358, 21323, 21353, 21374, 21347, 21349, 21348, 21326, 21359, 21369,
            21353, 21368, 21347, 21370, 21374, 21347, 21349, 21348, 21303, 24332, 24320, 24405, 24385, 24388, 24425,
            24398, 24404, 24389, 24402, 24406, 24385, 24396, 24435, 24389, 24387, 24399, 24398, 24388, 24403, 24349,
            21562, 21558, 21603, 21623, 21618, 21573, 21618, 21629, 21573, 21625, 21604, 21602, 21547
        )
    }
}
