package com.bytedance.pangle.res.archive;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The mapping entry's name and its JSON keys are encoded in ResourceRemapper, and tests name no
 * hidden key, so the id rewrite is checked through the rewriters it hands the listed entries to.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceRemapperTest {
    private static final int OLD_STRING = 0x7f0a0001;
    private static final int OLD_DRAWABLE = 0x7f020005;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void rewritersPutTheHostIdsAtTheirOffsets() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final int string = app.getResources().getIdentifier("app_name", "string", app.getPackageName());
        final int drawable = app.getResources().getIdentifier("ball_bg", "drawable", app.getPackageName());
        assertNotEquals(0, string);
        assertNotEquals(0, drawable);
        ResourceIdCallback hostIds = new ResourceIdCallback() {
            @Override
            public int rewriteResourceId(int originId) {
                return originId == OLD_STRING ? string : originId == OLD_DRAWABLE ? drawable : originId;
            }

            @Override
            public boolean shouldProcess(String entryName) {
                return true;
            }
        };
        byte[] xml = xml(OLD_STRING, OLD_DRAWABLE);
        ResourceFileRewriter.rewrite(xml, hostIds);
        assertArrayEquals(xml(string, drawable), xml);
        byte[] table = table(OLD_STRING, OLD_DRAWABLE);
        new ResourceChunkRewriter(table, hostIds).rewrite();
        assertArrayEquals(table(string, drawable), table);
    }

    @Test
    public void apkWithoutMappingGives200AndAnUnreadableOneGives300() throws Exception {
        File apk = folder.newFile("plugin.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            byte[] data = xml(OLD_STRING, OLD_DRAWABLE);
            ZipEntry entry = new ZipEntry("res/layout/main.xml");
            CRC32 crc = new CRC32();
            crc.update(data);
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(data.length);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(data);
        }
        byte[] before = Files.readAllBytes(apk.toPath());
        StringBuilder err = new StringBuilder();
        assertEquals(200, new ResourceRemapper().rewriteResourceIds(apk, false, err));
        assertArrayEquals(before, Files.readAllBytes(apk.toPath()));
        assertEquals(0, err.length());

        File notZip = folder.newFile("broken.apk");
        Files.write(notZip.toPath(), new byte[]{1, 2, 3});
        assertEquals(300, new ResourceRemapper().rewriteResourceIds(notZip, false, err));
        assertTrue(err.length() > 0);
    }

    /** Binary XML: resource map (a, b), a start element with a reference to a and an int equal to OLD_STRING, a CDATA chunk. */
    private static byte[] xml(int a, int b) {
        return le(new int[]{0x00080003, 116,
                0x00080180, 16, a, b,
                0x00100102, 76, 1, -1, -1, 0, 20 | 20 << 16, 2, 0,
                -1, 1, -1, 0x01000008, a,
                -1, 2, -1, 0x10000008, OLD_STRING,
                0x00100104, 16, 1, OLD_STRING});
    }

    /**
     * Table: empty string pool, a package holding a type chunk with entries at 0, none, 16 and 0
     * again: a simple reference to b, and a map entry with parent a and pairs (b, ref a) and
     * (a, int OLD_DRAWABLE).
     */
    private static byte[] table(int a, int b) {
        return le(new int[]{0x000c0002, 424, 1,
                0x001c0001, 28, 0, 0, 0, 0, 0,
                0x01200200, 384, 0x7f}, new int[64], new int[]{0, 0, 0, 0, 0,
                0x00180201, 96, 1, 4, 40, 4,
                0, -1, 16, 0,
                8, 0, 0x01000008, b,
                0x00010010, 1, a, 2, b, 0x01000008, a, a, 0x10000008, OLD_DRAWABLE});
    }

    private static byte[] le(int[]... parts) {
        int length = 0;
        for (int[] part : parts) {
            length += part.length * 4;
        }
        ByteBuffer buffer = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        for (int[] part : parts) {
            for (int value : part) {
                buffer.putInt(value);
            }
        }
        return buffer.array();
    }
}
