package com.ss.android.socialbase.downloader.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks an int that names the engine's executor group (DownloadRequest.setExecutorGroup).
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ExecutorGroup {
}
