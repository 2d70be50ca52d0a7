/*
 * Runs a foreground service that shows a small draggable button over other apps and captures the
 * screen through MediaProjection when the button is tapped or a control broadcast asks for it.
 * onStartCommand stores the projection grant once. startScreen then hides the button, builds an
 * ImageReader and a virtual display that mirrors the screen into it, and reads one frame. The
 * frame is turned into a bitmap and saved as a JPEG through MediaStoreHelper, followed by haptic,
 * sound and toast feedback, saved-screenshot broadcasts, an optional ShotHelper pass and an
 * optional ScreenshotPopupActivity. recycle restores the button and releases the reader, display
 * and projection after each capture, while reset clears the grant and sends the user to
 * MediaProjectionActivity when projection setup fails. The window layout params are shared state,
 * edited in place by onCreate, configuration changes and drag gestures.
 */
package com.belnofen.click.ido.screenshotHelper.service

import android.annotation.SuppressLint
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PixelFormat
import android.graphics.Point
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.Image
import android.media.ImageReader
import android.media.MediaActionSound
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.AsyncTask
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Vibrator
import android.view.GestureDetector
import android.view.Gravity
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zenvivel.umlibrary.UMPostUtils
import com.hysdmwlkj.kmfjpapp.R
import com.belnofen.click.ido.screenshotHelper.MyApplication
import com.belnofen.click.ido.screenshotHelper.activity.MediaProjectionActivity
import com.belnofen.click.ido.screenshotHelper.activity.ScreenshotPopupActivity

import app.dialog.BitmapUtils
import app.dialog.ImageFilter
import app.dialog.MediaStoreHelper
import app.dialog.NotificationSwitch
import app.dialog.SettingsKeys
import utils.ShotHelper
import app.dialog.StringTable

/**
 * Most members dereference the fields below with !!, so they rely on onCreate having filled them
 * before any command, broadcast or touch arrives.
 */
class FloatBtnService : Service() {
    /**
     * The one params object is reused for every addView and updateViewLayout call, so a drag and a
     * rotation both change the same x, y and size values.
     */
    private var mLayoutParams: WindowManager.LayoutParams? = null
    private var mWindowManager: WindowManager? = null
    private var mMediaProjectionManager: MediaProjectionManager? = null
    private var mMediaProjection: MediaProjection? = null
    private var mVirtualDisplay: VirtualDisplay? = null
    /**
     * A new reader is made for each capture by initImageReader, and recycle closes it, so this
     * field only holds a live reader during a capture.
     */
    private var mImageReader: ImageReader? = null
    private var mReceiver = ControlReceiver()
    /**
     * Holds the screen-capture grant taken from the first start command that carries one; while it
     * is non-null, later grants are ignored. Every capture builds a new projection from it
     * together with resultCode.
     */
    private var mResultData: Intent? = null
    private var resultCode = 0
    private var mScreenWidth = 0
    private var mScreenHeight = 0
    private var mScreenDpi = 0  // 屏幕密度
    private var mFloatBtn: ImageView? = null //悬浮窗
    private val mCameraSound = MediaActionSound() //开启相机快门声

