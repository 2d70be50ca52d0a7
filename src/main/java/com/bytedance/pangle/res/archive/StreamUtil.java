/*
 * Reads an exact number of bytes from a stream into a slice of an array. It loops because one read
 * may return fewer bytes than asked, and throws EOFException if the stream ends first.
 */
package com.bytedance.pangle.res.archive;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/*
    读取流工具类
 */
public final class StreamUtil {
    /**
     * Character table for error messages, decoded by XOR with a per-call key.
     */
    private static short[] encodedStrings = {7123, 7108, 7104, 7106, 7113, 7108, 7109, 7041, 7108, 7119, 7109, 7041,
            7118, 7111, 7041, 7122, 7125, 7123, 7108, 7104, 7116, 7041, 7104, 7111, 7125, 7108, 7123, 7041, 7123, 7108,
            7104, 7109, 7112, 7119, 7110, 7041, 908, 974, 981, 984, 969, 991, 919, 908, 797, 863, 836, 841, 856, 846,
            797, 856, 837, 845, 856, 862, 841, 856, 857, 7754, 7747, 7752, 7686, 7694, 7683, 7765, 7695, 7686, 7749,
            7751, 7752, 7752, 7753, 7762, 7686, 7748, 7747, 7686, 7752, 7747, 7745, 7751, 7762, 7759, 7760, 7747};

    private static <T> T requireNonNull(T obj) {
        // Throws a NullPointerException with no message.
        if (obj == null)
            throw new NullPointerException();
        return obj;
    }

    public static void readFully(InputStream inputStream, byte[] dst, int offset, int byteCount) throws IOException {
        requireNonNull(inputStream);
        requireNonNull(dst);
        // A negative count is rejected before any bounds math.
        if (byteCount < 0) {
            throw new IndexOutOfBoundsException(String.format(decodeString(59, 86, 7718), byteCount));
        }
        int end = offset + byteCount;
        // end < offset catches int overflow. For example, offset 2147483640 with byteCount 10
        // wraps end to a negative value.
        if (offset < 0 || end < offset || end > dst.length) {
            // The three numbers are concatenated with no separator between them.
            throw new IndexOutOfBoundsException("" + offset + end + dst.length);
        }
        int total = 0;
        while (total < byteCount) {
            // Each read fills the next gap, starting at offset + total, and a return of -1 ends
            // the loop early.
            int n = inputStream.read(dst, offset + total, byteCount - total);
            if (n == -1) {
                break;
            }
            total += n;
        }
        // On a short read, the bytes already copied stay in dst when EOFException is thrown.
        if (total != byteCount) {
            throw new EOFException(decodeString(0, 36, 7073) + total + decodeString(36, 44, 940) + byteCount + decodeString(44, 59, 829));
        }
    }

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

}
