/*
 * Adds stricter reads for binary chunk data on top of DataReader. It can read a counted run of
 * ints into an array, check that the next byte or short holds a required value, skip an exact
 * number of bytes, and scan ahead for a chunk marker. Every method reads from the one shared
 * source, so each one moves the position forward even when it throws. Callers must therefore call
 * them in the order the data is laid out. Error messages are built by XOR-decoding slices of a
 * character table.
 */
package com.bytedance.pangle.res.archive;

import java.io.IOException;

/*
    chunk读取，内部方法都是在 DataReader的基础上增加类型更精准点的读取
 */
public final class ChunkReader extends DataReader {
    /**
     * Character table for error messages; decodeString XORs a slice of it with a per-call key.
     */
    private static short[] encodedStrings = {272, 301, 293, 304, 310, 289, 304, 305, 367, 373, 357, 301, 368, 357, 365,
            301, 377, 373, 306, 314, 289, 367, 373, 357, 301, 368, 357, 365, 301, 6499, 6494, 6486, 6467, 6469, 6482,
            6467, 6466, 6428, 6406, 6422, 6494, 6403, 6422, 6430, 6494, 6410, 6406, 6465, 6473, 6482, 6428, 6406, 6422,
            6494, 6403, 6422, 6430, 6494, 53, 8, 0, 21, 19, 4, 21, 20, 74, 80, 64, 8, 85, 64, 72, 8, 92, 80, 23, 31, 4,
            74, 80, 64, 8, 85, 64, 72, 8};

    public ChunkReader(ByteSource source) {
        super(source);
    }

    /**
     * Reads intCount ints in stream order. A count of zero returns an empty array, and a negative
     * count fails at allocation before anything is read.
     */
    public int[] readIntArray(int intCount) throws IOException {
        int[] ints = new int[intCount];
        for (int i = 0; i < intCount; i++) {
            ints[i] = readInt();
        }
        return ints;
    }

    /**
     * The byte is consumed whether or not it is zero, so a failed check still moves the position
     * by one.
     */
    public void expectZeroByte() throws IOException {
        byte read = readByte();
        if (read != 0) {
            throw new IOException(String.format(decodeString(29, 58, 6438), (byte) 0, read));
        }
    }

    @Override
    public int skipBytes(int length) throws IOException {
        int total = 0;
        while (total < length) {
            int skipped = super.skipBytes(length - total);
            if (skipped <= 0) {
                break;
            }
            total += skipped;
        }
        return total;

    }

    /**
     * Consumes two bytes, and the short they form must equal 8.
     */
    public void expectShortEight() throws IOException {
        short read = readShort();
        if (read != 8) {
            throw new IOException(String.format(decodeString(0, 29, 341), (short) 8, read));
        }
    }

    /**
     * Reads ints until one is at or above 0x001c0001 and differs from chunk, then returns only if
     * it equals exactly 0x001c0001. Because chunk becomes -1 after the first read, only the first
     * read may skip a value equal to chunk. Example with chunk 0x001c0002 and input 0x001c0002, 5,
     * 0x001c0001: the first is skipped as the matching value, 5 is skipped as below the threshold,
     * and the third returns.
     */
    public void skipUntilChunk(int chunk) throws IOException {
        while (true) {
            int read = readInt();
            if (read != chunk && read >= 0x001c0001) {
                if (read != 0x001c0001) {
                    throw new IOException(String.format(decodeString(58, 87, 112), 0x001c0001, read));
                }
                return;
            }
            // 只有第一次读取时跳过与 chunk 相同的值
            chunk = -1;
        }
    }

    /**
     * Builds end - start chars, each a table entry XORed with key and narrowed to char.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

}
