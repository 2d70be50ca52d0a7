/*
 * Shows a screenshot in a popup with close, share, edit and delete actions, and reports user
 * actions through UMPostUtils. The image path arrives as an intent extra in onCreate, onNewIntent
 * or a refreshImageAction broadcast. Each source stores it in imagePath and calls showImage, which
 * loads the image into the PhotoView and rebinds the action listeners. Delete first asks for
 * confirmation through DialogManager, then either removes the file directly or, above Android Q,
 * asks the system through deleteLauncher; it then rescans the path, sends the delete broadcasts
 * and closes the popup.
 */
package com.belnofen.click.ido.screenshotHelper.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dialog.DialogManager
import app.dialog.ImageLoader
import app.dialog.MediaStoreHelper
import app.dialog.ShareHelper
import app.dialog.StringTable
import com.zenvivel.umlibrary.UMPostUtils
import io.getstream.photoview.PhotoView
import com.hysdmwlkj.kmfjpapp.R

class ScreenshotPopupActivity : BaseActivity() {

    private val cardView by lazy {findViewById<CardView>(R.id.cardView)} // 这里的注意点是lazy是延迟加载


    /**
     * These views are looked up on first access, which happens only after setContentView in
     * onCreate.
     */
    private val photoView by lazy { findViewById<PhotoView>(R.id.pop_image) }
    private val bottomLayout by lazy { findViewById<LinearLayout>(R.id.pop_bottom_layout) }
    private val shareLayout by lazy { findViewById<LinearLayout>(R.id.pop_share_layout) }
    private val editLayout by lazy { findViewById<LinearLayout>(R.id.pop_edit_layout) }
    private val deleteLayout by lazy { findViewById<LinearLayout>(R.id.pop_delete_layout) }
    private val closeButton by lazy { findViewById<ImageView>(R.id.pop_close) }

