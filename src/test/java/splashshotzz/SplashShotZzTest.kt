package splashshotzz

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import app.dialog.SettingsKeys.SettingsStore
import com.belnofen.click.ido.screenshotHelper.activity.SplashActivity
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SplashShotZzTest {
    private fun shot(v: View, name: String) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 720, 1280)
        val b = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(b))
        File("/tmp/shots").mkdirs()
        File("/tmp/shots/$name.png").outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test fun countdown() {
        val app = RuntimeEnvironment.getApplication()
        SettingsStore.setCount(app, 1)
        com.zenvivel.toutiaolibrary.TTManagerHolder.doInit(app, "", false, false, false, false, false, false)
        val a = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shot(a.window.decorView, "splash0")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        shot(a.window.decorView, "countdown")
        val bm = oem.rom.AppInfoUtils.getAdaptiveIconBitmap(app, app.packageName)
        System.out.println("BM " + bm?.width + " " + Integer.toHexString(bm!!.getPixel(bm.width/2, bm.height/2)))
        System.out.println("BM2 " + oem.rom.AppInfoUtils.getIconBitmap(app, app.packageName)?.width)
    }
}
