package com.bytedance.pangle.res.archive;

/*
    资源 id 重写回调
 */
public interface ResourceIdCallback {
    int rewriteResourceId(int originId);

    boolean shouldProcess(String entryName);
}
