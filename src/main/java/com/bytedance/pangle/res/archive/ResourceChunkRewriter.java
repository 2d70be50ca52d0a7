package com.bytedance.pangle.res.archive;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

/*
    按 chunk 顺序遍历资源表 (resources.arsc) 或二进制 XML，原地改写其中的资源 id，长度不变
 */
public final class ResourceChunkRewriter {
    private final byte[] data;
    private final ResourceIdCallback callback;
    private final CountingInputStream counter;
    private final ChunkReader reader;

    public ResourceChunkRewriter(byte[] data, ResourceIdCallback callback) {
        this.data = data;
        this.callback = callback;
        counter = new CountingInputStream(new ByteArrayInputStream(data));
        reader = new ChunkReader(new ByteSource(counter));
    }

    /**
     * Table (0x0002), package (0x0200) and XML (0x0003) chunks hold further chunks right after
     * their header. Ids sit in type chunks (0x0201), the XML resource map (0x0180) and start
     * elements (0x0102). Every other chunk is skipped whole.
     */
    public void rewrite() throws IOException {
        while (position() < data.length) {
            int start = position();
            short type = reader.readShort();
            int headerSize = reader.readShort() & 0xffff;
            int size = reader.readInt();
            if (type == 0x0002 || type == 0x0200 || type == 0x0003) {
                skipTo(start + headerSize);
                continue;
            }
            if (type == 0x0201) {
                rewriteTypeChunk(start, headerSize);
            } else if (type == 0x0180) {
                skipTo(start + headerSize);
                while (position() < start + size) {
                    rewriteId();
                }
            } else if (type == 0x0102) {
                rewriteStartElement(start, headerSize);
            }
            skipTo(start + size);
        }
    }

    private void rewriteTypeChunk(int start, int headerSize) throws IOException {
        int flags = reader.readInt() >> 8 & 0xff;
        int entryCount = reader.readInt();
        int entriesStart = reader.readInt();
        if ((flags & 0x03) != 0) {
            throw new IOException("sparse or 16-bit entry offsets are not supported");
        }
        skipTo(start + headerSize);
        int[] offsets = reader.readIntArray(entryCount);
        // Entries are visited in file order, each once. -1 (no entry) sorts first and is skipped
        // like a repeated offset.
        Arrays.sort(offsets);
        int last = -1;
        for (int offset : offsets) {
            if (offset != last) {
                last = offset;
                skipTo(start + entriesStart + offset);
                rewriteEntry();
            }
        }
    }

    private void rewriteEntry() throws IOException {
        int start = position();
        int size = reader.readShort() & 0xffff;
        int flags = reader.readShort();
        reader.readInt();
        if ((flags & 0x0008) != 0) {
            throw new IOException("compact entries are not supported");
        }
        if ((flags & 0x0001) == 0) {
            skipTo(start + size);
            rewriteValue();
            return;
        }
        // A map entry: its parent and count, then count pairs of attribute id and value.
        rewriteId();
        int count = reader.readInt();
        skipTo(start + size);
        for (int i = 0; i < count; i++) {
            rewriteId();
            rewriteValue();
        }
    }

    private void rewriteStartElement(int start, int headerSize) throws IOException {
        skipTo(start + headerSize + 8);
        int attributeStart = reader.readShort() & 0xffff;
        int attributeSize = reader.readShort() & 0xffff;
        int attributeCount = reader.readShort() & 0xffff;
        for (int i = 0; i < attributeCount; i++) {
            // Namespace, name and raw value come before the attribute's Res_value.
            skipTo(start + headerSize + attributeStart + i * attributeSize + 12);
            rewriteValue();
        }
    }

    /**
     * Res_value: size 8, a zero byte, the type, the data. Reference and attribute types
     * (plain and dynamic) hold an id.
     */
    private void rewriteValue() throws IOException {
        reader.expectShortEight();
        reader.expectZeroByte();
        byte type = reader.readByte();
        if (type == 0x01 || type == 0x02 || type == 0x07 || type == 0x08) {
            rewriteId();
        } else {
            reader.readInt();
        }
    }

    private void rewriteId() throws IOException {
        int at = position();
        int id = callback.rewriteResourceId(reader.readInt());
        for (int i = 0; i < 4; i++) {
            data[at + i] = (byte) (id >>> (8 * i));
        }
    }

    private int position() {
        return counter.bytesReadAsInt();
    }

    private void skipTo(int target) throws IOException {
        int length = target - position();
        if (reader.skipBytes(length) != length) {
            throw new IOException("bad chunk offset " + target);
        }
    }
}
