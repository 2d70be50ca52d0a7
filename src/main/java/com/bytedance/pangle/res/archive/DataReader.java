package com.bytedance.pangle.res.archive;

import java.io.IOException;

/*
    在 ByteSource 上按小端读取 int、short、byte
 */
public class DataReader {
    private final ByteSource source;

    public DataReader(ByteSource source) {
        this.source = source;
    }

    public int readInt() throws IOException {
        return source.readLittleEndian(4);
    }

    public short readShort() throws IOException {
        return (short) source.readLittleEndian(2);
    }

    public byte readByte() throws IOException {
        return (byte) source.readLittleEndian(1);
    }

    /**
     * May skip fewer bytes than asked, at the end of the stream none.
     */
    public int skipBytes(int length) throws IOException {
        return length <= 0 ? 0 : (int) source.skip(length);
    }
}
