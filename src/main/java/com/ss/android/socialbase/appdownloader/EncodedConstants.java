/*
 * Each static getter rebuilds one or two strings from the shared encodedChars array and passes
 * them to a KeyResolver method, returning that method's int as it is. The slices follow one
 * another without gaps or overlap: each getter's start index is the previous getter's end, from 0
 * up to 671, and each slice has its own XOR key. Nothing is cached, so every call decodes again
 * and calls the resolver again. The array is the only state the class has.
 */
package com.ss.android.socialbase.appdownloader;

public class EncodedConstants {
    /**
     * Encoded slices stored one after another. Their boundaries exist only in the index pairs
     * passed by the getters, so inserting or removing an entry shifts every later slice and every
     * later pair must be changed to match.
     */
    private static short[] encodedChars = {219, 219, 240, 206, 223, 223, 203, 192, 216, 193, 195, 192, 206, 203, 202, 221, 240, 206, 204, 219, 198, 192, 193, 2315, 2315, 2336, 2334, 2319, 2319, 2331, 2320, 2312, 2321, 2323, 2320, 2334, 2331, 2330, 2317, 2336, 2331, 2320, 2312, 2321, 2323, 2320, 2334, 2331, 2336, 2316, 2314, 2332, 2332, 2330, 2316, 2316, 2336, 2316, 2315, 2334, 2315, 2314, 2316, 5940, 5940, 5919, 5921, 5936, 5936, 5924, 5935, 5943, 5934, 5932, 5935, 5921, 5924, 5925, 5938, 5919, 5924, 5935, 5943, 5934, 5932, 5935, 5921, 5924, 5919, 5939, 5941, 5923, 5923, 5925, 5939, 5939, 4907, 4907, 4864, 4926, 4911, 4911, 4923, 4912, 4904, 4913, 4915, 4912, 4926, 4923, 4922, 4909, 4864, 4913, 4912, 4907, 4918, 4921, 4918, 4924, 4926, 4907, 4918, 4912, 4913, 4864, 4915, 4926, 4902, 4912, 4906, 4907, 2231, 2231, 2204, 2210, 2227, 2227, 2215, 2220, 2228, 2221, 2223, 2220, 2210, 2215, 2214, 2225, 2204, 2215, 2220, 2228, 2221, 2223, 2220, 2210, 2215, 2204, 2224, 2218, 2233, 2214, 4095, 4095, 4052, 4074, 4091, 4091, 4079, 4068, 4092, 4069, 4071, 4068, 4074, 4079, 4078, 4089, 4052, 4088, 4095, 4082, 4071, 4078, 4052, 4069, 4068, 4095, 4066, 4077, 4066, 4072, 4074, 4095, 4066, 4068, 4069, 4052, 4095, 4066, 4095, 4071, 4078, 2733, 2748, 2721, 2733, 2698, 2736, 2723, 2748, 2249, 2246, 2252, 2266, 2247, 2241, 2252, 11137, 11137, 11178, 11156, 11141, 11141, 11153, 11162, 11138, 11163, 11161, 11162, 11156, 11153, 11152, 11143, 11178, 11156, 11158, 11137, 11164, 11162, 11163, 11178, 11163, 11152, 11138, 11178, 11159, 11154, 260, 260, 303, 273, 256, 256, 276, 287, 263, 286, 284, 287, 273, 276, 277, 258, 303, 276, 287, 263, 286, 284, 287, 273, 276, 303, 259, 261, 275, 275, 277, 259, 259, 303, 259, 281, 266, 277, 10251, 10252, 10265, 10252, 10279, 10251, 10241, 10251, 10279, 10268, 10263, 10255, 10262, 10260, 10263, 10265, 10268, 10279, 10268, 10263, 10262, 10269, 2105, 2102, 2108, 2090, 2103, 2097, 2108, 11554, 11554, 11529, 11575, 11558, 11558, 11570, 11577, 11553, 11576, 11578, 11577, 11575, 11570, 11571, 11556, 11529, 11556, 11577, 11577, 11554, 532, 531, 518, 531, 568, 532, 542, 532, 568, 515, 520, 528, 521, 523, 520, 518, 515, 11475, 11484, 11478, 11456, 11485, 11483, 11478, 6111, 6111, 6132, 6090, 6107, 6107, 6095, 6084, 6108, 6085, 6087, 6084, 6090, 6095, 6094, 6105, 6132, 6085, 6084, 6111, 6082, 6093, 6082, 6088, 6090, 6111, 6082, 6084, 6085, 6132, 6111, 6082, 6111, 6087, 6094, 6132, 6088, 6084, 6087, 6084, 6105, 947, 947, 920, 934, 951, 951, 931, 936, 944, 937, 939, 936, 934, 931, 930, 949, 920, 942, 932, 936, 937, 3375, 3368, 3389, 3368, 3331, 3375, 3365, 3375, 3331, 3371, 3389, 3374, 3378, 3381, 3378, 3387, 8652, 8643, 8649, 8671, 8642, 8644, 8649, 10379, 10379, 10400, 10398, 10383, 10383, 10395, 10384, 10376, 10385, 10387, 10384, 10398, 10395, 10394, 10381, 10400, 10395, 10384, 10376, 10385, 10387, 10384, 10398, 10395, 10400, 10379, 10394, 10375, 10379, 3295, 3295, 3316, 3274, 3291, 3291, 3279, 3268, 3292, 3269, 3271, 3268, 3274, 3279, 3278, 3289, 3316, 3269, 3268, 3295, 3266, 3277, 3266, 3272, 3274, 3295, 3266, 3268, 3269, 3316, 3270, 3274, 3295, 3278, 3289, 3266, 3274, 3271, 3316, 3273, 3274, 3272, 3264, 3276, 3289, 3268, 3294, 3269, 3279, 3316, 3272, 3268, 3271, 3268, 3289, 11826, 11826, 11801, 11815, 11830, 11830, 11810, 11817, 11825, 11816, 11818, 11817, 11815, 11810, 11811, 11828, 11801, 11810, 11817, 11825, 11816, 11818, 11817, 11815, 11810, 11801, 11830, 11828, 11817, 11809, 11828, 11811, 11829, 11829, 11801, 11816, 11811, 11825, 3742, 3742, 3765, 3723, 3738, 3738, 3726, 3717, 3741, 3716, 3718, 3717, 3723, 3726, 3727, 3736, 3765, 3726, 3727, 3737, 3721, 4862, 4862, 4821, 4843, 4858, 4858, 4846, 4837, 4861, 4836, 4838, 4837, 4843, 4846, 4847, 4856, 4821, 4846, 4837, 4861, 4836, 4838, 4837, 4843, 4846, 4821, 4857, 4862, 4843, 4862, 4863, 4857, 7578, 7563, 7574, 7578, 7597, 7553, 7554, 7553, 7580, 5024, 5039, 5029, 5043, 5038, 5032, 5029, 5149, 5149, 5174, 5128, 5145, 5145, 5133, 5126, 5150, 5127, 5125, 5126, 5128, 5133, 5132, 5147, 5174, 5133, 5126, 5150, 5127, 5125, 5126, 5128, 5133, 5174, 5145, 5147, 5126, 5134, 5147, 5132, 5146, 5146};

