package tmpsvc

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.belnofen.click.ido.screenshotHelper.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TmpSvcTest {
    @Test
    fun plain() {
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        System.err.println("--- before plain")
        AlertDialog.Builder(a).setTitle("t").setMessage("m").setPositiveButton("ok", null).show()
        System.err.println("--- after plain")
        AlertDialog.Builder(a).setTitle("t").setPositiveButton("ok", null).setNeutralButton("n", null).show()
        System.err.println("--- after neutral")
        shadowOf(Looper.getMainLooper()).idle()
    }
}
