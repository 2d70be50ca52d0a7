/*
 * Tests ChunkReader, CountingInputStream and StreamUtil.readFully on in-memory bytes. The bytes
 * are fed through a stream that moves at most one byte a call, so every read and skip must loop
 * until done. reader() packs ints little-endian into that stream behind a ByteSource and a
 * ChunkReader.
 */
package com.bytedance.pangle.res.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class ArchiveReadersTest {

    @Test
    public void chunkReaderChecksAndSkips() throws IOException {
        ChunkReader reader = reader(0x01000008, 7, 0x00080003, -5, 0x001c0001, 9);
        // 0x01000008 is stored as 08 00 00 01. The first short is 8 and the next byte is 0, so
        // both checks pass, while the fourth byte is 1, so the second zero check throws.
        reader.expectShortEight();
        reader.expectZeroByte();
        assertThrows(IOException.class, reader::expectZeroByte);
        // The first int may equal the given chunk; lower ints are skipped until the string pool.
        reader.skipUntilChunk(7);
        // After the skip, the next int read is 9, the one following 0x001c0001.
        assertArrayEquals(new int[]{9}, reader.readIntArray(1));
        assertThrows(IOException.class, () -> reader(0x00000009).expectShortEight());
        // Only the first int is let through for equalling the chunk.
        assertThrows(IOException.class, () -> reader(0x00200000, 0x00200000, 0x001c0001).skipUntilChunk(0x00200000));
        // The base skip goes one byte a call; the loop still skips all, and stops short at the end.
        ChunkReader skipping = reader(1, 2);
        // reader(1, 2) holds 8 bytes; 5 are skipped here, so only 3 remain for the request of 10.
        assertEquals(5, skipping.skipBytes(5));
        assertEquals(3, skipping.skipBytes(10));
    }

    @Test
    public void countingInputStreamCountsReadsAndSkipsOnce() throws IOException {
        CountingInputStream in = new CountingInputStream(new ByteArrayInputStream(new byte[10]));
        in.read();
        in.read(new byte[4], 0, 4);
        assertEquals(3, in.skip(3));
        // Only 2 of the 5 requested bytes remain, so the count is 1 + 4 + 3 + 2 = 10; the -1 at
        // the end adds nothing.
        in.read(new byte[5], 0, 5);
        assertEquals(-1, in.read());
        assertEquals(10, in.getBytesRead());

        CountingInputStream huge = new CountingInputStream(new InputStream() {
            @Override
            public int read() {
                return -1;
            }

            @Override
            public long skip(long n) {
                // Reports every requested byte as skipped, so the count can grow past int range
                // without any data.
                return n;
            }
        });
        huge.skip(Integer.MAX_VALUE);
        assertEquals(Integer.MAX_VALUE, huge.bytesReadAsInt());
        huge.skip(1);
        // One more byte puts the count at 2^31, beyond int, where the int view throws instead of
        // wrapping.
        assertThrows(ArithmeticException.class, huge::bytesReadAsInt);
    }

    @Test
    public void readFullyReadsExactlyOrThrows() throws IOException {
        byte[] dst = new byte[6];
        // Offset 1 and length 3 fill dst[1..3] with 1, 2, 3, one byte a call, and leave the rest
        // zero.
        StreamUtil.readFully(trickle(new byte[]{1, 2, 3, 4}), dst, 1, 3);
        assertArrayEquals(new byte[]{0, 1, 2, 3, 0, 0}, dst);
        // A zero length at offset 6, the array's end, reads nothing and is allowed.
        StreamUtil.readFully(trickle(new byte[0]), dst, 6, 0);
        // Asking for five bytes from four ends in EOFException.
        assertThrows(EOFException.class, () -> StreamUtil.readFully(trickle(new byte[4]), dst, 0, 5));
        assertThrows(IndexOutOfBoundsException.class, () -> StreamUtil.readFully(trickle(new byte[4]), dst, 0, -1));
        // 4 + 3 passes dst's length of 6; with Integer.MAX_VALUE and 1, the int sum wraps negative
        // and is still rejected.
        assertThrows(IndexOutOfBoundsException.class, () -> StreamUtil.readFully(trickle(new byte[4]), dst, 4, 3));
        assertThrows(IndexOutOfBoundsException.class, () -> StreamUtil.readFully(trickle(new byte[4]), dst, Integer.MAX_VALUE, 1));
        assertThrows(NullPointerException.class, () -> StreamUtil.readFully(null, dst, 0, 1));
    }

    private static ChunkReader reader(int... ints) {
        byte[] bytes = new byte[ints.length * 4];
        for (int i = 0; i < bytes.length; i++) {
            // Byte i takes bits 8 * (i % 4) of int i / 4, so 0x00080003 becomes 03 00 08 00.
            bytes[i] = (byte) (ints[i / 4] >>> (8 * (i % 4)));
        }
        return new ChunkReader(new ByteSource(trickle(bytes)));
    }

    /** Reads and skips at most one byte a call. */
    private static InputStream trickle(byte[] bytes) {
        return new FilterInputStream(new ByteArrayInputStream(bytes)) {
            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                // FilterInputStream's read(byte[]) goes through this method, so every bulk read is
                // held to one byte.
                return super.read(b, off, Math.min(len, 1));
            }

            @Override
            public long skip(long n) throws IOException {
                return super.skip(Math.min(n, 1));
            }
        };
    }
}
