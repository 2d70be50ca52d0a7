// Stand-in for the exception uploads that the SDK's caller registers with
// AdDownloadManager.setMonitor / setDownloadMonitor: it keeps each report's arguments.
package com.ss.android.download.api.config;

import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RecordingMonitor implements Monitor, DownloadMonitor {
    public final List<Object[]> calls = new CopyOnWriteArrayList<>();

    @Override
    public void monitorException(Throwable t, String msg) {
        calls.add(new Object[]{"monitorException", t, msg});
    }

    @Override
    public void reportException(DownloadInfo info, BaseException e, int code) {
        calls.add(new Object[]{"reportException", info, e, code});
    }
}
