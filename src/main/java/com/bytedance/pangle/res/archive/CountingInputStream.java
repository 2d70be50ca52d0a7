/*
 * Wraps an input stream and keeps a running total of the bytes that pass through it. The total is
 * fed by the onBytesRead callback from ForwardingInputStream and by skip. Every access to the
 * counter holds the instance lock, so a reader on another thread sees complete updates.
 * bytesReadAsInt narrows the total for callers that need an int.
 */
package com.bytedance.pangle.res.archive;

import java.io.InputStream;

/*
    增加字节数计数的流读取
 */
public final class CountingInputStream extends ForwardingInputStream {
    /**
     * Character table for the overflow message, decoded by XOR with a per-call key.
     */
    private static short[] encodedStrings = {8884, 8840, 8837, 8896, 8834, 8857, 8852, 8837, 8896, 8835, 8847, 8853,
            8846, 8852, 8896, 9195, 9122, 9144, 9195, 9151, 9124, 9124, 9195, 9127, 9130, 9145, 9132, 9134, 9195, 9151,
            9124, 9195, 9129, 9134, 9195, 9128, 9124, 9125, 9149, 9134, 9145, 9151, 9134, 9135, 9195, 9151, 9124, 9195,
            9130, 9125, 9195, 9122, 9125, 9151};

    /**
     * The number of bytes that have passed through this stream.
     */
    private long bytesRead;

    /**
     * Wraps another input stream, counting the number of bytes read.
     *
     * @param in the input stream to be wrapped
     */
    public CountingInputStream(InputStream in) {
        super(in);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void onBytesRead(int read) {
        synchronized (this) {
            // A value of -1 marks end of stream and must not lower the total.
            if (read != -1) {
                bytesRead += read;
            }
        }
    }

    /**
     * Returns the number of bytes read.
     */
    public long getBytesRead() {
        synchronized (this) {
            return bytesRead;
        }
    }

    @Override
    public long skip(long n) {
        // Adds whatever super.skip reports, which may be less than n, and holds the lock across
        // the skip and the update.
        synchronized (this) {
            long skipped = super.skip(n);
            bytesRead += skipped;
            return skipped;
        }
    }

    public int bytesReadAsInt() {
        // Throws ArithmeticException once the total passes Integer.MAX_VALUE, so 2147483648 bytes
        // fails instead of wrapping to a negative int.
        long bytesRead = getBytesRead();
        if (bytesRead > Integer.MAX_VALUE) {
            throw new ArithmeticException(decodeString(0, 15, 8928) + bytesRead + decodeString(15, 54, 9163));
        }
        return (int) bytesRead;
    }

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

}
