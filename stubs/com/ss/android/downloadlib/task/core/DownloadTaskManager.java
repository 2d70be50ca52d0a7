// Stand-in for the ad platform's task queue (outside this library): records what it is handed.
package com.ss.android.downloadlib.task.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskManager {
    private static final DownloadTaskManager INSTANCE = new DownloadTaskManager();

    public final List<DownloadTask> submitted = new ArrayList<>();
    public int prepareCount;
    public int flushCount;

    public static DownloadTaskManager getInstance() {
        return INSTANCE;
    }

    public void prepare(Context context, boolean flag) {
        prepareCount++;
    }

    public void submit(DownloadTask task, Object callback) {
        submitted.add(task);
    }

    public void flush() {
        flushCount++;
    }
}