    public static int getValueA() {
        // Decodes entries 0 to 23, a 23-character string, with key 175 and passes it to lookup,
        // the resolver method that most getters here use.
        return KeyResolver.lookup(decode(0, 23, 175));
    }

    public static int getValueB() {
        return KeyResolver.lookup(decode(23, 63, 2431));
    }

    public static int getValueCa() {
        return KeyResolver.lookup(decode(63, 96, 5952));
    }

    public static int getValueE() {
        // Uses lookupEntry instead of lookup for the 36-character slice from 96 to 132.
        return KeyResolver.lookupEntry(decode(96, 132, 4959));
    }

    public static int getValueEu() {
        return KeyResolver.lookup(decode(132, 162, 2243));
    }

    public static int getValueF() {
        // Passes the 41-character slice from 162 to 203 to lookupShared.
        return KeyResolver.lookupShared(decode(162, 203, 3979));
    }

    public static int getValueG() {
        // Decodes two adjacent slices, 203 to 211 (8 characters) and 211 to 218 (7 characters),
        // each with its own key, and passes them as the two arguments of lookupOfType.
        return KeyResolver.lookupOfType(decode(203, 211, 2777), decode(211, 218, 2216));
    }

    public static int getValueHu() {
        // Passes the slice from 218 to 248 to lookupAlternate.
        return KeyResolver.lookupAlternate(decode(218, 248, 11253));
    }

    public static int getValueJ() {
        return KeyResolver.lookup(decode(248, 286, 368));
    }

    public static int getValueLp() {
        // lookupEntryOfType takes two strings. Here the second slice, 308 to 315, is 7 characters
        // long, the same length as the second slice in the other two-string getters.
        return KeyResolver.lookupEntryOfType(decode(286, 308, 10360), decode(308, 315, 2136));
    }

    public static int getValueOt() {
        return KeyResolver.lookup(decode(315, 336, 11606));
    }

    public static int getValueOz() {
        return KeyResolver.lookupEntryOfType(decode(336, 353, 615), decode(353, 360, 11442));
    }

    public static int getValueQ() {
        // Passes the 41-character slice from 360 to 401 to lookupGlobal.
        return KeyResolver.lookupGlobal(decode(360, 401, 6059));
    }

    public static int getValueQt() {
        return KeyResolver.lookup(decode(401, 422, 967));
    }

    public static int getValueR() {
        return KeyResolver.lookupEntryOfType(decode(422, 438, 3420), decode(438, 445, 8621));
    }

    public static int getValueRr() {
        return KeyResolver.lookup(decode(445, 475, 10495));
    }

    public static int getValueS() {
        // Decodes the longest slice, 475 to 530 (55 characters), for lookupGlobal.
        return KeyResolver.lookupGlobal(decode(475, 530, 3243));
    }

    public static int getValueTx() {
        return KeyResolver.lookup(decode(530, 568, 11846));
    }

    public static int getValueU() {
        return KeyResolver.lookup(decode(568, 589, 3818));
    }

    public static int getValueV() {
        return KeyResolver.lookup(decode(589, 621, 4746));
    }

    public static int getValueWq() {
        return KeyResolver.lookupOfType(decode(621, 630, 7662), decode(630, 637, 5057));
    }

    public static int getValueZ() {
        // Decodes the last slice, 637 to 671, so no entry beyond index 671 is read.
        return KeyResolver.lookup(decode(637, 671, 5225));
    }

    // XOR-decodes the slice [start, end) of encodedChars with the given key.
    private static String decode(int start, int end, int key) {
        // Allocates exactly end minus start characters: the slice from 218 to 248 gives 30.
        char[] chars = new char[end - start];
        for(int index = 0; index < end - start; index++) {
            // Each entry is XORed with the key, and the cast keeps only the low 16 bits; any index
            // outside the array throws.
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
}
