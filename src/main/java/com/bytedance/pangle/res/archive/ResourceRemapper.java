/*
 * Rewrites resource ids inside an APK file in place, using a JSON mapping from hex ids to names of
 * the form type, separator, name. rewriteResourceIds loads that mapping, collects the entry names
 * to edit, and hands a callback to rewriteListedEntries. That method memory-maps the APK
 * read-write and walks the ZIP central directory. For each listed stored entry it copies the
 * bytes, lets a rewriter change ids through the callback, and writes the bytes back at the same
 * offset. The callback resolves new ids through the host application's Resources and records them
 * in a second copy of the mapping, which is then saved. Result codes are 100 for success, 200 when
 * the APK lacks the mapping entry, and 300 for any failure.
 */
package com.bytedance.pangle.res.archive;

import android.text.TextUtils;

import com.bytedance.pangle.Zeus;
import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.util.CloseUtils;
import com.bytedance.pangle.util.IoUtils;
import com.bytedance.pangle.util.Tuple;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.Charset;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResourceRemapper {
    /**
     * Character table for tags, log text, JSON keys and entry names; each decodeString call
     * selects a slice and XOR key.
     */
    private static short[] encodedStrings = {9524, 9597, 9575, 9524, 9591, 9595, 9593, 9572, 9574, 9585, 9575, 9575,
            9585, 9584, 9530, 9524, 9591, 9595, 9593, 9572, 9574, 9585, 9575, 9575, 9543, 9597, 9582, 9585, 9518, 2123,
            2072, 2050, 2065, 2062, 2129, 5264, 5293, 5285, 5296, 5302, 5281, 5296, 5297, 5359, 5365, 5349, 5293, 5349,
            5345, 5349, 5350, 5345, 5303, 5344, 5349, 5369, 5365, 5298, 5306, 5281, 5359, 5365, 7880, 7854, 7809, 7812,
            7821, 7846, 7817, 7813, 7821, 7890, 3742, 3739, 6444, 6403, 6409, 6431, 6402, 6404, 6409, 6432, 6412, 6403,
            6404, 6411, 6408, 6430, 6425, 6467, 6421, 6400, 6401, 7151, 7097, 7084, 7085, 9558, 9537, 9559, 9483, 2712,
            2703, 2713, 2693, 2719, 2712, 2697, 2703, 2713, 2756, 2699, 2712, 2713, 2697, 2069, 2140, 2118, 2069, 2134,
            2138, 2136, 2117, 2119, 2128, 2118, 2118, 2128, 2129, 2075, 4023, 3978, 3970, 3991, 3985, 3974, 3991, 3990,
            4040, 4050, 4034, 3978, 4034, 4032, 4034, 4035, 4038, 3984, 4039, 4034, 4062, 4050, 3989, 3997, 3974, 4040,
            4050, 9274, 9265, 9275, 9232, 9273, 9244, 9274, 9265, 9259, 9261, 9278, 9267, 9231, 9264, 9260, 9270, 9259,
            9270, 9264, 9265, 9343, 9314, 9314, 9343, 9330, 9326, 723, 726, 717, 720, 705, 752, 705, 732, 720, 644, 706,
            709, 717, 712, 705, 704, 650, 3223, 3200, 3222, 3240, 3204, 3221, 3221, 3212, 3211, 3202, 6801, 6790, 6800,
            6830, 6786, 6803, 6803, 6794, 6797, 6788, 6817, 6786, 6792, 6821, 6794, 6799, 6790, 6851, 6794, 6800, 6851,
            6797, 6796, 6807, 6851, 6790, 6811, 6794, 6800, 6807, 6800, 6861, 6851, 2565, 2567, 2572, 2561, 2574, 2577,
            2618, 2573, 2587, 2632, 2574, 2569, 2561, 2564, 2573, 2572, 2630, 2632, 2571, 2569, 2588, 2571, 2560, 2642,
            2632, 7402, 7381, 7365, 7363, 7327, 7385, 7390, 7363, 7364, 7377, 7388, 7388, 7407, 7360, 7377, 7390, 7383,
            7388, 7381, 3432, 3450, 3450, 3436, 3453, 3450, 3366, 3411, 3436, 3452, 3450, 3419, 3436, 3450, 3396, 3432,
            3449, 3449, 3424, 3431, 3438, 7195, 7180, 7194, 7204, 7176, 7193, 7193, 7168, 7175, 7182, 7211, 7176, 7170,
            9845, 9834, 9850, 9852, 9821, 9834, 9852, 9794, 9838, 9855, 9855, 9830, 9825, 9832, 9804, 9824, 9825, 9851,
            9834, 9825, 9851, 9775, 9834, 9826, 9855, 9851, 9846, 9763, 9775, 9850, 9852, 9834, 9805, 9838, 9828, 9801,
            9830, 9827, 9834, 9781, 5132, 5139, 5123, 5125, 5156, 5139, 5125, 5179, 5143, 5126, 5126, 5151, 5144, 5137,
            5173, 5145, 5144, 5122, 5139, 5144, 5122, 5206, 5151, 5125, 5171, 5147, 5126, 5122, 5135, 5208, 5206, 5123,
            5125, 5139, 5172, 5143, 5149, 5168, 5151, 5146, 5139, 5196, 4014, 4001, 4004, 4013, 3974, 4009, 4005, 4013,
            4027, 547, 545, 554, 551, 552, 567, 540, 555, 573, 622, 557, 545, 571, 544, 570, 622, 627, 622};

    /**
     * errorMsgStr collects the reason text on each 300 path. fromLocalFile chooses whether the
     * mapping is read from a file beside the APK or from the APK entry.
     */
    public final int rewriteResourceIds(File apk, boolean fromLocalFile, StringBuilder errorMsgStr) {
        final String TAG = decodeString(268, 287, 7344);
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apk);
            ZipEntry zipEntry = zipFile.getEntry(decodeString(287, 308, 3337));
            // This check runs before the source is chosen, so the local-file path also returns 200
            // when the entry is absent.
            if (zipEntry == null) {
                return 200;
            }
            String mappingFileName = decodeString(308, 321, 7273);
            String jsonStr = null;
            if (fromLocalFile) {
                // The local mapping file sits in the APK's parent directory and is decoded with
                // the platform default charset through a read-only map.
                File jsonFile = new File(apk.getParentFile(), mappingFileName);
                if (jsonFile.exists()) {
                    FileInputStream inputStream = new FileInputStream(jsonFile);
                    FileChannel channel = inputStream.getChannel();
                    MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
                    jsonStr = Charset.defaultCharset().newDecoder().decode(byteBuffer.asReadOnlyBuffer()).toString();
                    channel.close();
                    inputStream.close();
                } else {
                    ZeusLogger.errReport(TAG, decodeString(210, 243, 6883) + jsonFile.getAbsolutePath());
                    errorMsgStr.append(decodeString(210, 243, 6883));
                    errorMsgStr.append(jsonFile.getAbsolutePath());
                    return 300;
                }
            } else {
                // Copies the entry fully into memory. If no stream is returned, jsonStr becomes
                // empty and the next check returns 300.
                ByteArrayOutputStream jsonOutputStream = new ByteArrayOutputStream();
                InputStream jsonInputStream = zipFile.getInputStream(zipEntry);
                if (jsonInputStream != null) {
                    ReadableByteChannel src = Channels.newChannel(jsonInputStream);
                    WritableByteChannel dst = Channels.newChannel(jsonOutputStream);
                    IoUtils.copy(src, dst);
                    src.close();
                    dst.close();
                }
                jsonStr = jsonOutputStream.toString();
            }

            // Empty content from either source yields 300 instead of failing inside the JSON
            // parser.
            if (TextUtils.isEmpty(jsonStr)) {
                ZeusLogger.errReport(TAG, decodeString(321, 361, 9743) + fromLocalFile);
                errorMsgStr.append(decodeString(361, 403, 5238));
                errorMsgStr.append(fromLocalFile);
                return 300;
            }

            // The JSON is parsed twice so lookups always see the original mapping while edits go
            // only to updatedJson, which is what gets written back.
            JSONObject originJson = new JSONObject(jsonStr);
            final JSONObject updatedJson = new JSONObject(jsonStr);
            // A missing key or a non-array value throws here, which the outer catch turns into
            // 300. Repeated names collapse in the HashSet.
            JSONArray entryNameArray = (JSONArray) originJson.get(decodeString(403, 412, 4040));
            final HashSet<String> entryNameSet = new HashSet<>();
            for (int i = 0; i < entryNameArray.length(); i++) {
                entryNameSet.add((String) entryNameArray.get(i));
            }

            // Both maps come from the same key. The callback reads old-id lookups from the
            // original and writes changes only to the updated copy.
            final JSONObject originResourceIdToFileMap = (JSONObject) originJson.get(decodeString(200, 210, 3301));
            final JSONObject updatedResourceIdToFileMap = (JSONObject) updatedJson.get(decodeString(200, 210, 3301));
            // A one-element array lets the anonymous callback increment a count, because captured
            // locals must be effectively final.
            final int[] changeCount = {0};
            rewriteListedEntries(apk, entryNameSet, new ResourceIdCallback() {
                // The callback's own character table, decoded by its private decodeString.
                private final short[] encodedStrings = {2685, 2613, 9399, 9832, 5537, 9365, 9386, 9402, 9404, 9440,
                        9382, 9377, 9404, 9403, 9390, 9379, 9379, 9360, 9407, 9390, 9377, 9384, 9379, 9386, 2218, 2216,
                        2233, 2180, 2217, 2216, 2211, 2233, 2212, 2219, 2212, 2216, 2239, 2285, 2219, 2220, 2212, 2209,
                        2216, 2217, 2275, 2285, 2239, 2216, 2238, 2179, 2220, 2208, 2216, 2285, 2212, 2238, 2285, 3891,
                        3894, 3874, 3879, 3890, 3875, 3942, 3892, 3875, 3893, 3851, 3879, 3894, 3894, 3887, 3880, 3873,
                        3844, 3879, 3885, 3942, 3872, 3879, 3887, 3882, 3875, 3874, 3944};

                @Override
                public final int rewriteResourceId(int originResourceId) {
                    final String ID_PREFIX = decodeString(0, 2, 2637);
                    String originResourceIdHex = ID_PREFIX + Integer.toHexString(originResourceId);
                    String fileName = (String) originResourceIdToFileMap.opt(originResourceIdHex);
                    if (fileName == null) {
                        return originResourceId;
                    }
                    // The mapped name is split on a one-character regex. Part 0 is the resource
                    // type and part 1 the entry name. A name without the separator throws
                    // ArrayIndexOutOfBoundsException, which ends the whole rewrite with 300.
                    String sep = decodeString(2, 3, 9367);
                    int updateResourceId = Zeus.getAppApplication().getResources().getIdentifier(fileName.split(sep)[1], fileName.split(sep)[0], Zeus.getAppApplication().getPackageName());

                    // getIdentifier returns 0 when nothing matches, so a second lookup is tried
                    // with one character replaced by another in the name.
                    if (updateResourceId == 0) {
                        updateResourceId = Zeus.getAppApplication().getResources().getIdentifier(fileName.split(sep)[1].replaceAll(decodeString(3, 4, 9783), decodeString(4, 5, 5519)),
                                fileName.split(sep)[0], Zeus.getAppApplication().getPackageName());
                    }
                    final String TAG = decodeString(5, 24, 9423);
                    // If both lookups fail, the old id is kept and the updated mapping is left as
                    // it was.
                    if (updateResourceId == 0) {
                        ZeusLogger.w(TAG, decodeString(24, 57, 2253) + fileName);
                        return originResourceId;
                    } else {
                        String updateResourceIdHex = ID_PREFIX + Integer.toHexString(updateResourceId);
                        // Drops the old key only while it still maps to this same name. If an
                        // earlier rewrite already stored a different name under that key, as a new
                        // id equal to this old id, that entry survives.
                        String originFileName = updatedResourceIdToFileMap.optString(originResourceIdHex);
                        if (TextUtils.equals(originFileName, fileName)) {
                            updatedResourceIdToFileMap.remove(originResourceIdHex);
                        }
                        try {
                            // A failed put is logged and ignored, so the new id is still returned.
                            updatedResourceIdToFileMap.put(updateResourceIdHex, fileName);
                        } catch (Throwable throwable) {
                            ZeusLogger.errReport(TAG, decodeString(57, 85, 3910), throwable);
                        }
                        // Only real changes are counted. An id that resolves to itself has its key
                        // removed and put back unchanged.
                        if (updateResourceId != originResourceId) {
                            changeCount[0]++;
                        }
                        return updateResourceId;
                    }
                }

                @Override
                public final boolean shouldProcess(String entryName) {
                    return entryNameSet.contains(entryName);
                }

                private String decodeString(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encodedStrings[start + index] ^ key);
                    }
                    return new String(chars);
                }
            });

            // Logs how many ids actually changed.
            ZeusLogger.d(TAG, decodeString(412, 430, 590) + changeCount[0]);

            // 写回更新后的 id 映射
            if (!IoUtils.writeToFile(updatedJson.toString(), new File(apk.getParentFile(), mappingFileName), errorMsgStr)) {
                ZeusLogger.errReport(TAG, decodeString(183, 200, 676) + errorMsgStr);
                errorMsgStr.append(decodeString(183, 200, 676));
                return 300;
            }
            return 100;
        } catch (Throwable throwable) {
            ZeusLogger.errReport(TAG, decodeString(243, 268, 2664) + throwable.getMessage(), throwable);
            errorMsgStr.append(decodeString(243, 268, 2664));
            errorMsgStr.append(throwable.getMessage());
        } finally {
            // Runs on every path, including the early 200 and 300 returns.
            if (null != zipFile) {
                CloseUtils.close(zipFile);
            }
        }
        return 300;
    }

    /**
     * 在 zip 文件中找到集合内的条目，通过回调重写其数据并写回文件
     *
     * @param localFile    要处理的 zip 文件
     * @param fileNameSet  需要处理的条目名集合
     * @param idCallback   id 转换回调函数
     * @throws Throwable   异常
     */
    private static void rewriteListedEntries(File localFile, HashSet<String> fileNameSet, ResourceIdCallback idCallback) throws Throwable {
        // Edits go straight into the read-write mapping, so an entry can never change length.
        // Unlisted entries are skipped without reading their data.
        String primaryEntryName = decodeString(74, 93, 6509);
        //1.首先得到文件的内容MappedByteBuffer
        MappedByteBuffer byteBuffer = mapFileReadWrite(localFile);
        //2.然后我们要找到end of central directory header的起始位置，通过扫描的方式,去掉了注释
        int eocdPos = -1;
        // ENDHDR is the 22-byte fixed size of the end record. The scan moves backwards from the
        // last spot the record could start, covering comments up to 65534 bytes. For a 1000-byte
        // file with no comment, it checks p = 978 with i = 0 first.
        int limit = byteBuffer.capacity();
        if (limit >= ZipFile.ENDHDR) {
            final int scanRange = Math.min(limit - ZipFile.ENDHDR, 65535);
            for (int i = 0; i < scanRange; i++) {
                int p = limit - ZipFile.ENDHDR - i;
                // ENDSIG is the signature 0x06054b50. The comment length at offset 20 must
                // equal i, the number of bytes after the record, which rejects signature bytes
                // that happen to sit inside the comment.
                if (byteBuffer.getInt(p) == ZipFile.ENDSIG && byteBuffer.getShort(p + 4 + 2 + 2 + 2 + 2 + 4 + 4) == i) {
                    eocdPos = p;
                    break;
                }

            }
        }
        // With no end record found, the central directory cannot be located.
        if (eocdPos == -1) {
            throw new Throwable(decodeString(157, 183, 9311));
        }
        //得到了文件对应的centeral file dir的起始位置和这个区域的大小。开始解析每一个file
        int cdLength = byteBuffer.getInt(eocdPos + 4 + 4 + 2 + 2);
        int cdOffset = byteBuffer.getInt(eocdPos + 4 + 4 + 2 + 2 + 4);
        int entryCdOffset = cdOffset;
        // Walks the headers one after another until the walk passes the directory's byte length.
        while (entryCdOffset < cdOffset + cdLength) {
            // CENSIG is the central directory header signature 0x02014b50.
            if (byteBuffer.getInt(entryCdOffset) != ZipFile.CENSIG) {//这是校验标记
                throw new RuntimeException(decodeString(130, 157, 4082) + byteBuffer.getInt(entryCdOffset));
            }
            // In a central header the name length is at offset 28, the extra length at 30, the comment
            // length at 32, and the name starts at 46. getShort is signed, so lengths above 32767 read as negative.
            int fileNameLength = byteBuffer.getShort(entryCdOffset + 4 + 2 + 2 + 2 + 2 + 2 + 2 + 4 + 4 + 4);
            int extraLength = byteBuffer.getShort(entryCdOffset + 4 + 2 + 2 + 2 + 2 + 2 + 2 + 4 + 4 + 4 + 2);
            int commentLength = byteBuffer.getShort(entryCdOffset + 4 + 2 + 2 + 2 + 2 + 2 + 2 + 4 + 4 + 4 + 2 + 2);
            byte[] nameBytes = new byte[fileNameLength];
            for (int i = 0; i < nameBytes.length; i++) {
                nameBytes[i] = byteBuffer.get(entryCdOffset + 4 + 2 + 2 + 2 + 2 + 2 + 2 + 4 + 4 + 4 + 2 + 2 + 2 + 2 + 2 + 4 + 4 + i);
            }
            // The name bytes are decoded with the platform default charset before being matched
            // against the set.
            String path = new String(nameBytes);
            // Compressed size is read at offset 20 and uncompressed size at 24.
            int srcCompressSize = byteBuffer.getInt(entryCdOffset + 4 + 2 + 2 + 2 + 2 + 2 + 2 + 4);
            int srcUnCompressSize = byteBuffer.getInt(entryCdOffset + 4 + 2 + 2 + 2 + 2 + 2 + 2 + 4 + 4);
            if (!fileNameSet.contains(path)) {
                // Moves past the 46-byte fixed header, the name, the extra field and the comment.
                entryCdOffset = entryCdOffset + 4 + 2 + 2 + 2 + 2 + 2 + 2 + 4 +
                        4 + 4 + 2 + 2 + 2 + 2 + 2 + 4 + 4 + fileNameLength + extraLength + commentLength;
                continue;
            }

            // Only stored (uncompressed) data can be edited in place, and matching sizes serve as
            // the test for that. A listed entry that fails this throws, giving 300.
            if (srcCompressSize != srcUnCompressSize) {
                throw new Throwable(path + decodeString(115, 130, 2101));
            }
            //找到file对应的local file header的位置
            int srcLocalOffset = byteBuffer.getInt(entryCdOffset + 4 + 2 + 2 + 2 + 2 + 2 + 2 + 4 + 4 + 4 + 2 + 2 + 2 + 2 + 2 + 4);
            Tuple<Integer, byte[]> info = readLocalFileData(byteBuffer, srcLocalOffset, path);
            byte[] data = info.second;
            try {
                // The primary entry, and names matching a prefix and suffix pair, go to
                // ResourceFileRewriter, while one other named entry goes to ResourceChunkRewriter.
                // Changes reach the file only through edits to the data array, because that array
                // is what gets written back.
                if (!TextUtils.isEmpty(path) && idCallback.shouldProcess(path)) {
                    if (path.equals(primaryEntryName)) {
                        ResourceFileRewriter.rewrite(data, idCallback);
                    } else if (path.endsWith(decodeString(93, 97, 7105)) && path.startsWith(decodeString(97, 101, 9508))
                            || TextUtils.equals(path, primaryEntryName)) {
                        ResourceFileRewriter.rewrite(data, idCallback);
                    } else if (path.equals(decodeString(101, 115, 2794))) {
                        new ResourceChunkRewriter(data, idCallback).rewrite();
                    }
                }
            } catch (Throwable throwable) {
                // Wraps rewriter failures so they propagate unchecked to the caller's catch.
                throw new RuntimeException(throwable);
            }
            //得到了压缩文件中数据对应的位置(index = info.first)和数据一次赋值
            for (int i = 0; i < info.second.length; i++) {
                byteBuffer.put(info.first + i, info.second[i]);
            }
            // Same 46-byte-plus-lengths step as for skipped entries.
            entryCdOffset = entryCdOffset + 4 + 2 + 2 + 2 + 2 + 2 + 2 + 4 +
                    4 + 4 + 2 + 2 + 2 + 2 + 2 + 4 + 4 + fileNameLength + extraLength + commentLength;
        }
    }

    //读取zip file对应的data。
    private static Tuple<Integer, byte[]> readLocalFileData(MappedByteBuffer byteBuffer, int offset, String zipPath) {
        // LOCSIG is the local file header signature 0x04034b50. Compressed size is at offset 18,
        // uncompressed at 22, name length at 26, extra length at 28, and data starts at 30 plus
        // both lengths.
        if (byteBuffer.getInt(offset) != ZipFile.LOCSIG) {
            throw new RuntimeException(decodeString(35, 62, 5333) + byteBuffer.getInt(offset) + decodeString(62, 72, 7912) + zipPath);
        }
        // Returns the absolute start of the entry's data together with a copy of it. The caller
        // writes the copy back at that start.
        int srcCompressSize = byteBuffer.getInt(offset + 4 + 2 + 2 + 2 + 2 + 2 + 4);
        int srcUnCompressSize = byteBuffer.getInt(offset + 4 + 2 + 2 + 2 + 2 + 2 + 4 + 4);//注意：可能会得到一个负多的数
        if (srcCompressSize != srcUnCompressSize)
            throw new RuntimeException(zipPath + decodeString(0, 29, 9492) + srcCompressSize + decodeString(29, 35, 2155) + srcUnCompressSize);
        // A negative size read here fails at allocation with NegativeArraySizeException.
        byte[] data = new byte[srcUnCompressSize];
        int fileNameLength = byteBuffer.getShort(offset + 4 + 2 + 2 + 2 + 2 + 2 + 4 + 4 + 4);


        int extraLength = byteBuffer.getShort(offset + 4 + 2 + 2 + 2 + 2 + 2 + 4 + 4 + 4 + 2);
        //这下面的基本头信息要加上file data已经到达数据区域。(前面最好也按照顺序一点加，比较好理解)
        offset = offset + 4 + 2 + 2 + 2 + 2 + 2 + 4 + 4 + 4 + 2 + 2 + fileNameLength + extraLength;
        for (int i = 0; i < data.length; i++) {
            data[i] = byteBuffer.get(offset + i);
        }
        return new Tuple<>(offset, data);
    }

    /**
     * Maps the whole file read-write. The mapping stays valid after the file is closed in finally,
     * because a FileChannel mapping does not depend on its channel.
     */
    private static MappedByteBuffer mapFileReadWrite(File file) throws IOException {
        MappedByteBuffer byteBuffer;
        RandomAccessFile apk = null;
        try {
            apk = new RandomAccessFile(file, decodeString(72, 74, 3820));
            FileChannel channel = apk.getChannel();
            long length = channel.size();

            byteBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, length);
            // Reads every byte once in 4194304-byte chunks. This moves the position to the end,
            // which does no harm because every later access uses an absolute index.
            int chunkSize = 2048 * 2048;
            byte[] chunk = new byte[chunkSize];
            final long chunkNum = length / chunkSize;
            final int leftoverSize = (int) (length % chunkSize);
            for (int i = 0; i < chunkNum; i++) {
                byteBuffer.get(chunk);
            }
            if (leftoverSize > 0) {
                byteBuffer.get(new byte[leftoverSize]);
            }
            // ZIP fields are little-endian, so the byte order must be set before any getInt or
            // getShort on this buffer.
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        } finally {
            if (apk != null) {
                apk.close();
            }
        }
        return byteBuffer;
    }

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

}
