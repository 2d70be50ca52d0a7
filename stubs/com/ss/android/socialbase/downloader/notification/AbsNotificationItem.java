// Stand-in for the engine's download notification item; DownloadRequest only stores it.
package com.ss.android.socialbase.downloader.notification;

public abstract class AbsNotificationItem {
}
