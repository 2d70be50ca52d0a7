package com.bytedance.pangle.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;

public final class IoUtils {
    /**
     * Copies src to dst until src ends.
     */
    public static void copy(ReadableByteChannel src, WritableByteChannel dst) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(8192);
        while (src.read(buffer) != -1) {
            buffer.flip();
            while (buffer.hasRemaining()) {
                dst.write(buffer);
            }
            buffer.clear();
        }
    }

    /**
     * Writes content (default charset) over file. On failure appends the reason to errorMsg and
     * returns false.
     */
    public static boolean writeToFile(String content, File file, StringBuilder errorMsg) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content.getBytes());
            return true;
        } catch (IOException e) {
            errorMsg.append(e.getMessage());
            return false;
        } finally {
            CloseUtils.close(out);
        }
    }
}
