/*
 * Checks that DownloadRequest keeps what its setters receive and keeps each complete handler only
 * once. It also checks that EncodedConstants gets its values as resource identifiers from the
 * context registered with AdDownloadManager. The second test replaces that context, so tearDown
 * registers the application again for the tests that follow.
 */
package com.ss.android.socialbase.appdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import com.ss.android.downloadlib.addownload.AdDownloadManager;
import com.ss.android.socialbase.downloader.depend.IDownloadCompleteHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RequestOptionsTest {
    @After
    public void tearDown() {
        // Puts back the application context that the second test replaces, since AdDownloadManager
        // keeps it beyond a single test.
        AdDownloadManager.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void requestKeepsWhatIsSetAndEachCompleteHandlerOnce() {
        // The activity is only built, not created. The request holds the activity's application
        // context, as the first assertion checks.
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        IDownloadCompleteHandler handler = new IDownloadCompleteHandler() { };
        DownloadRequest request = new DownloadRequest(activity, "key-1")
                .setDownloadUrl("https://example.com/a.apk").setRetryTimes(2)
                .addCompleteHandler(handler).addCompleteHandler(null).addCompleteHandler(handler);

        assertSame(activity.getApplicationContext(), request.getContext());
        assertEquals("https://example.com/a.apk", request.getDownloadUrl());
        assertEquals(2, request.getRetryTimes());
        // Of the three adds, null is dropped and the repeated handler is kept once.
        assertEquals(List.of(handler), request.getCompleteHandlers());
    }

    @Test
    public void constantsResolveThroughTheRegisteredContextsResources() {
        Application app = RuntimeEnvironment.getApplication();
        Resources base = app.getResources();
        // Resources answering 7 for any name of the app's package and 9 for the framework's.
        Resources answering = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public int getIdentifier(String name, String defType, String defPackage) {
                // Any other package answers 0, so a lookup in the wrong package would show up as
                // 0.
                return "android".equals(defPackage) ? 9 : app.getPackageName().equals(defPackage) ? 7 : 0;
            }
        };
        // getApplicationContext returns the context itself, so code that moves to the application
        // context still reaches the answering resources.
        AdDownloadManager.setContext(new Application() {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public String getPackageName() {
                return app.getPackageName();
            }

            @Override
            public Resources getResources() {
                return answering;
            }
        });

        // Values A and G resolve in the app's package (7), Q in the framework's (9).
        assertEquals(7, EncodedConstants.getValueA());
        assertEquals(7, EncodedConstants.getValueG());
        assertEquals(9, EncodedConstants.getValueQ());
    }
}
