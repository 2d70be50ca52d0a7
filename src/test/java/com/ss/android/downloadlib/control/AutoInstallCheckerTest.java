/*
 * Drives AutoInstallChecker.canAutoInstall through each of its inputs: the ad's auto-open flag,
 * the settings, the download config callback, the device manufacturer and the SDK level. setUp
 * turns every input on, so the positive test needs nothing more. The negative test switches one
 * input off at a time and turns it back on before the next, so each assertFalse isolates one
 * cause.
 */
package com.ss.android.downloadlib.control;

import static com.ss.android.downloadlib.control.ControlTestSupport.ad;
import static com.ss.android.downloadlib.control.ControlTestSupport.anyKey;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Build;

import com.ss.android.downloadad.api.model.AdDownloadInfo;
import com.ss.android.downloadlib.addownload.AdDownloadManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/**
 * Auto install needs an SDK below Q, so the SDK level is lowered for each test and restored after.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AutoInstallCheckerTest {
    /**
     * Read when the instance is built, before setUp lowers SDK_INT, so tearDown can put the
     * runner's real level back.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private AdDownloadInfo info;

    @Before
    public void setUp() {
        ControlTestSupport.setUp();
        info = ad(30, "auto.install");
        AdDownloadManager.setSettings(anyKey(1));
        // A callback answering true; the second test shows that false or a null config each forbid
        // auto install.
        AdDownloadManager.setDownloadConfig(() -> true);
        // huawei passes the manufacturer check and generic does not.
        ShadowBuild.setManufacturer("huawei");
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        // The download config is static, so clearing it keeps this test's config out of later
        // tests.
        AdDownloadManager.setDownloadConfig(null);
    }

    @Test
    public void supportedDeviceWithEverythingOnMayInstallItself() {
        assertTrue(AutoInstallChecker.canAutoInstall(info));
    }

    @Test
    public void anyCheckOffForbidsIt() {
        info.setEnableAutoOpen(false);
        assertFalse(AutoInstallChecker.canAutoInstall(info));
        info.setEnableAutoOpen(true);
        // Empty settings: the setting that enables auto install reads no value, and the check
        // fails.
        AdDownloadManager.setSettings(new JSONObject());
        assertFalse(AutoInstallChecker.canAutoInstall(info));
        AdDownloadManager.setSettings(anyKey(1));
        AdDownloadManager.setDownloadConfig(() -> false);
        assertFalse(AutoInstallChecker.canAutoInstall(info));
        AdDownloadManager.setDownloadConfig(null);
        assertFalse(AutoInstallChecker.canAutoInstall(info));
        AdDownloadManager.setDownloadConfig(() -> true);
        ShadowBuild.setManufacturer("generic");
        assertFalse(AutoInstallChecker.canAutoInstall(info));
        ShadowBuild.setManufacturer("huawei");
        // Back at the runner's own SDK level the check fails, which holds while that level is Q or
        // above.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        assertFalse(AutoInstallChecker.canAutoInstall(info));
    }
}
