/*
 * Shows the device's image list in a swipeable pager with a running "n/total" title, and lets the
 * user share, edit or delete the image on screen. onCreate registers a refresh receiver and calls
 * setupViews, which reads the start index from the intent, loads paths from MediaStoreHelper and
 * builds the pager through updatePager. onPageSelected keeps position in step with the visible
 * page. Delete goes through a confirmation dialog, then either a direct delete or, above API 29, a
 * system request whose result comes back through deleteLauncher, and both successful paths end in
 * reloadAfterDelete. position, imagePaths and imageCount are shared by the page listener, the
 * click handlers and the reload paths, and dataChanged decides whether onDestroy broadcasts a
 * change.
 */
package com.belnofen.click.ido.screenshotHelper.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager
import adapter.GalleryPagerAdapter
import app.dialog.DialogManager
import app.dialog.MediaStoreHelper
import app.dialog.ShareHelper
import app.dialog.StringTable
import com.zenvivel.umlibrary.UMPostUtils
import com.hysdmwlkj.kmfjpapp.R
import com.belnofen.click.ido.screenshotHelper.view.ViewPagerFixed

class GalleryActivity : BaseActivity() {

    /**
     * Index of the page on screen. Share, edit and delete all use it to pick a path out of the
     * list, so it has to stay within the current list.
     */
    private var position = 0
    private var currentPath: String? = null
    private var imagePaths: ArrayList<String>? = null
    /**
     * Total shown after the slash in the title. Only updatePager and the refresh receiver set it.
     */
    private var imageCount = 0
    /**
     * Set by reloadAfterDelete. onDestroy reads it to decide whether to send dataChangedAction.
     */
    private var dataChanged = false
    /**
     * Kept so that onDestroy unregisters the same instance that onCreate registered.
     */
    private var refreshReceiver: RefreshReceiveBroad? = null

    /**
     * One adapter instance is reused across every reload: its path list is swapped with
     * setImagePaths, and no new adapter is built.
     */
    private val pagerAdapter = GalleryPagerAdapter(this)

    // UI components using lazy initialization
    private val topBar by lazy { findViewById<RelativeLayout>(R.id.show_top) }
    private val backImage by lazy { findViewById<ImageView>(R.id.gallery_back_img) }
    private val titleView by lazy { findViewById<TextView>(R.id.gallery_title) }
    private val viewPager by lazy { findViewById<ViewPagerFixed>(R.id.viewPager) }
    private val bottomLayout by lazy { findViewById<LinearLayout>(R.id.show_bottom_layout) }
    private val shareEditLayout by lazy { findViewById<LinearLayout>(R.id.bottom_share_edit) }
    private val shareLayout by lazy { findViewById<LinearLayout>(R.id.share_layout) }
    private val editLayout by lazy { findViewById<LinearLayout>(R.id.edit_layout) }
    private val deleteLayout by lazy { findViewById<LinearLayout>(R.id.delete_item_layout) }

    // Activity result launcher for delete operation
    private val deleteLauncher: ActivityResultLauncher<IntentSenderRequest> = registerForActivityResult(
        ActivityResultContracts.StartIntentSenderForResult()
    ) { result ->
        onDeleteResult(result)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setupViews, because each lazy view field calls findViewById on first use
        // and keeps whatever it finds then.
        setContentView(R.layout.activity_gallery)
        refreshReceiver = RefreshReceiveBroad()
        val intentFilter = IntentFilter().apply {
            addAction(StringTable.refreshAction)
        }
        // Registered directly on the activity and only for StringTable.refreshAction. It stays
        // registered until onDestroy.
        registerReceiver(refreshReceiver, intentFilter)
        setupViews()
    }

