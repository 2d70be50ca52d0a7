// Stand-in for the ad SDK's init wrapper: there is no SDK here, so doInit only records that it ran.
package com.zenvivel.toutiaolibrary;

import android.content.Context;

public class TTManagerHolder {
    private static boolean initSuccess;

    public static void doInit(Context context, String appId, boolean debug, boolean a, boolean b,
                              boolean c, boolean d, boolean e) {
        initSuccess = true;
    }

    public static boolean getInitSuccess() {
        return initSuccess;
    }
}
