package com.belnofen.click.ido.screenshotHelper.activity

import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.hysdmwlkj.kmfjpapp.R
import com.belnofen.click.ido.screenshotHelper.MyApplication
import com.belnofen.click.ido.screenshotHelper.service.FloatBtnService
import config.AppConstants
import helper.PermissionHelper
import permission.PermissionManager

/**
 * Shows the permission prompt if needed, then the system screen-capture prompt, and hands a
 * granted capture result to FloatBtnService.
 */
class MediaProjectionActivity : AppCompatActivity(), PermissionHelper.PermissionCallbacks {

    private var projectionManager: MediaProjectionManager? = null

    /**
     * Both entries come from adjacent table slices (0–40 and 40–81). Resizing any slice moves the
     * offsets of every later one.
     */
    private val permissions = arrayOf(decodeString(0, 40, 1192), decodeString(40, 81, 9914))

    private fun requestCapture() {
        val application = application as MyApplication
        // A capture result already stored on the application is handed on as if just granted, so
        // the system prompt only appears while launchIntent is null.
        if (application.launchIntent == null) {
            projectionManager = application.getSystemService(decodeString(166, 182, 4432)) as MediaProjectionManager

            val captureIntent: Intent = projectionManager!!.createScreenCaptureIntent()
            startActivityForResult(captureIntent, AppConstants.getScreenCaptureRequestCode())
            // The manager is kept on the application so other components can use it without
            // fetching it again.
            application.projectionManager = projectionManager!!
        } else {
            onActivityResult(AppConstants.getScreenCaptureRequestCode(), RESULT_OK, application.launchIntent)
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // The callback may cover only some of the requested permissions, so all of them are
        // checked again. The activity closes only if at least one is still missing.
        if (!PermissionManager.getInstance().hasPermissions(applicationContext, *permissions)) {
            Toast.makeText(
                applicationContext,
                decodeString(271, 277, 9069),
                Toast.LENGTH_SHORT
            ).show()
            finish()
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Capture is requested only once every permission in the array is granted, not just the
        // ones in this callback.
        if (PermissionManager.getInstance().hasPermissions(applicationContext, *permissions)) {
            requestCapture()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result is also handed to PermissionManager, which issued the request.
        PermissionManager.getInstance().onRequestPermissionsResult(
            this,
            requestCode,
            permissions,
            grantResults
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == AppConstants.getScreenCaptureRequestCode()) {
            if (resultCode == RESULT_OK && intent != null) {
                (application as MyApplication).launchIntent = intent
                val serviceIntent = Intent(application, FloatBtnService::class.java)
                serviceIntent.putExtra(decodeString(367, 378, -27544), intent)
                // Inside this branch the value is always RESULT_OK.
                serviceIntent.putExtra(decodeString(378, 389, -26059), resultCode)
                application.startService(serviceIntent)
                setResult(RESULT_OK)
                finish()
            } else {
                // The caller gets RESULT_OK whether or not capture was granted, and this activity
                // closes either way.
                setResult(RESULT_OK)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_get_media)

        // The permission checked depends on the platform level: one on API 33 (TIRAMISU) or newer,
        // another below it. The request still asks for the whole array, with request code 11.
        if (!PermissionManager.getInstance().hasPermissions(
                applicationContext,
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    decodeString(429, 465, 29307)
                } else {
                    decodeString(389, 429, 21351)
                }
            )
        ) {
            PermissionManager.getInstance().requestPermissions(
                this,
                decodeString(465, 471, 27077),
                11,
                *permissions
            )
        } else {
            requestCapture()
        }
    }

    companion object {
        private val encodedChars = shortArrayOf(
            1225, 1222, 1228, 1242, 1223, 1217, 1228, 1158, 1240, 1229, 1242, 1221, 1217, 1243, 1243, 1217, 1223, 1222, 1158, 1274,
            1261, 1257, 1260, 1271, 1261, 1264, 1276, 1261, 1274, 1254, 1257, 1252, 1271, 1275, 1276, 1255, 1274, 1257, 1263, 1261,
            9947, 9940, 9950, 9928, 9941, 9939, 9950, 9876, 9930, 9951, 9928, 9943, 9939, 9929, 9929, 9939, 9941, 9940, 9876, 9965,
            9960, 9971, 9966, 9983, 9957, 9983, 9954, 9966, 9983, 9960, 9972, 9979, 9974, 9957, 9961, 9966, 9973, 9960, 9979, 9981, 9983,
            4689, 4682, 4691, 4691, 4639, 4700, 4702, 4689, 4689, 4688, 4683, 4639, 4701, 4698, 4639, 4700, 4702, 4684, 4683, 4639, 4683,
            4688, 4639, 4689, 4688, 4689, 4626, 4689, 4682, 4691, 4691, 4639, 4683, 4678, 4687, 4698, 4639, 4700, 4688, 4690, 4625, 4688,
            4689, 4698, 4625, 4700, 4691, 4694, 4700, 4692, 4625, 4694, 4699, 4688, 4625, 4684, 4700, 4685, 4698, 4698, 4689, 4684, 4695, 4688,
            4683, 4727, 4698, 4691, 4687, 4698, 4685, 4625, 4722, 4678, 4734, 4687, 4687, 4691, 4694, 4700, 4702, 4683, 4694, 4688, 4689,
            4413, 4405, 4404, 4409, 4401, 4367, 4384, 4386, 4415, 4410, 4405, 4403, 4388, 4409, 4415, 4414,
            5999, 6004, 5997, 5997, 5921, 5986, 5984, 5999, 5999, 5998, 6005, 5921, 5987, 5988, 5921, 5986, 5984, 6002, 6005, 5921,
            6005, 5998, 5921, 5999, 5998, 5999, 5932, 5999, 6004, 5997, 5997, 5921, 6005, 6008, 6001, 5988, 5921, 5984, 5999, 5989, 6003, 5998,
            5992, 5989, 5935, 5996, 5988, 5989, 5992, 5984, 5935, 6001, 6003, 5998, 5995, 5988, 5986, 6005, 5992, 5998, 5999, 5935, 5964,
            5988, 5989, 5992, 5984, 5969, 6003, 5998, 5995, 5988, 5986, 6005, 5992, 5998, 5999, 5964, 5984, 5999, 5984, 5990, 5988, 6003, 5960,
            5981, 5962, 5973, 5963,
            -24358, 28859, 17454, -19139, 31324, -20920,
            5045, 5024, 5047, 5032, 5046,
            -31038, -31015, -31040, -31040, -31092, -31025, -31027, -31038, -31038, -31037, -31016, -31092, -31026, -31031, -31092, -31025, -31027, -31009, -31016, -31092
            , -31016, -31037, -31092, -31038, -31037, -31038, -31103, -31038, -31015, -31040, -31040, -31092, -31016, -31019, -31012, -31031, -31092, -31025, -31037, -31039, -31102, -31037, -31038, -31031,
            -31102, -31025, -31040, -31035, -31025, -31033, -31102, -31035, -31032, -31037, -31102, -31009, -31025, -31010, -31031, -31031, -31038, -31009, -31036, -31037, -31016, -31004, -31031,
            -31040, -31012, -31031, -31010, -31102, -31007, -31019, -30995, -31012, -31012, -31040, -31035, -31025, -31027, -31016, -31035, -31037, -31038,
            -27647, -27642, -27620, -27635, -27642, -27620, -27593, -27636, -27639, -27620, -27639,
            -26020, -26021, -26047, -26032, -26021, -26047, -26006, -26026, -26022, -26031, -26032,
            21254, 21257, 21251, 21269, 21256, 21262, 21251, 21321, 21271, 21250, 21269, 21258, 21262, 21268, 21268, 21262, 21256, 21257, 21321,
            21301, 21282, 21286, 21283, 21304, 21282, 21311, 21299, 21282, 21301, 21289, 21286, 21291, 21304, 21300, 21299, 21288, 21301, 21286, 21280,
            21282,
            29210, 29205, 29215, 29193, 29204, 29202, 29215, 29269, 29195, 29214, 29193, 29206, 29202, 29192, 29192, 29202, 29204, 29205, 29269,
            29225, 29246, 29242, 29247, 29220, 29238, 29246, 29247, 29234, 29242, 29220, 29234, 29238, 29242, 29244, 29246, 29224, -315, -8124, 12957, 14701, 3718, -107
        )

        /**
         * Each slice element is XORed with the key, and toChar keeps the low 16 bits. The start
         * index is inclusive and the end is exclusive, so (40, 81) yields 41 characters.
         */
        private fun decodeString(start: Int, end: Int, key: Int): String {
            val chars = CharArray(end - start)
            for (i in start until end) {
                chars[i - start] = (encodedChars[i].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }
}