    /**
     * Reads the start index and path from the intent, loads the list and wires up the pager and
     * buttons. position becomes -1 when the index extra is absent.
     */
    @SuppressLint("SetTextI18n")
    private fun setupViews() {
        // Get intent extras
        position = intent.getIntExtra(decode(0, 7, 2761), -1)
        currentPath = intent.getStringExtra(decode(7, 16, 5224))

        // Load image paths and setup ViewPager
        imagePaths = MediaStoreHelper.getImagePaths()
        // updatePager does nothing for a null or empty list, so the pager then has no adapter and
        // imageCount stays 0.
        updatePager()

        // Set page change listener
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

            override fun onPageScrollStateChanged(state: Int) {}

            // The title is 1-based: selecting page 0 of 5 shows "1/5".
            override fun onPageSelected(p: Int) {
                position = p
                titleView.text = "${position + 1}/$imageCount"
            }
        })

        // Set click listeners
        backImage.setOnClickListener { view -> closeOnBack(this, view) }
        // Each handler is a companion function that receives the activity explicitly and reads its
        // fields from there.
        shareLayout.setOnClickListener { view -> shareImage(this, view) }
        editLayout.setOnClickListener { view -> openEditor(this, view) }
        deleteLayout.setOnClickListener { view -> confirmDelete(this, view) }
    }

    /**
     * Sets imageCount, clamps position and rebinds the shared adapter. For example, with 3 images
     * and position 5, position becomes 2 and the title reads "3/3".
     */
    @SuppressLint("SetTextI18n")
    private fun updatePager() {
        if (imagePaths?.isNotEmpty() == true) {
            imageCount = imagePaths!!.size
            // setAdapter goes back to page 0 and setCurrentItem clamps without onPageSelected, so
            // the position is kept inside the reloaded list here.
            position = minOf(position, imageCount - 1)
            titleView.text = "${position + 1}/${imageCount}"

            pagerAdapter.setImagePaths(imagePaths!!)
            viewPager.setAdapter(pagerAdapter)
            viewPager.setCurrentItem(position)
        }
    }

    /**
     * Runs after a successful delete from either path. It reloads the list, rebinds through
     * updatePager, then hands the same list to the adapter again and refreshes the title. An empty
     * list shows no_pic and closes the activity.
     */
    private fun reloadAfterDelete() {
        // Refresh image list
        imagePaths = MediaStoreHelper.getImagePaths()
        updatePager()
        // Set before the emptiness check, so onDestroy still broadcasts even when this reload ends
        // in finish.
        dataChanged = true

        if (imagePaths?.isNotEmpty() == true) {
            pagerAdapter.setImagePaths(imagePaths!!)
            pagerAdapter.notifyDataSetChanged()
            titleView.text = "${position + 1}/${imageCount}"
        } else {
            Toast.makeText(applicationContext, resources.getString(R.string.no_pic), Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Notify other components if data changed
        if (dataChanged) {
            // Sent through LocalBroadcastManager, so only receivers registered with that manager
            // in this process get it. This differs from the refresh receiver, which is registered
            // on the activity itself.
            LocalBroadcastManager.getInstance(applicationContext)
                .sendBroadcast(Intent(StringTable.dataChangedAction))
            dataChanged = false
        }
        // Pairs with the registration in onCreate. Unregistering a receiver that is not registered
        // throws, so this is the only place it happens.
        unregisterReceiver(refreshReceiver)
    }

    /**
     * Click listener class for confirming delete operation
     */
    class DeleteConfirmListener(private val galleryActivity: GalleryActivity) : DialogManager.Companion.ClickListener {

        /**
         * Dismisses the dialog first. It then re-reads the list from MediaStoreHelper instead of
         * using the activity's copy, and takes the path at the activity's current position.
         */
        override fun onConfirm() {
            DialogManager.dismissDialog()

            UMPostUtils.onEvent(galleryActivity, StringTable.deleteConfirmEvent)

            try {
                // An empty fresh list closes the activity with no_pic and deletes nothing. A null
                // list throws here and is reported by the catch below as delete_failed.
                val imagePaths = MediaStoreHelper.getImagePaths()!!
                if (imagePaths.size == 0) {
                    galleryActivity.finish()
                    Toast.makeText(
                        galleryActivity,
                        galleryActivity.resources.getString(R.string.no_pic),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                // Get current image path
                val currentPath = MediaStoreHelper.getImagePaths()?.get(galleryActivity.position)
                    ?: ""

                // Check Android version for deletion method
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    // API 30+ requests deletion through the result launcher
                    MediaStoreHelper.requestDelete(
                        galleryActivity.applicationContext,
                        arrayOf(currentPath),
                        galleryActivity.deleteLauncher
                    )
                } else {
                    // Simple deletion for older versions
                    val deleted = MediaStoreHelper.deleteImage(
                        currentPath,
                        galleryActivity.applicationContext
                    )

                    // Only a true result reloads. Otherwise the list and page stay as they are and
                    // delete_failed is shown.
                    if (deleted) {
                        galleryActivity.reloadAfterDelete()
                    } else {
                        Toast.makeText(
                            galleryActivity,
                            galleryActivity.resources.getString(R.string.delete_failed),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
            } catch (e: Exception) {
                // The dialog has already been dismissed by then, so a failure while confirming is
                // shown as a failed delete.
                e.printStackTrace()
                Toast.makeText(
                    galleryActivity,
                    galleryActivity.resources.getString(R.string.delete_failed),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }

        /**
         * Cancel only dismisses the dialog and records the event. Nothing is deleted or reloaded.
         */
        override fun onCancel() {
            DialogManager.dismissDialog()
            UMPostUtils.onEvent(galleryActivity, StringTable.deleteCancelEvent)
        }
    }

    /**
     * Handle result from delete operation
     */
    private fun onDeleteResult(result: ActivityResult) {
        // Any other result code, such as the user declining the system prompt, leaves the list and
        // page unchanged.
        if (result.resultCode == Activity.RESULT_OK) {
            // Deletion confirmed, update UI
            reloadAfterDelete()
        }
    }
    /**
     * Rebuilds the list whenever refreshAction arrives and always returns to the first page, so
     * the title becomes "1/n". Unlike updatePager it does not clamp a kept position, because it
     * resets it to 0.
     */
    inner class RefreshReceiveBroad : BroadcastReceiver() {
        @SuppressLint("SetTextI18n")
        override fun onReceive(context: Context, intent: Intent) {
            imagePaths = MediaStoreHelper.getImagePaths()
            imageCount = imagePaths!!.size
            position = 0
            titleView.text = "${position + 1}/${imageCount}"
            pagerAdapter.setImagePaths(imagePaths!!)
            pagerAdapter.notifyDataSetChanged()
            viewPager?.setCurrentItem(position)
        }

    }

    /**
     * Holds the click handlers as functions that take the activity. Because they sit inside the
     * same class, they can still reach its private fields and deleteLauncher.
     */
    companion object {
        // Encoded string data, read through decode()
        private val encoded = shortArrayOf(
            2745, 2726, 2746, 2749, 2720, 2726, 2727,
            5121, 5125, 5129, 5135, 5133, 5126, 5129, 5125, 5133,
            22288, 19389, 23591, -30669,
            4346, 4350, 4338, 4340, 4342, 4349, 4338, 4350, 4342
        )

        /**
         * Builds a string of end - start characters by XOR-ing each entry of encoded from start
         * (inclusive) to end (exclusive) with key. For example, decode(0, 7, key) reads the first
         * seven entries.
         */
        private fun decode(start: Int, end: Int, key: Int): String {
            val chars = CharArray(end - start)
            for (i in 0 until end - start) {
                chars[i] = (encoded[start + i].toInt() xor key).toChar()
            }
            return String(chars)
        }

        /**
         * Close gallery activity and return to previous screen
         */
        private fun closeOnBack(activity: GalleryActivity, v: View) {
            activity.finish()
        }

        /**
         * Share current image
         */
        private fun shareImage(activity: GalleryActivity, v: View) {
            // Any exception here, such as a null imagePaths or a position outside it, is caught
            // and shown as a toast. The number 266 is passed to ShareHelper unchanged.
            try {
                UMPostUtils.onEvent(activity.applicationContext, StringTable.shareClickEvent)
                val currentPath = activity.imagePaths!![activity.position]

                ShareHelper.shareImage(
                    activity,
                    currentPath,
                    266
                )
            } catch (e: Exception) {
                Toast.makeText(activity, decode(16, 20, 1302), Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Open image editor for current image
         */
        private fun openEditor(activity: GalleryActivity, v: View) {
            UMPostUtils.onEvent(activity.applicationContext, StringTable.editClickEvent)
            val intent = Intent(activity.applicationContext, EditImgActivity::class.java)
            // This reads the image at the page the user is currently on, which onPageSelected
            // and updatePager keep up to date.
            val currentPath = activity.imagePaths!![activity.position]
            // The path travels to EditImgActivity as an extra whose key comes from decode.
            intent.putExtra(decode(20, 29, 4243), currentPath)
            activity.startActivity(intent)
        }

        /**
         * Show confirmation dialog before deletion
         */
        private fun confirmDelete(activity: GalleryActivity, v: View) {
            // The dialog only asks. Deleting starts in DeleteConfirmListener.onConfirm, which
            // receives this activity so it can read position and deleteLauncher.
            UMPostUtils.onEvent(activity, StringTable.deleteClickEvent)
            DialogManager.showDialog(
                activity,
                activity.resources.getString(R.string.delete_text),
                activity.resources.getString(R.string.isdelete),
                activity.resources.getString(R.string.ok_text),
                activity.resources.getString(R.string.cancel_text),
                DeleteConfirmListener(activity)
            )
        }
    }
}
