package com.ss.android.socialbase.appdownloader.downloadinfo;

/**
 * The file record of a download. DownloadRequest only stores one.
 */
public class DownloadFileInfo {
}
