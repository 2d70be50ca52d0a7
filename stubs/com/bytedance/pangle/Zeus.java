// Stand-in for the plug-in host Zeus (outside platform part). It only answers the host app's
// Application, which whoever starts the app (or a test) hands to setAppApplication.
package com.bytedance.pangle;

import android.app.Application;

public class Zeus {
    private static Application appApplication;

    public static void setAppApplication(Application application) {
        appApplication = application;
    }

    public static Application getAppApplication() {
        return appApplication;
    }
}
