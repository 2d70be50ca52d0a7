package com.bytedance.pangle.res.archive;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/*
    转发到被包装的流，并把每次读取的字节数交给 onBytesRead
 */
public class ForwardingInputStream extends InputStream {
    private final InputStream in;

    public ForwardingInputStream(InputStream in) {
        this.in = in;
    }

    @Override
    public int read() throws IOException {
        int read = in.read();
        onBytesRead(read == -1 ? -1 : 1);
        return read;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int read = in.read(b, off, len);
        onBytesRead(read);
        return read;
    }

    /**
     * Skipped bytes are not handed to onBytesRead; an IOException of the wrapped stream is rethrown
     * unchecked.
     */
    @Override
    public long skip(long n) {
        try {
            return in.skip(n);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Called after each read with the count read, or -1 at the end of the stream.
     */
    protected void onBytesRead(int read) {
    }
}