    private var mGestureDetector: GestureDetector? = null
    /**
     * Tracks whether mFloatBtn is currently attached to the window manager, so addView and
     * removeView are not called twice for the same view.
     */
    private var mBtnIsShow = false

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //每次旋转屏幕，都更新浮窗位置到中
        val point = Point()
        mWindowManager?.defaultDisplay?.getRealSize(point)
        mScreenWidth = point.x
        mScreenHeight = point.y
        mLayoutParams!!.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        mLayoutParams!!.x = mScreenWidth
        mLayoutParams!!.y = 100
        mLayoutParams!!.width = 90
        mLayoutParams!!.height = 90
        // updateViewLayout throws for a view that is not attached, so the layout is only pushed
        // when the button is shown; otherwise the new params take effect on the next addView.
        if (mFloatBtn != null && mBtnIsShow) {
            mWindowManager!!.updateViewLayout(mFloatBtn, mLayoutParams)
        }
    }

    override fun onCreate() {
        super.onCreate()
        //创建一个通知
        NotificationSwitch.update(applicationContext, SettingsKeys.SettingsStore.isShowHint(applicationContext))
        // Promotes the service to the foreground with the notification built by NotificationSwitch
        // right after its state is updated from the hint setting.
        startForeground(NotificationSwitch.notificationId(), NotificationSwitch.buildNotification()!!)
        val controlFilter = IntentFilter(StringTable.floatButtonControlAction)
        // From API 33 the receiver is registered as not exported, so broadcasts from other apps do
        // not reach ControlReceiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mReceiver, controlFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(mReceiver, controlFilter)
        }
        //加载开启快门声
        mCameraSound.load(MediaActionSound.SHUTTER_CLICK)
        // Button touches go through this detector: a single tap starts a capture and a scroll
        // drags the window.
        mGestureDetector = GestureDetector(applicationContext, GestureTouchListener())
        //为了方便拖动，显示的小图片以WindowManager 窗口的方式放置在所有应用程序的最上层
        mLayoutParams = WindowManager.LayoutParams()
        mWindowManager = getSystemService(decode(STRINGS, 326, 332, 31192)) as WindowManager
        // 获取DisplayMetrics对象
        val metrics = resources.displayMetrics
        // 获取屏幕密度
        mScreenDpi = metrics.densityDpi
        // getRealSize includes the system bars, so the capture size used by initImageReader and
        // virtualDisplay covers the whole physical screen.
        val point = Point()
        mWindowManager!!.defaultDisplay.getRealSize(point)
        mScreenWidth = point.x // 获得屏幕宽度
        mScreenHeight = point.y // 获得屏幕高度

        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O; older versions use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayoutParams!!.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        } else {
            mLayoutParams!!.type = WindowManager.LayoutParams.TYPE_PHONE
        }
        mLayoutParams!!.format = PixelFormat.RGBA_8888

        // NOT_FOCUSABLE leaves key input with the app underneath, and NOT_TOUCH_MODAL lets touches
        // outside the 90×90 window pass to the windows behind it.
        mLayoutParams!!.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL

        mLayoutParams!!.gravity = Gravity.CENTER_VERTICAL or Gravity.LEFT
        mLayoutParams!!.x = mScreenWidth
        mLayoutParams!!.y = 100
        mLayoutParams!!.width = 90
        mLayoutParams!!.height = 90

        // 创建一个ImageView
        mFloatBtn = ImageView(applicationContext)
        mFloatBtn!!.setImageBitmap(
            BitmapFactory.decodeResource(
                resources,
                R.drawable.ball_bg
            )
        )
        // Returns the detector's result; because onDown returns true, the detector keeps receiving
        // the rest of each gesture.
        mFloatBtn!!.setOnTouchListener { v, event ->
            mGestureDetector!!.onTouchEvent(event)
        }
        // The button appears at startup only when the auto-scan setting is on; otherwise it waits
        // for control code 0.
        if (SettingsKeys.SettingsStore.isAutoScan(this)) {
            showButtonView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        //销毁
        if (mFloatBtn != null && mBtnIsShow && mWindowManager != null) {
            mWindowManager!!.removeView(mFloatBtn)
        }
        mBtnIsShow = false
        // The virtual display is released before the projection is stopped, and the receiver
        // registered in onCreate is unregistered here to match.
        stopVirtual()
        tearDownMediaProjection()
        unregisterReceiver(mReceiver)
        mCameraSound.release()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // The grant is read only while none is stored; a command that carries one starts a capture
        // right away.
        if (mResultData == null) {
            val key = decode(STRINGS, 395, 406, -1318)
            val data = if (intent != null) intent.getParcelableExtra<Intent>(key) else null
            if (data != null) {
                mResultData = data
                // Falls back to -1 when the result code extra is missing.
                resultCode = intent!!.getIntExtra(decode(STRINGS, 406, 417, -7645), -1)
                startScreen()
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

    fun removeButtonView() {
        // Can be called repeatedly: removeView runs only while the button is attached, and the
        // flag ends false either way.
        if (mBtnIsShow) {
            mWindowManager!!.removeView(mFloatBtn)
        }
        mBtnIsShow = false
    }

    fun showButtonView() {
        // addView can throw, for example when overlay permission is missing. The catch leaves the
        // flag false, so a later call tries again.
        try {
            if (!mBtnIsShow) {
                mWindowManager!!.addView(mFloatBtn, mLayoutParams)
            }
            mBtnIsShow = true
        } catch (e: Exception) {
            mBtnIsShow = false
            e.printStackTrace()
        }
    }

    fun vibrate(milliseconds: Long) {
        // Uses the single-argument vibrate call, which vibrates once for the given number of
        // milliseconds.
        val vib = getSystemService(decode(STRINGS, 417, 425, 27023)) as Vibrator
        vib.vibrate(milliseconds)
    }

    private inner class ControlReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Codes are 0 show button, 1 hide button, 2 report the event and capture after 800 ms,
            // 3 reapply the hint setting to the notification, and 4 pass false to
            // NotificationSwitch.update. A missing key gives -1, which matches no branch, so
            // nothing happens.
            when (intent!!.getIntExtra(CONTROL_KEY, -1)) {
                0 -> showButtonView()
                1 -> removeButtonView()
                2 -> {
                    UMPostUtils.onEvent(applicationContext, StringTable.broadcastShotEvent)
                    // Handler() binds to the looper of the thread running onReceive, which is the
                    // main thread because the receiver was registered without a handler.
                    Handler().postDelayed({ startScreen() }, 800)
                }
                3 -> NotificationSwitch.update(
                    applicationContext,
                    SettingsKeys.SettingsStore.isShowHint(applicationContext)
                )
                4 -> NotificationSwitch.update(applicationContext, false)
            }
        }
    }

    /**
     * 开始截屏
     */
    private fun startScreen() {
        // The button is hidden first so it is not part of the captured frame; recycle or SaveTask
        // makes it visible again.
        mFloatBtn!!.visibility = View.GONE
        // The reader must exist before the projection is set up, because virtualDisplay renders
        // into the reader's surface.
        initImageReader()
        setUpMediaProjection()
        val handler = Handler()
        // The frame is read 250 ms after the first image arrives, on the handler of the thread
        // that called startScreen. Later images post no second read. Exceptions thrown inside the
        // delayed block are not caught by this try.
        mImageReader!!.setOnImageAvailableListener({ imageReader ->
            try {
                // Clearing the listener at the first image ensures only one frame is handled per
                // capture.
                imageReader.setOnImageAvailableListener(null, null)
                handler.postDelayed({
                    val image = getImg(imageReader)
                    // A null image means getImg ran out of attempts; recycle then restores the
                    // button and releases resources without showing a toast.
                    if (image != null) {
                        // saveJpeg copies the pixels out before the image is closed, since closing
                        // returns the buffer to the reader.
                        saveJpeg(image)
                        image.close()
                    } else {
                        recycle()
                    }
                }, 250)

            } catch (e: Exception) {
                e.printStackTrace()
                recycle()
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.screenshot_failed),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }, null)
    }

    @SuppressLint("NewApi")
    private fun setUpMediaProjection() {
        try {
            // Without a stored grant no projection can be made, so reset stops the service and
            // sends the user back to MediaProjectionActivity.
            if (mResultData != null) {
                if (mMediaProjectionManager == null) {
                    mMediaProjectionManager =
                        applicationContext.getSystemService(decode(STRINGS, 109, 125, 17922)) as MediaProjectionManager
                }
                // If this yields null, the !! in virtualDisplay throws; that exception is caught
                // there and reset runs.
                mMediaProjection =
                    mMediaProjectionManager?.getMediaProjection(resultCode, mResultData!!)
                virtualDisplay()
            } else {
                reset()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            reset()
        }
    }

    @SuppressLint("NewApi")
    private fun virtualDisplay() {
        try {
            // AUTO_MIRROR mirrors the default display into the reader's surface at the stored size
            // and density; any failure resets the service.
            mVirtualDisplay = mMediaProjection!!.createVirtualDisplay(
                decode(STRINGS, 268, 293, -16720), mScreenWidth, mScreenHeight, mScreenDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mImageReader!!.surface, null, null
            )
        } catch (e: Exception) {
            e.printStackTrace()
            reset()
        }
    }

    private fun initImageReader() {
        // With maxImages 1 the reader holds at most one frame. RGBA_8888 matches the ARGB_8888
        // bitmap layout that saveJpeg copies the buffer into.
        mImageReader = ImageReader.newInstance(mScreenWidth, mScreenHeight, PixelFormat.RGBA_8888, 1)
    }

    private var retryCount = 0
    private fun getImg(imageReader: ImageReader): Image? {
        // Retries right away, with no delay. The shared counter limits this to four
        // acquireLatestImage calls in total.
        var image = imageReader.acquireLatestImage()
        if (image == null && retryCount < 3) {
            retryCount++
            return getImg(imageReader)
        }
        // Once the counter has reached 3, null is returned. The counter is cleared on every path,
        // so the next capture starts from zero.
        if (retryCount >= 3) {
            retryCount = 0
            image = null
        } else {
            retryCount = 0
        }
        return image
    }

    private fun saveJpeg(image: Image) {
        val width = image.width
        val height = image.height
        val planes = image.planes
        val buffer = planes[0].buffer
        val pixelStride = planes[0].pixelStride
        val rowStride = planes[0].rowStride
        // Rows can be wider than the image. For example, width 1080, pixelStride 4 and rowStride
        // 4352 give 4352 − 4320 = 32 bytes of padding, which is 8 extra pixels, so the bitmap is
        // 1088 wide before the crop.
        val rowPadding = rowStride - pixelStride * width
        // create bitmap
        var bmp: Bitmap? = Bitmap.createBitmap(
            width + rowPadding / pixelStride, height,
            Bitmap.Config.ARGB_8888
        )
        // The padded bitmap matches the buffer row for row, so the copy lines up; the next line
        // then crops back to the real width.
        bmp!!.copyPixelsFromBuffer(buffer)
        bmp = Bitmap.createBitmap(bmp, 0, 0, width, height)
        if (bmp != null) {
            val fileImageName: String = MediaStoreHelper.generateFileName()
            val fileImagePath: String =
                MediaStoreHelper.getSaveDirectory()
            // The directory is created before writing. The full path is directory plus file name
            // joined with no separator, so the directory string must end with one.
            MediaStoreHelper.ensureDirectory(fileImagePath)
            BitmapUtils.saveToFile(
                bmp,
                fileImagePath + fileImageName,
                Bitmap.CompressFormat.JPEG
            )
            val filePath = "$fileImagePath$fileImageName"
            MediaStoreHelper.scanFile(
                applicationContext,
                filePath
            )
            MediaStoreHelper.addImagePath(filePath)
            // FLAG_IGNORE_GLOBAL_SETTING makes the haptic pulse play even when the user has turned
            // haptic feedback off globally.
            mFloatBtn?.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
            if (SettingsKeys.SettingsStore.isSound(applicationContext)) {
                mCameraSound.play(MediaActionSound.SHUTTER_CLICK)
            }
            Toast.makeText(
                applicationContext,
                resources.getString(R.string.screenshot_success),
                Toast.LENGTH_SHORT
            ).show()
            // 是否自动识别
            if (SettingsKeys.SettingsStore.isAutoScan(applicationContext)) {
                // With auto-scan on, the popup flow starts only when ShotHelper reports it has
                // finished, whatever its success flag is.
                val shotHelper = ShotHelper(applicationContext)
                shotHelper.capture(bmp, object : ShotHelper.ShotCallback {
                    override fun onStartShot() {}
                    override fun onFinishShot(success: Boolean) {
                        startPopActivity(filePath)
                    }
                }, true, true)
            } else {
                startPopActivity(filePath)
            }
        } else {
            Toast.makeText(
                applicationContext,
                resources.getString(R.string.screenshot_failed),
                Toast.LENGTH_SHORT
            ).show()
        }
        // Runs on every outcome, so each capture ends with the button visible and the reader,
        // display and projection released.
        recycle()
    }

    private fun startPopActivity(path: String) {
        // The saved event is sent both as a normal broadcast and through LocalBroadcastManager, so
        // receivers of either kind see it.
        sendBroadcast(Intent(StringTable.screenshotSavedAction))
        LocalBroadcastManager.getInstance(applicationContext)
            .sendBroadcast(Intent(StringTable.localScreenshotSavedAction))
        // 是否编辑
        if (SettingsKeys.SettingsStore.isPopupAfterShot(applicationContext)) {
            val intent = Intent(application, ScreenshotPopupActivity::class.java)
            // NEW_TASK is required when a service, not an activity, starts an activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.putExtra(decode(STRINGS, 236, 245, -10119), path)
            startActivity(intent)
        }
    }

    fun openPopup(path: String?) {
        // Opens the popup with no setting check; SaveTask checks isPopupAfterShot before calling
        // it.
        val intent = Intent(application, ScreenshotPopupActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(decode(STRINGS, 209, 218, -18502), path)
        startActivity(intent)
    }

    @SuppressLint("NewApi")
    private fun tearDownMediaProjection() {
        // Stops the projection and drops the reference. This runs only from onDestroy; recycle
        // stops the projection but keeps the reference.
        if (mMediaProjection != null) {
            mMediaProjection!!.stop()
            mMediaProjection = null
        }
    }

    private fun recycle() {
        // Each capture creates a new projection from the stored grant, so stopping the current one
        // here does not end later captures.
        mFloatBtn!!.visibility = View.VISIBLE
        if (mImageReader != null) {
            mImageReader!!.setOnImageAvailableListener(null, null)
            mImageReader!!.close()
        }
        stopVirtual()
        if (mMediaProjection != null) {
            mMediaProjection!!.stop()
        }
    }

    private fun stopVirtual() {
        // Returns early when there is no display, so this can be called repeatedly, as recycle and
        // onDestroy do.
        if (mVirtualDisplay == null) {
            return
        }
        mVirtualDisplay!!.release()
        mVirtualDisplay = null
    }

    /**
     * Saves one image off the main thread: doInBackground stops the projection, converts and
     * closes the image, and writes the JPEG. onPostExecute then registers the file, runs
     * ImageFilter.saveImage and gives the same feedback and popup flow as saveJpeg.
     */
    inner class SaveTask : AsyncTask<Image, Void, Bitmap?>() {
        private val fileImageName: String
        private val fileImagePath: String

        init {
            // The name and directory are fixed once at construction, so the background write and
            // onPostExecute use the same path.
            fileImageName = MediaStoreHelper.generateFileName()
            fileImagePath =
                MediaStoreHelper.getSaveDirectory()
        }

        override fun doInBackground(vararg images: Image): Bitmap? {
            if (mMediaProjection != null) {
                mMediaProjection!!.stop()
            }
            // No image returns null, which onPostExecute turns into a failure toast.
            if (images.isEmpty()) {
                return null
            }
            val image = images[0]
            val width = image.width
            val height = image.height
            val planes = image.planes
            val buffer = planes[0].buffer
            val pixelStride = planes[0].pixelStride
            val rowStride = planes[0].rowStride
            val rowPadding = rowStride - pixelStride * width
            // create bitmap
            var bmp: Bitmap? = Bitmap.createBitmap(
                width + rowPadding / pixelStride, height,
                Bitmap.Config.ARGB_8888
            )
            bmp!!.copyPixelsFromBuffer(buffer)
            bmp = Bitmap.createBitmap(bmp, 0, 0, width, height)
            // The bitmap now holds its own copy of the pixels, so the image can be closed before
            // the file is written.
            image.close()
            BitmapUtils.saveToFile(
                bmp,
                fileImagePath + fileImageName,
                Bitmap.CompressFormat.JPEG
            )
            return bmp
        }

        @SuppressLint("WrongConstant")
        override fun onPostExecute(bitmap: Bitmap?) {
            super.onPostExecute(bitmap)
            if (bitmap != null) {
                val filePath = "$fileImagePath$fileImageName"
                MediaStoreHelper.scanFile(applicationContext, filePath)
                MediaStoreHelper.addImagePath(filePath)
                val filterFile = ImageFilter.saveImage(
                    applicationContext,
                    filePath,
                    fileImageName,
                    bitmap.width,
                    bitmap.height
                )
                // A null result from ImageFilter.saveImage counts as failure: the saved file is
                // deleted and a failure toast is shown.
                if (filterFile != null) {
                    if (SettingsKeys.SettingsStore.isSound(applicationContext)) {
                        mCameraSound.play(MediaActionSound.SHUTTER_CLICK)
                    }
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.screenshot_success),
                        Toast.LENGTH_SHORT
                    ).show()
                    sendBroadcast(Intent(StringTable.screenshotSavedAction))
                    LocalBroadcastManager.getInstance(applicationContext)
                        .sendBroadcast(Intent(StringTable.localScreenshotSavedAction))
                    // 是否自动识别
                    if (SettingsKeys.SettingsStore.isAutoScan(applicationContext)) {
                        val shotHelper = ShotHelper(applicationContext)
                        shotHelper.capture(bitmap, object : ShotHelper.ShotCallback {
                            override fun onStartShot() {}
                            override fun onFinishShot(success: Boolean) {
                                // The bitmap is recycled only after ShotHelper finishes, since
                                // ShotHelper was given this bitmap.
                                bitmap.recycle()
                                // 是否编辑
                                if (SettingsKeys.SettingsStore.isPopupAfterShot(applicationContext)) {
                                    openPopup(filePath)
                                }
                                System.gc()
                            }
                        }, true, true)
                    } else {
                        bitmap.recycle()
                        // 是否编辑
                        if (SettingsKeys.SettingsStore.isPopupAfterShot(applicationContext)) {
                            openPopup(filePath)
                        }
                        System.gc()
                    }
                } else {
                    bitmap.recycle()
                    MediaStoreHelper.deleteImage(filePath, applicationContext)
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.screenshot_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.screenshot_failed),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // The button becomes visible again for every outcome, matching the hide done in
            // startScreen.
            mFloatBtn!!.visibility = View.VISIBLE
        }
    }

    /**
     * Clears the application's stored launch intent and projection manager, removes the
     * notification, leaves the foreground and starts MediaProjectionActivity before stopping. A
     * new service instance begins with no grant.
     */
    private fun reset() {
        (application as MyApplication).launchIntent = null
        (application as MyApplication).projectionManager = null
        NotificationSwitch.dismiss()
        stopForeground(true)
        val intent = Intent(this, MediaProjectionActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        stopSelf()
    }

    /**
     * Dragging moves the window by the total movement since the finger went down, not by the step
     * distances onScroll receives.
     */
    private inner class GestureTouchListener : GestureDetector.OnGestureListener {
        var downX = 0
        var downY = 0
        var paramX = 0
        var paramY = 0
        /**
         * Records the finger's screen position and the window's position at touch-down; onScroll
         * measures from both.
         */
        override fun onDown(event: MotionEvent): Boolean {
            downX = event.rawX.toInt()
            downY = event.rawY.toInt()
            paramX = mLayoutParams!!.x
            paramY = mLayoutParams!!.y
            return true
        }

        override fun onShowPress(event: MotionEvent) {}
        @RequiresApi(Build.VERSION_CODES.M)
        override fun onSingleTapUp(event: MotionEvent): Boolean {
            // On API 23 to 32 a tap captures only if the permission named by the gesture table is
            // granted, otherwise a failure toast is shown. On other API levels it captures
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                if ((checkSelfPermission(decode(GESTURE_STRINGS, 16, 57, -2309))) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    startScreen()
                } else {
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.screenshot_failed),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                startScreen()
            }
            // The tap event is reported whether or not a capture was started.
            UMPostUtils.onEvent(applicationContext, StringTable.floatButtonTapEvent)
            return true
        }

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            // Example: down at (500, 800) with the window at x 1080, y 100; finger now at (450,
            // 900) gives dx −50 and dy 100, so the window moves to x 1030, y 200.
            val dx = e2.rawX.toInt() - downX
            val dy = e2.rawY.toInt() - downY
            mLayoutParams!!.x = paramX + dx
            mLayoutParams!!.y = paramY + dy
            mWindowManager!!.updateViewLayout(mFloatBtn, mLayoutParams)
            return true
        }

        override fun onLongPress(event: MotionEvent) {}
        override fun onFling(
            e1: MotionEvent,
            e2: MotionEvent,
            velocityX: Float,
            velocityY: Float
        ): Boolean {
            // Returning false leaves flings unhandled; the drag already followed the finger
            // through onScroll.
            return false
        }
    }

    companion object {
        /**
         * Text used by the service, read only through decode with a start, end and key for each
         * entry.
         */
        private val STRINGS = shortArrayOf(9072, 9068, 9069, 9079, 8992, 9012, 6638, 6645, 6636, 6636, 6560, 6627, 6625, 6638,
            6638, 6639, 6644, 6560, 6626, 6629, 6560, 6627, 6625, 6643, 6644, 6560, 6644, 6639, 6560, 6638, 6639, 6638,
            6573, 6638, 6645, 6636, 6636, 6560, 6644, 6649, 6640, 6629, 6560, 6627, 6639, 6637, 6574, 6639, 6638, 6629,
            6574, 6627, 6636, 6633, 6627, 6635, 6574, 6633, 6628, 6639, 6574, 6643, 6627, 6642, 6629, 6629, 6638, 6643,
            6632, 6639, 6644, 6600, 6629, 6636, 6640, 6629, 6642, 6574, 6605, 6649, 6593, 6640, 6640, 6636, 6633, 6627,
            6625, 6644, 6633, 6639, 6638, 6229, 6212, 6212, 6232, 6237, 6231, 6229, 6208, 6237, 6235, 6234, 6263, 6235,
            6234, 6208, 6225, 6220, 6208, 18031, 18023, 18022, 18027, 18019, 18013, 18034, 18032, 18029, 18024, 18023,
            18017, 18038, 18027, 18029, 18028, 22976, 23003, 22978, 22978, 22926, 22989, 22991, 22976, 22976, 22977,
            23002, 22926, 22988, 22987, 22926, 22989, 22991, 23005, 23002, 22926, 23002, 22977, 22926, 22976, 22977,
            22976, 22915, 22976, 23003, 22978, 22978, 22926, 23002, 22999, 23006, 22987, 22926, 22991, 22976, 22986,
            23004, 22977, 22983, 22986, 22912, 22979, 22987, 22986, 22983, 22991, 22912, 23006, 23004, 22977, 22980,
            22987, 22989, 23002, 22983, 22977, 22976, 22912, 23011, 22987, 22986, 22983, 22991, 23038, 23004, 22977,
            22980, 22987, 22989, 23002, 22983, 22977, 22976, 23011, 22991, 22976, 22991, 22985, 22987, 23004, -18477,
            -18473, -18469, -18467, -18465, -18476, -18469, -18473, -18465, -13838, -13853, -13853, -13825, -13830,
            -13840, -13838, -13849, -13830, -13828, -13827, -13872, -13828, -13827, -13849, -13834, -13845, -13849,
            -10224, -10220, -10216, -10210, -10212, -10217, -10216, -10220, -10212, 23286, 23231, 23194, 23219, 23228,
            23222, 23230, 23223, 23200, 25989, 26009, 26008, 25986, 26069, 26049, -1172, -1168, -1167, -1173, -1220,
            -1240, -4580, -4516, -16679, -16684, -16673, -16657, -16701, -16685, -16702, -16683, -16683, -16674, -16657,
            -16701, -16685, -16702, -16683, -16683, -16674, -16701, -16657, -16680, -16683, -16676, -16704, -16683,
            -16702, -32252, -32253, -32231, -32248, -32253, -32231, -14214, -14223, -14237, -14249, -14213, -14214,
            -14222, -14211, -14221, 31822, 31839, 31839, 31811, 31814, 31820, 31822, 31835, 31814, 31808, 31809, 31852,
            31808, 31809, 31835, 31818, 31831, 31835, 31151, 31153, 31158, 31164, 31159, 31151, 31551, 31524, 31549,
            31549, 31601, 31538, 31536, 31551, 31551, 31550, 31525, 31601, 31539, 31540, 31601, 31538, 31536, 31522,
            31525, 31601, 31525, 31550, 31601, 31551, 31550, 31551, 31612, 31551, 31524, 31549, 31549, 31601, 31525,
            31528, 31521, 31540, 31601, 31536, 31551, 31541, 31523, 31550, 31544, 31541, 31615, 31527, 31544, 31540,
            31526, 31615, 31494, 31544, 31551, 31541, 31550, 31526, 31516, 31536, 31551, 31536, 31542, 31540, 31523,
            -1357, -1356, -1362, -1345, -1356, -1362, -1403, -1346, -1349, -1362, -1349, -7606, -7603, -7593, -7610,
            -7603, -7593, -7556, -7616, -7604, -7609, -7610, 27129, 27110, 27117, 27133, 27118, 27131, 27104, 27133,
            32552, 32563, 32554, 32554, 32614, 32549, 32551, 32552, 32552, 32553, 32562, 32614, 32548, 32547, 32614,
            32549, 32551, 32565, 32562, 32614, 32562, 32553, 32614, 32552, 32553, 32552, 32619, 32552, 32563, 32554,
            32554, 32614, 32562, 32575, 32566, 32547, 32614, 32551, 32552, 32546, 32564, 32553, 32559, 32546, 32616,
            32553, 32565, 32616, 32528, 32559, 32548, 32564, 32551, 32562, 32553, 32564)

        /**
         * Text used by the gesture listener's permission check.
         */
        private val GESTURE_STRINGS = shortArrayOf(-27508, -27489, -27508, -27513, -27491, -2213, -2289, -6738, -6663, -1783, -18172,
            -18096, -24521, -24480, 25572, -7042, -2406, -2411, -2401, -2423, -2412, -2414, -2401, -2347, -2421,
            -2402, -2423, -2410, -2414, -2424, -2424, -2414, -2412, -2411, -2347, -2388, -2391, -2382, -2385, -2370,
            -2396, -2370, -2397, -2385, -2370, -2391, -2379, -2374, -2377, -2396, -2392, -2385, -2380, -2391, -2374,
            -2372, -2370, -3780, -3795, -3795, -3791, -3788, -3778, -3780, -3799, -3788, -3790, -3789, -3810, -3790,
            -3789, -3799, -3784, -3803, -3799)

        /**
         * Text used for the control extra key.
         */
        private val RECEIVER_STRINGS = shortArrayOf(-3060, -3056, -3055, -3061, -2980, -3000, 29971, 29977, 29972, 29970, 31344, 31329,
            31329, 31357, 31352, 31346, 31344, 31333, 31352, 31358, 31359, 31314, 31358, 31359, 31333, 31348, 31337,
            31333)

        /** The int extra key of the control action; its senders put the command code under it. */
        val CONTROL_KEY get() = decode(RECEIVER_STRINGS, 6, 10, 30069)

        // Strings are stored XOR-encoded; decodes the range [start, end) of the table with the given key.
        private fun decode(data: ShortArray, start: Int, end: Int, key: Int): String {
            // One char per index in [start, end), so decode(data, 6, 10, key) returns a
            // four-character string; each value is XORed with the key and cut to 16 bits by
            // toChar.
            val chars = CharArray(end - start)
            for (i in 0 until end - start) {
                chars[i] = (data[start + i].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }
}
