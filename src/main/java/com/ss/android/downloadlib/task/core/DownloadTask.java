package com.ss.android.downloadlib.task.core;

/**
 * One task handed to DownloadTaskManager: its type, status and message (for type 1, the url).
 */
public class DownloadTask {
    public int type;
    public int status;
    public String message;
}
