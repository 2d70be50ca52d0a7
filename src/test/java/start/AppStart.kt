package start

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.content.ContentProvider
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The README's start command (`mvn -B test -Dtest=AppStart`; the normal test run leaves it out).
 * Robolectric builds MyApplication from the manifest; this creates the manifest's content providers,
 * as Android does at process start, then starts the launcher activity from its launcher intent and
 * lets the main looper run the app's own timers, starting each activity the app asks for. It
 * prints each activity reached and draws each screen to target/screens/. A dialog that asks the
 * person is answered with its positive button, as a person accepting the policy would.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private val screens = File("target/screens").apply { mkdirs() }
    private var shots = 0

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        createManifestProviders(app)
        var activity = launch(intent)
        var dialog: Dialog? = null
        for (second in 0 until 30) {
            val shown = ShadowDialog.getLatestDialog()
            if (shown != null && shown !== dialog && shown.isShowing) {
                dialog = shown
                draw("dialog", shown.window!!.decorView)
                (shown as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
            }
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
            val next = shadowOf(app).nextStartedActivity ?: continue
            if (next.component?.packageName != app.packageName) continue
            intent = next
            activity = launch(intent)
        }
        println("Start ended on ${activity.javaClass.simpleName}")
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: android.content.Intent): Activity {
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        println("Activity reached: ${cls.name}")
        draw(cls.simpleName, activity.window.decorView)
        return activity
    }

    private fun draw(name: String, view: View) {
        val width = 1080
        val height = 1920
        view.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        val file = File(screens, "%02d-%s.png".format(++shots, name))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen drawn: ${file.path}")
    }
}

/** Creates the manifest's content providers, as Android does at process start (Robolectric only registers them). */
@Suppress("UNCHECKED_CAST")
fun createManifestProviders(app: Application) {
    for (info in app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers) {
        Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info)
    }
}