    private var receiver: RefreshImgReceiveBroad? = null
    /**
     * Stays empty until a path extra is read, and holds the latest path from any source; delete
     * and the reload checks read it.
     */
    private var imagePath: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screenshot_popup)


        receiver = RefreshImgReceiveBroad()
        val filter = IntentFilter().apply {
            addAction(StringTable.refreshImageAction)
        }
        // The receiver is registered before the early finish() below, so the unregister in
        // onDestroy always has a registered receiver to pair with. RECEIVER_NOT_EXPORTED limits it
        // to broadcasts from this app.
        ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)


        val pathKey = decode(
            shortArrayOf(29057, 29061, 29065, 29071, 29069, 29062, 29065, 29061, 29069),
            29160
        )
        // The extra is read twice. The !! on the next line holds because this check saw a non-null
        // value.
        if (intent.getStringExtra(pathKey) != null) {
            imagePath = intent.getStringExtra(pathKey)!!
            showImage(imagePath)
        } else {
            photoView.setImageResource(R.drawable.img_load_bg)

            Toast.makeText(
                this.applicationContext,
                resources.getString(R.string.load_img_error),
                Toast.LENGTH_SHORT
            ).show()
            // finish() does not return from onCreate, so the event below is still reported for a
            // failed load.
            finish()
        }
        // Dot umeng
        UMPostUtils.onEvent(this.applicationContext, StringTable.popupShowEvent)
    }


    /**
     * 收到新的Intent时，如图片路径变化则重新显示图片
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        if (intent != null) {
            val pathKey = decode(
                shortArrayOf(17704, 17708, 17696, 17702, 17700, 17711, 17696, 17708, 17700),
                17729
            )
            // Reload only when a path comes and differs, so repeated deliveries of the same
            // screenshot do not restart loading.
            if ((intent.getStringExtra(pathKey) ?: imagePath) != imagePath) {
                // !! holds because the elvis above falls back to imagePath on null, so a differing
                // value cannot be null.
                imagePath = intent.getStringExtra(pathKey)!!
                showImage(imagePath)
            }
        }
    }

    private val deleteLauncher = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        if (result.resultCode == RESULT_OK) {
            MediaStoreHelper.scanFile(this.applicationContext, imagePath)
            Toast.makeText(
                this.applicationContext,
                resources.getString(R.string.delete_ok),
                Toast.LENGTH_SHORT
            ).show()
            finish()
            // 发送广播
            sendBroadcast(Intent(StringTable.deleteBroadcastAction))
            LocalBroadcastManager.getInstance(this.applicationContext).sendBroadcast(Intent(StringTable.deleteLocalBroadcastAction))
        }
        // The dialog is closed whatever the result code, including when the user refuses the
        // system prompt.
        DialogManager.dismissDialog()
    }

    /**
     * Each call replaces all four click listeners. Share and edit capture the path argument, while
     * delete reads imagePath when the user confirms.
     */
    private fun showImage(path: String) {
        ImageLoader.with(this)
            .load(path)
            .placeholder(R.drawable.img_load_bg)
            .error(R.drawable.img_load_error_bg)
            .fallback(R.drawable.img_load_error_bg)
            .into(photoView)

        closeButton.setOnClickListener() {
            finish()
        }

        shareLayout.setOnClickListener() {
            UMPostUtils.onEvent(this.applicationContext, StringTable.shareClickEvent)
            // 222 is the same request code that onActivityResult checks, and it closes the popup
            // when that result returns.
            ShareHelper.shareImage(this, path, 222)
        }

        editLayout.setOnClickListener() {
            UMPostUtils.onEvent(this.applicationContext, StringTable.editClickEvent)
            val intent =
                Intent(this, EditImgActivity::class.java).putExtra(
                    decode(
                        shortArrayOf(1504, 1508, 1512, 1518, 1516, 1511, 1512, 1508, 1516),
                        1417
                    ),
                    path
                )
            startActivity(intent)
            // The popup closes once the editor is launched and only the editor stays open.
            finish()
        }

        deleteLayout.setOnClickListener() {
            UMPostUtils.onEvent(this.applicationContext, StringTable.deleteClickEvent)
            val title = resources.getString(R.string.delete_text)
            val message = resources.getString(R.string.isdelete)
            val ok = resources.getString(R.string.ok_text)
            val cancel = resources.getString(R.string.cancel_text)
            DialogManager.showDialog(
                this,
                title,
                message,
                ok,
                cancel,
                object : DialogManager.Companion.ClickListener {
                    override fun onConfirm() {
                        UMPostUtils.onEvent(
                            this@ScreenshotPopupActivity.applicationContext,
                            StringTable.deleteConfirmEvent
                        )
                        // Versions above Q go through the system delete prompt, whose outcome
                        // arrives asynchronously in deleteLauncher. Older versions delete the file
                        // here and report the result at once.
                        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                            MediaStoreHelper.requestDelete(
                                this@ScreenshotPopupActivity.applicationContext,
                                arrayOf(imagePath),
                                deleteLauncher
                            )
                        }else {
                            if (MediaStoreHelper.deleteImage(
                                    imagePath,
                                    this@ScreenshotPopupActivity.applicationContext
                                )
                            ) {
                                MediaStoreHelper.scanFile(this@ScreenshotPopupActivity.applicationContext, imagePath)
                                Toast.makeText(
                                    this@ScreenshotPopupActivity,
                                    resources.getString(R.string.delete_ok),
                                    Toast.LENGTH_SHORT
                                ).show()
                                finish()
                            } else {
                                Toast.makeText(
                                    this@ScreenshotPopupActivity,
                                    resources.getString(R.string.delete_failed),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                            // On this branch both broadcasts are sent whether or not the delete
                            // succeeded.
                            sendBroadcast(Intent(StringTable.deleteBroadcastAction))
                            LocalBroadcastManager.getInstance(this@ScreenshotPopupActivity.applicationContext)
                                .sendBroadcast(Intent(StringTable.deleteLocalBroadcastAction))
                            // On the newer-version branch the dialog is instead closed in the
                            // deleteLauncher callback.
                            DialogManager.dismissDialog()
                        }
                    }

                    override fun onCancel() {
                        UMPostUtils.onEvent(
                            this@ScreenshotPopupActivity.applicationContext,
                            StringTable.deleteCancelEvent
                        )
                        DialogManager.dismissDialog()
                    }
                })
        }
    }

    /**
     * 分享图片后，关闭当前Activity
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result code is ignored, so any return from the share request closes the popup.
        if (requestCode == 222) {
            finish()
        }
    }

    override fun onPause() {
        // Reported before super.onPause(), mirroring onResume, which reports before
        // super.onResume().
        UMPostUtils.onActivityPause(this.applicationContext)
        super.onPause()
    }

    override fun onResume() {
        UMPostUtils.onActivityResume(this.applicationContext)
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration in onCreate. Because the receiver is registered
        // unconditionally, this call always has a match.
        unregisterReceiver(receiver)
    }

    /**
     * 重新设置截图
     */
    inner class RefreshImgReceiveBroad : BroadcastReceiver() {

        /**
         * As an inner class it reads and updates the activity's imagePath and calls showImage
         * directly.
         */
        override fun onReceive(context: Context, intent: Intent) {
            val pathKey = decode(
                shortArrayOf(26703, 26699, 26695, 26689, 26691, 26696, 26695, 26699, 26691),
                26662
            )
            // A broadcast without the extra falls back to imagePath and compares equal, so nothing
            // reloads. For example, if imagePath is "a" and the extra is "a", nothing happens, but
            // an extra of "b" reloads and rebinds the listeners.
            if ((intent.getStringExtra(pathKey) ?: imagePath) != imagePath) {
                imagePath = intent.getStringExtra(pathKey)!!
                showImage(imagePath)
            }
        }

    }

    companion object {
        // 逐字符异或还原字符串
        private fun decode(data: ShortArray, key: Int): String {
            // The output has the same length as data, so an empty array gives an empty string.
            // Each element is widened to Int, XORed with key, and truncated to 16 bits by
            // toChar(); for example, 0x0105 xor 0x0100 gives 0x0005.
            val chars = CharArray(data.size)
            for (i in data.indices) {
                chars[i] = (data[i].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }

}
