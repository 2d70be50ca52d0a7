package com.ss.android.downloadlib;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The library's worker threads: runs tasks now or after a delay.
 */
public class DownloadExecutor {
    private static final DownloadExecutor INSTANCE = new DownloadExecutor();

    private final ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(2);

    public static DownloadExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /**
     * A delay of 0 or less runs the task at once.
     */
    public void executeDelayed(Runnable task, long delayMs) {
        executor.schedule(task, delayMs, TimeUnit.MILLISECONDS);
    }
}
