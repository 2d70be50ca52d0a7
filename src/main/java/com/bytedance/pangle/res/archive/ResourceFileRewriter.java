package com.bytedance.pangle.res.archive;

import java.io.IOException;

/*
    二进制 XML 文件的资源 id 重写（资源映射表与属性值），按 chunk 遍历的逻辑与资源表共用
 */
public final class ResourceFileRewriter {
    public static void rewrite(byte[] data, ResourceIdCallback callback) throws IOException {
        new ResourceChunkRewriter(data, callback).rewrite();
    }
}
