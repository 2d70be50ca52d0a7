package com.ss.android.socialbase.downloader.model;

/**
 * One request header of a download. DownloadRequest only stores a list of them.
 */
public class HttpHeader {
}
