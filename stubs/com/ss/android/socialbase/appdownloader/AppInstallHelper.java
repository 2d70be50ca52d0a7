// Stand-in for the platform installer: records the download ids it is asked to install.
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppInstallHelper {
    public static final List<Integer> startedIds = new ArrayList<>();

    public static void startInstall(Context context, int downloadId) {
        startedIds.add(downloadId);
    }
}
