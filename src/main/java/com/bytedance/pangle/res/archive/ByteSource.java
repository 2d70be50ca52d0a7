package com.bytedance.pangle.res.archive;

import java.io.IOException;
import java.io.InputStream;

/*
    小端字节源：从流中读取 1、2、4 字节的小端数值
 */
public class ByteSource {
    private final InputStream in;
    private final byte[] buffer = new byte[4];

    public ByteSource(InputStream in) {
        this.in = in;
    }

    /**
     * Reads count bytes (at most 4) as a little-endian number; a short stream throws EOFException.
     */
    int readLittleEndian(int count) throws IOException {
        StreamUtil.readFully(in, buffer, 0, count);
        int value = 0;
        for (int i = count - 1; i >= 0; i--) {
            value = (value << 8) | (buffer[i] & 0xff);
        }
        return value;
    }

    long skip(long n) throws IOException {
        return in.skip(n);
    }
}
