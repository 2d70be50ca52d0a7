/*
 * Runs an image editing screen. It loads a picture from a path passed in the intent and lets the
 * user draw on it, mosaic it, crop it, or turn and flip it, then flattens the edits into a JPEG.
 * The working image is kept in the single bitmap field, which turn, flip and each save step
 * replace. The paint, mosaic and crop layers sit over imageViewTouch, and switchMode chooses which
 * layer takes touches and which panel is shown. Saving runs a chain: MosaicTask bakes in the
 * mosaic layer, PaintTask merges any strokes, CutTask crops when the crop tab is open, and
 * saveBitmapToFile writes the file, sends broadcasts and closes the screen.
 */
package com.belnofen.click.ido.screenshotHelper.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.os.AsyncTask
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.zenvivel.umlibrary.UMPostUtils
import com.hysdmwlkj.kmfjpapp.R
import com.belnofen.click.ido.screenshotHelper.view.ColorGroup
import com.belnofen.click.ido.screenshotHelper.view.ColorRadio
import com.belnofen.click.ido.screenshotHelper.view.crop.CropImageView
import com.belnofen.click.ido.screenshotHelper.view.imageview.ImageViewTouch
import com.belnofen.click.ido.screenshotHelper.view.imageview.ImageViewTouchBase
import com.belnofen.click.ido.screenshotHelper.view.mosaic.MosaicUtils
import com.belnofen.click.ido.screenshotHelper.view.mosaic.MosaicView
import com.belnofen.click.ido.screenshotHelper.view.paint.PaintView

import app.dialog.BitmapUtils
import app.dialog.DialogManager
import app.dialog.ImageFilter
import app.dialog.ImageLoader
import app.dialog.MatrixOverlay
import app.dialog.MatrixValues
import app.dialog.MediaStoreHelper
import app.dialog.StringTable

import com.bumptech.glide.request.target.CustomTarget

import com.bumptech.glide.request.transition.Transition

class EditImgActivity : BaseActivity() {

    /**
     * Each ...Lazy field looks up its view on the first read of .value. None of them may be read
     * before setContentView in onCreate. The plain getters further down unwrap them.
     */
    private val showTopLazy = lazy { findViewById<RelativeLayout>(R.id.show_top) }
    private val backImageLazy = lazy { findViewById<ImageView>(R.id.back_img) }
    private val cancelImageLazy = lazy { findViewById<ImageView>(R.id.cancel_img) }
    private val titleTextLazy = lazy { findViewById<TextView>(R.id.edit_activity_title) }
    private val saveTextLazy = lazy { findViewById<TextView>(R.id.save_text) }
    private val imageViewTouchLazy = lazy { findViewById<ImageViewTouch>(R.id.itemImageView) }

    /**
     * 马赛克操作
     */
    private val mosaicViewLazy = lazy { findViewById<MosaicView>(R.id.mosaicView) }
    /**
     * Points at the same view as mosaicViewLazy, but is assigned in initViews and is nullable. The
     * code below goes through this field.
     */
    private var mosaicView: MosaicView? = null
    /**
     * Shares its layout id with mosaicListLazy. The panels toggle this field, while the reset
     * branch of switchMode toggles the lazy one; the same pairing holds for the paint and rotate
     * lists.
     */
    private var mosaicListView: View? = null

    /**
     * 涂鸦的view
     */
    private val paintViewLazy = lazy { findViewById<PaintView>(R.id.paintView) }
    private var paintView: PaintView? = null
    private var paintListView: View? = null

    /**
     * 裁剪的view
     */
    private val cropViewLazy = lazy { findViewById<CropImageView>(R.id.cropView) }
    /**
     * Left null if the layout has no cropView. CutTask.onPostExecute checks for that, but
     * CutTask.doInBackground uses cropView!!.
     */
    private var cropView: CropImageView? = null

    /**
     * 旋转的 view
     */
    private var rotateListView: View? = null

    /**
     * 传进来的图片
     */
    private var bitmap: Bitmap? = null

    /**
     * 颜色选择
     */
    private var colorGroup: ColorGroup? = null
    /**
     * The colour radios resolve only inside the paint panel's group. onColorChecked reads the
     * group's selected id rather than these views.
     */
    private val colorGroupLazy = lazy { findViewById<ColorGroup>(R.id.cg_colors) }
    private val whiteRadioLazy = lazy { findViewById<ColorRadio>(R.id.rad_white) }
    private val blackRadioLazy = lazy { findViewById<ColorRadio>(R.id.rad_black) }
    private val redRadioLazy = lazy { findViewById<ColorRadio>(R.id.rad_red) }
    private val yellowRadioLazy = lazy { findViewById<ColorRadio>(R.id.rad_yellow) }
    private val greenRadioLazy = lazy { findViewById<ColorRadio>(R.id.rad_green) }


    /**
     * 涂鸦的 task
     */
    private var paintTask: PaintTask? = null

    /**
     * 马赛克A 的 bitmap
     */
    private var baseMosaicBitmap: Bitmap? = null

    /**
     * 马赛克B 的 bitmap
     */
    private var groundGlassBitmap: Bitmap? = null

    /** The bitmap the two effect bitmaps were built from. */
    private var mosaicSource: Bitmap? = null

    /**
     * 马赛克 task
     */
    private var mosaicTask: MosaicTask? = null

    private val revokeImageLazy = lazy { findViewById<ImageView>(R.id.paint_revoke_img) }

    /**
     * 剪切的 task
     */
    private var cutTask: CutTask? = null

    /**
     * 普通马赛克模式
     */
    private val actionBaseLayoutLazy = lazy { findViewById<LinearLayout>(R.id.action_base) }
    private val actionBaseImageLazy = lazy { findViewById<ImageView>(R.id.action_base_img) }

    /**
     * 磨砂模式
     */
    private val groundGlassLayoutLazy = lazy { findViewById<LinearLayout>(R.id.action_ground_glass) }
    private val groundGlassImageLazy = lazy { findViewById<ImageView>(R.id.action_ground_glass_img) }

    private val mosaicRevokeLazy = lazy { findViewById<LinearLayout>(R.id.mosaic_revoke) }

    /**
     * 翻转左右
     */
    private val leftRightLayoutLazy = lazy { findViewById<LinearLayout>(R.id.left_right_layout) }
    private val leftRightImageLazy = lazy { findViewById<ImageView>(R.id.left_right_img) }

    /**
     * 翻转上下的
     */
    private val topBottomLayoutLazy = lazy { findViewById<LinearLayout>(R.id.top_bottom_layout) }
    private val topBottomImageLazy = lazy { findViewById<ImageView>(R.id.top_bottom_img) }

    /**
     * 逆时针转动
     */
    private val turnLeftLayoutLazy = lazy { findViewById<LinearLayout>(R.id.turn_lift_layout) }
    private val turnLeftImageLazy = lazy { findViewById<ImageView>(R.id.turn_lift_img) }

    /**
     * 顺时针转动
     */
    private val turnRightLayoutLazy = lazy { findViewById<LinearLayout>(R.id.turn_right_layout) }
    private val turnRightImageLazy = lazy { findViewById<ImageView>(R.id.turn_right_img) }

    private val showBottomLayoutLazy = lazy { findViewById<LinearLayout>(R.id.show_bottom_layout) }
    private val tagLayoutLazy = lazy { findViewById<LinearLayout>(R.id.tag_layout) }
    private val tagImageLazy = lazy { findViewById<ImageView>(R.id.tag_img) }
    private val tagTextLazy = lazy { findViewById<TextView>(R.id.tag_text) }
    private val mosaicLayoutLazy = lazy { findViewById<LinearLayout>(R.id.mosaic_layout) }
    private val mosaicImageLazy = lazy { findViewById<ImageView>(R.id.mosaic_img) }
    private val mosaicTextLazy = lazy { findViewById<TextView>(R.id.mosaic_text) }
    private val cutLayoutLazy = lazy { findViewById<LinearLayout>(R.id.cut_layout) }
    private val cutImageLazy = lazy { findViewById<ImageView>(R.id.cut_img) }
    private val cutTextLazy = lazy { findViewById<TextView>(R.id.cut_text) }
    private val rotateLayoutLazy = lazy { findViewById<LinearLayout>(R.id.rotate_layout) }
    private val rotateImageLazy = lazy { findViewById<ImageView>(R.id.rotate_img) }
    private val rotateTextLazy = lazy { findViewById<TextView>(R.id.rotate_text) }

    private val paintListLazy = lazy { findViewById<LinearLayout>(R.id.paintListView) }
    private val mosaicListLazy = lazy { findViewById<LinearLayout>(R.id.mosaicListView) }
    private val rotateListLazy = lazy { findViewById<LinearLayout>(R.id.rotateListView) }

    /**
     * 是否编辑过
     */
    private var edited = false

    /**
     * 马赛克资源
     */
    private val mosaicResources = HashMap<MosaicUtils.MosaicEffect, Bitmap>()
    /**
     * Indexed by mode: 0 paint, 1 mosaic, 2 crop, 3 rotate. switchMode gives the active tab
     * pressedIcons[mode] and gives every other tab its entry from this array.
     */
    private val normalIcons = intArrayOf(
        R.mipmap.tag_normal, // 涂鸦
        R.mipmap.mosaic_normal, // 马赛克
        R.mipmap.cut_normal, // 剪裁
        R.mipmap.rotate_normal // 旋转
    )
    private val pressedIcons = intArrayOf(
        R.mipmap.tag_pressed, // 涂鸦
        R.mipmap.mosaic_pressed, // 马赛克
        R.mipmap.cut_pressed, // 剪裁
        R.mipmap.rotate_pressed // 旋转
    )

    /**
     * 当前模式
     * 0,1,2,3
     */
    private var mode = -1

    /**
     * A non-null getter over its lazy. After the first read it returns the cached view.
     */
    private val backImage: ImageView get() = backImageLazy.value

    private val titleText: TextView get() = titleTextLazy.value

    private val saveText: TextView get() = saveTextLazy.value

    private val imageViewTouch: ImageViewTouch get() = imageViewTouchLazy.value

    private val revokeImage: ImageView get() = revokeImageLazy.value

    private val actionBaseLayout: LinearLayout get() = actionBaseLayoutLazy.value

    private val actionBaseImage: ImageView get() = actionBaseImageLazy.value

    private val groundGlassImage: ImageView get() = groundGlassImageLazy.value

    private val mosaicRevoke: LinearLayout get() = mosaicRevokeLazy.value

    private val leftRightLayout: LinearLayout get() = leftRightLayoutLazy.value

    private val leftRightImage: ImageView get() = leftRightImageLazy.value

    private val topBottomLayout: LinearLayout get() = topBottomLayoutLazy.value

    private val topBottomImage: ImageView get() = topBottomImageLazy.value

    private val turnLeftLayout: LinearLayout get() = turnLeftLayoutLazy.value

    private val turnLeftImage: ImageView get() = turnLeftImageLazy.value

    private val turnRightLayout: LinearLayout get() = turnRightLayoutLazy.value

    private val turnRightImage: ImageView get() = turnRightImageLazy.value

    private val tagLayout: LinearLayout get() = tagLayoutLazy.value

    private val tagImage: ImageView get() = tagImageLazy.value

    private val tagText: TextView get() = tagTextLazy.value

    private val mosaicLayout: LinearLayout get() = mosaicLayoutLazy.value

    private val mosaicImage: ImageView get() = mosaicImageLazy.value

    private val mosaicText: TextView get() = mosaicTextLazy.value

    private val cutLayout: LinearLayout get() = cutLayoutLazy.value

    private val cutImage: ImageView get() = cutImageLazy.value

    private val cutText: TextView get() = cutTextLazy.value

    private val rotateLayout: LinearLayout get() = rotateLayoutLazy.value

    private val rotateImage: ImageView get() = rotateImageLazy.value

    private val rotateText: TextView get() = rotateTextLazy.value

    private val paintList: LinearLayout get() = paintListLazy.value

    private val mosaicList: LinearLayout get() = mosaicListLazy.value

    private val rotateList: LinearLayout get() = rotateListLazy.value

    /**
     * Resolves the three editing layers and the three panels, and wires the top bar and the four
     * tabs. It turns touch handling off on every layer, so nothing responds until a tab is chosen.
     * Called from onCreate after setContentView, and again from onNewIntent.
     */
    private fun initViews() {
        paintView = findViewById(R.id.paintView)
        mosaicView = findViewById(R.id.mosaicView)
        cropView = findViewById(R.id.cropView)
        backImage.setOnClickListener { view -> onBackClick(this, view) }
        titleText.text = resources.getString(R.string.edit_text)
        paintListView = findViewById(R.id.paintListView)
        mosaicListView = findViewById(R.id.mosaicListView)
        rotateListView = findViewById(R.id.rotateListView)
        // The colour group is looked up inside the paint panel, not the whole layout. If it is
        // missing, colorGroup is null and the colorGroup!! in showPaintPanel throws.
        colorGroup = paintListView?.findViewById(R.id.cg_colors)
        saveText.setOnClickListener { view -> onSaveClick(this, view) }
        tagLayout.setOnClickListener { view -> onPaintTabClick(this, view) }
        mosaicLayout.setOnClickListener { view -> onMosaicTabClick(this, view) }
        cutLayout.setOnClickListener { view -> onCutTabClick(this, view) }
        rotateLayout.setOnClickListener { view -> onRotateTabClick(this, view) }
        // onColorChecked is attached only in showPaintPanel, so this first check of red does not
        // reach it.
        colorGroup?.check(R.id.rad_red)
        paintView?.setIsOperation(false)
        mosaicView?.setIsOperation(false)
        cropView?.setIsOperation(false)
    }

    /**
     * For a new intent delivered to a running instance: it rebinds the views, reloads the image
     * from the path extra, and calls switchMode(5). The value 5 matches no tab, so it takes the
     * reset branch and hides every panel.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // 获取传进来的图片的path
            initViews()
            // The extra key comes from decode. If the extra is missing, !! throws.
            val path = intent.getStringExtra(decode(22, 31, 20617))!!
            loadImage(path)
            switchMode(5)
        }
    }

    /**
     * 提示退出
     */
    private fun confirmExit() {
        // The screen closes at once only when nothing would be lost: no strokes, no mosaic, no
        // visible crop frame in crop mode, and no turn or flip since the last save. Any one of
        // those shows the save dialog instead.
        if (!paintView!!.hasPaint() &&
            !mosaicView!!.hasMosaic()
        ) {
            val view = cropView
            // Crop counts as a pending edit only while mode is 2 and the frame is visible. A
            // hidden frame, or a crop layer left over from another tab, does not count.
            val cropShown = mode == 2 && view != null && view.visibility == View.VISIBLE
            if (!cropShown && !edited) {
                finish()
                return
            }
        }
        DialogManager.showDialog(
            this, resources.getString(R.string.save_text),
            resources.getString(R.string.issave),
            resources.getString(R.string.ok_text),
            resources.getString(R.string.cancel_text),
            object : DialogManager.Companion.ClickListener {
                // Confirm starts the same chain as the save button: MosaicTask on the current
                // bitmap and the image view's matrix. The screen closes only when the chain
                // reaches notifyImageSaved.
                override fun onConfirm() {
                    DialogManager.dismissDialog()
                    UMPostUtils.onEvent(applicationContext, StringTable.saveDialogConfirmEvent())
                    mosaicTask = MosaicTask(imageViewTouch.getImageMatrix())
                    mosaicTask!!.execute(bitmap)
                }

                // Cancel closes without writing anything, so every stroke, mosaic, crop and turn
                // is dropped.
                override fun onCancel() {
                    DialogManager.dismissDialog()
                    UMPostUtils.onEvent(applicationContext, StringTable.saveDialogCancelEvent())
                    saveText.visibility = View.GONE
                    finish()
                }
            })
    }

    /**
     * 切换编辑模式
     *
     * @param mode 0涂鸦，1马赛克，2剪裁，3旋转，其他值复位
     */
    private fun switchMode(mode: Int) {
        // The save button is shown on every call, which undoes the hide done in onSaveClick.
        saveText.visibility = View.VISIBLE
        // Branches 0 to 3 do nothing when their tab is already active, so a repeated tap neither
        // posts the event again nor rebuilds the panel. Any other value resets mode to -1 with all
        // panels hidden.
        when (mode) {
            0 -> {
                if (this.mode != mode) {
                    UMPostUtils.onEvent(applicationContext, StringTable.paintModeEvent())
                    this.mode = mode
                    tagImage.setBackgroundResource(pressedIcons[mode])
                    tagText.setTextColor(Color.YELLOW)
                    mosaicImage.setBackgroundResource(normalIcons[1])
                    mosaicText.setTextColor(Color.WHITE)
                    cutImage.setBackgroundResource(normalIcons[2])
                    cutText.setTextColor(Color.WHITE)
                    rotateImage.setBackgroundResource(normalIcons[3])
                    rotateText.setTextColor(Color.WHITE)
                    // bitmap!! needs a loaded image. A tab tap before onResourceReady has set
                    // bitmap throws here.
                    showPaintPanel(bitmap!!)
                }
            }
            1 -> {
                if (this.mode != mode) {
                    UMPostUtils.onEvent(applicationContext, StringTable.mosaicModeEvent())
                    this.mode = mode
                    tagImage.setBackgroundResource(normalIcons[0])
                    tagText.setTextColor(Color.WHITE)
                    mosaicImage.setBackgroundResource(pressedIcons[mode])
                    mosaicText.setTextColor(Color.YELLOW)
                    cutImage.setBackgroundResource(normalIcons[2])
                    cutText.setTextColor(Color.WHITE)
                    rotateImage.setBackgroundResource(normalIcons[3])
                    rotateText.setTextColor(Color.WHITE)
                    showMosaicPanel(bitmap!!)
                }
            }
            2 -> {
                if (this.mode != mode) {
                    UMPostUtils.onEvent(applicationContext, StringTable.cutModeEvent())
                    this.mode = mode
                    tagImage.setBackgroundResource(normalIcons[0])
                    tagText.setTextColor(Color.WHITE)
                    mosaicImage.setBackgroundResource(normalIcons[1])
                    mosaicText.setTextColor(Color.WHITE)
                    cutImage.setBackgroundResource(pressedIcons[mode])
                    cutText.setTextColor(Color.YELLOW)
                    rotateImage.setBackgroundResource(normalIcons[3])
                    rotateText.setTextColor(Color.WHITE)
                    showCropPanel(bitmap!!)
                }
            }
            3 -> {
                if (this.mode != mode) {
                    // 已经涂鸦或打码后不能旋转
                    if (!mosaicView!!.hasMosaic() && !paintView!!.hasPaint()) {
                        // Rotation is allowed only while neither layer holds strokes or mosaic.
                        // Once either has content, this tab stays locked.
                        UMPostUtils.onEvent(applicationContext, StringTable.rotateModeEvent())
                        this.mode = mode
                        tagImage.setBackgroundResource(normalIcons[0])
                        tagText.setTextColor(Color.WHITE)
                        mosaicImage.setBackgroundResource(normalIcons[1])
                        mosaicText.setTextColor(Color.WHITE)
                        cutImage.setBackgroundResource(normalIcons[2])
                        cutText.setTextColor(Color.WHITE)
                        rotateImage.setBackgroundResource(pressedIcons[mode])
                        rotateText.setTextColor(Color.YELLOW)
                        showRotatePanel()
                        return
                    }
                    // When rotation is blocked, mode is left unchanged, so the previous tab keeps
                    // its highlight and panel. A later tap runs the check again.
                    UMPostUtils.onEvent(applicationContext, StringTable.rotateErrorEvent())
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.rotate_error),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
            else -> {
                // -1 matches no tab, so after a reset the next tap on any tab passes its this.mode
                // != mode test.
                this.mode = -1
                tagImage.setBackgroundResource(normalIcons[0])
                tagText.setTextColor(Color.WHITE)
                mosaicImage.setBackgroundResource(normalIcons[1])
                mosaicText.setTextColor(Color.WHITE)
                cutImage.setBackgroundResource(normalIcons[2])
                cutText.setTextColor(Color.WHITE)
                rotateImage.setBackgroundResource(normalIcons[3])
                rotateText.setTextColor(Color.WHITE)
                paintList.visibility = View.GONE
                mosaicList.visibility = View.GONE
                rotateList.visibility = View.GONE
            }
        }
    }

    /**
     * 显示裁剪界面
     */
    private fun showCropPanel(resource: Bitmap) {
        // Keeps the paint and mosaic layers visible but off for touches, shows the crop frame on
        // top, and hides all three tool panels.
        imageViewTouch.setImageBitmap(resource)
        paintListView?.visibility = View.GONE
        rotateListView?.visibility = View.GONE
        mosaicListView?.visibility = View.GONE
        paintView?.visibility = View.VISIBLE
        mosaicView?.visibility = View.VISIBLE
        // 显示裁剪窗口
        cropView?.visibility = View.VISIBLE
        paintView?.setIsOperation(false)
        mosaicView?.setIsOperation(false)
        cropView?.setIsOperation(true)
        // 初始化裁剪框的位置，裁剪框要与图片重合
        imageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT)
        imageViewTouch.setScaleEnabled(false)
        val bitmapRect = imageViewTouch.getBitmapRect()
        cropView?.setCropRect(bitmapRect)
    }

    /**
     * 显示涂鸦功能界面
     */
    private fun showPaintPanel(resource: Bitmap) {
        imageViewTouch.setImageBitmap(resource)
        rotateListView?.visibility = View.GONE
        mosaicListView?.visibility = View.GONE
        cropView?.visibility = View.GONE
        paintView?.visibility = View.VISIBLE
        mosaicView?.visibility = View.VISIBLE
        paintListView?.visibility = View.VISIBLE
        mosaicView?.setIsOperation(false)
        cropView?.setIsOperation(false)
        // 按图片宽度设置画笔的宽度
        when {
            // The branches are tested in order, so edge values go to the earlier branch. Width 400
            // gets 4, 700 gets 8, 1300 gets 16 and 1500 gets 18. Anything from 1501 upward falls
            // to else and gets 2, which is thinner than the smaller sizes.
            resource.width <= 400 -> paintView?.setWidth(4.0f)
            resource.width in 400..700 -> paintView?.setWidth(8.0f)
            resource.width in 700..1300 -> paintView?.setWidth(16.0f)
            resource.width in 1300..1500 -> paintView?.setWidth(18.0f)
            else -> paintView?.setWidth(2.0f)
        }
        // loadImage sizes the paint canvas once, on load. After a turn or flip the bitmap may have
        // new dimensions, so the canvas is sized again here whenever edited is set.
        if (edited) {
            paintView?.setCanvasSize(resource.width, resource.height)
        }
        paintView?.setIsOperation(true)
        // Both listeners are set again on every visit to the paint tab, replacing the previous
        // ones.
        colorGroup!!.setOnCheckedChangeListener { group, checkedId -> onColorChecked(this, group, checkedId) }
        revokeImage.setOnClickListener { view -> onUndoPaintClick(this, view) }
    }

    /**
     * 显示马赛克功能界面
     */
    private fun showMosaicPanel(resource: Bitmap) {
        // Unlike the crop and paint panels, this one does not call setImageBitmap. The image view
        // keeps whatever bitmap it last showed.
        paintListView?.visibility = View.GONE
        rotateListView?.visibility = View.GONE
        cropView?.visibility = View.GONE
        mosaicListView?.visibility = View.VISIBLE
        paintView?.visibility = View.VISIBLE
        mosaicView?.visibility = View.VISIBLE
        paintView?.setIsOperation(false)
        cropView?.setIsOperation(false)
        mosaicView?.setIsOperation(true)
        // 设置背景图片
        mosaicView?.setMosaicBackgroundResource(resource)
        // Both effect bitmaps are built from the bitmap being edited, again whenever a turn, flip
        // or crop has replaced it since the last visit; onDestroy recycles the last pair.
        if (mosaicSource !== resource) {
            mosaicSource = resource
            baseMosaicBitmap = MosaicUtils.makeMosaic(resource)
            groundGlassBitmap = MosaicUtils.makeGroundGlass(this, resource)
            // Each put replaces the entry for its effect, so after every rebuild the map holds
            // exactly the newest pair.
            mosaicResources[MosaicUtils.MosaicEffect.MOSAIC] = baseMosaicBitmap!!
            mosaicResources[MosaicUtils.MosaicEffect.GROUND_GLASS] = groundGlassBitmap!!
            mosaicView?.setMosaicResource(mosaicResources)
            // The brush width is set only together with a rebuild, not on every visit.
            mosaicView?.setMosaicBrushWidth(80)
        }
        actionBaseLayout.setOnClickListener { view -> onMosaicBaseClick(this, view) }
        groundGlassImage.setOnClickListener { view -> onGroundGlassClick(this, view) }
        mosaicRevoke.setOnClickListener { view -> onMosaicRevokeClick(this, view) }
    }

    /**
     * 显示旋转功能界面
     */
    private fun showRotatePanel() {
        // Hides the crop frame and switches off touches on the paint and mosaic layers. It leaves
        // their visibility and cropView's operation flag as they were, then wires the four turn
        // and flip buttons.
        mosaicListView?.visibility = View.GONE
        paintListView?.visibility = View.GONE
        rotateListView?.visibility = View.VISIBLE
        cropView?.visibility = View.GONE
        paintView?.setIsOperation(false)
        mosaicView?.setIsOperation(false)
        leftRightLayout.setOnClickListener { view -> onFlipLeftRightClick(this, view) }
        topBottomLayout.setOnClickListener { view -> onFlipTopBottomClick(this, view) }
        turnLeftLayout.setOnClickListener { view -> onRotateLeftClick(this, view) }
        turnRightLayout.setOnClickListener { view -> onRotateRightClick(this, view) }
    }

    /**
     * 裁剪图片
     */
    private inner class CutTask : AsyncTask<Bitmap, Void, Bitmap?>() {
        /**
         * Maps the on-screen crop frame into bitmap pixels and cuts that region out of params[0].
         * For example, with a display scale of 2 and an x offset of 100, a frame whose left edge
         * is at 300 maps to (300 - 100) / 2 = 150 in the bitmap.
         */
        override fun doInBackground(vararg params: Bitmap): Bitmap? {
            var bitmap: Bitmap? = null
            val cropRect = cropView!!.getCropRect()
            val displayMatrix = imageViewTouch.getImageViewMatrix()
            val matrixValues = FloatArray(9)
            displayMatrix.getValues(matrixValues)
            // 把裁剪框从控件坐标换算到图片坐标
            val inverse = MatrixValues(matrixValues).inverse()
            val matrix = Matrix()
            matrix.setValues(inverse.toArray())
            // mapRect writes the mapped coordinates back into cropRect itself.
            matrix.mapRect(cropRect)
            try {
                // Bitmap.createBitmap throws IllegalArgumentException when the region runs past
                // the source or has zero size. A frame 0.6 pixels wide truncates to 0 and takes
                // that path. The exception is caught, and null signals failure.
                bitmap = Bitmap.createBitmap(
                    params[0], cropRect.left.toInt(), cropRect.top.toInt(),
                    cropRect.width().toInt(), cropRect.height().toInt()
                )
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            return bitmap
        }

        /**
         * On success, the crop result becomes the working bitmap and is written to disk. On
         * failure, the cut_error toast is shown and the screen stays open with the uncropped
         * bitmap.
         */
        override fun onPostExecute(bitmap: Bitmap?) {
            super.onPostExecute(bitmap)
            if (bitmap != null) {
                if (cropView != null) {
                    cropView!!.visibility = View.GONE
                }
                this@EditImgActivity.bitmap = bitmap
                imageViewTouch.setImageBitmap(this@EditImgActivity.bitmap)
                // 保存图片
                saveBitmapToFile()
                return
            }
            Toast.makeText(
                applicationContext,
                resources.getString(R.string.cut_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * 马赛克处理
     */
    private inner class MosaicTask(displayMatrix: Matrix) : MatrixOverlay(displayMatrix, mosaicView!!.hasMosaic()) {
        /**
         * Paints the mosaic layer's bitmap, when there is one, at the canvas origin. save and
         * restore leave the canvas state as it was found.
         */
        override fun drawOverlay(canvas: Canvas, matrix: Matrix) {
            canvas.save()
            if (mosaicView!!.getMosaicBit() != null) {
                canvas.drawBitmap(mosaicView!!.getMosaicBit()!!, 0f, 0f, null)
            }
            canvas.restore()
        }

        /**
         * The first link in the save chain after the mosaic is baked in. Strokes send control to
         * PaintTask, otherwise an open crop tab sends it to CutTask, and otherwise the result is
         * saved straight away. Each later task applies the crop or saves on its own.
         */
        override fun onBitmapReady(result: Bitmap) {
            bitmap = result
            imageViewTouch.setImageBitmap(bitmap)
            if (paintView!!.hasPaint()) {
                paintTask = PaintTask()
                paintTask!!.execute(bitmap)
                return
            }
            // mode 2 means the crop tab is open. Only then is the frame applied at save time.
            if (mode == 2) {
                cutTask = CutTask()
                cutTask!!.execute(bitmap)
                return
            }
            saveBitmapToFile()
        }
    }

    /**
     * 合成涂鸦到图片
     */
    private inner class PaintTask : AsyncTask<Bitmap, Void, Bitmap?>() {
        /**
         * Merges the paint layer onto the activity's current bitmap, which MosaicTask has just
         * replaced. An IllegalArgumentException from the merge becomes null.
         */
        override fun doInBackground(vararg params: Bitmap): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                bitmap = BitmapUtils.merge(this@EditImgActivity.bitmap, paintView!!.getPaintBit())
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
            }
            return bitmap
        }

        /**
         * A null merge shows save_failed and stops the chain, so nothing is written. Otherwise the
         * crop check mirrors the one in MosaicTask.onBitmapReady.
         */
        override fun onPostExecute(result: Bitmap?) {
            super.onPostExecute(result)
            // 保存图片
            if (result != null) {
                bitmap = result
                imageViewTouch.setImageBitmap(bitmap)
                // 判断是否需要裁剪图片
                if (mode == 2) {
                    cutTask = CutTask()
                    cutTask!!.execute(bitmap)
                } else {
                    saveBitmapToFile()
                }
            } else {
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.save_failed), Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Runs after the file is written. It records the path, sends a global broadcast, a local
     * broadcast, and a path-carrying broadcast, shows a toast, and closes the screen.
     */
    private fun notifyImageSaved(directory: String, fileName: String, activity: EditImgActivity) {
        MediaStoreHelper.recordSavedImage(directory + fileName)
        activity.sendBroadcast(Intent(StringTable.savedBroadcastAction()))
        val localIntent = Intent(StringTable.savedLocalBroadcastAction())
        LocalBroadcastManager.getInstance(activity.applicationContext).sendBroadcast(localIntent)
        val broadcastIntent = Intent(StringTable.savedPathBroadcastAction())
        val itemImagePath = directory + fileName
        // Receivers read the saved path under this decoded key. The value is the same directory +
        // fileName string that saveBitmapToFile wrote to.
        broadcastIntent.putExtra(decode(0, 9, 6649), itemImagePath)
        activity.sendBroadcast(broadcastIntent)
        // The toast uses the application context and text decoded from four code units, and it is
        // shown just before the activity finishes.
        Toast.makeText(
            activity.application,
            decode(9, 13, 889),
            Toast.LENGTH_SHORT
        ).show()
        activity.finish()
    }

    /**
     * 保存
     */
    private fun saveBitmapToFile() {
        // Writes the current bitmap as a JPEG under a new file name, then requests a media scan of
        // that path.
        val fileName = MediaStoreHelper.generateFileName()
        val path = MediaStoreHelper.getSaveDirectory() + fileName
        BitmapUtils.saveToFile(bitmap, path, Bitmap.CompressFormat.JPEG)
        MediaStoreHelper.scanFile(applicationContext, path)
        // notifyImageSaved runs one second later on the main thread, posted through the paint
        // panel view. That is when the screen closes.
        paintListView!!.postDelayed({ notifyImageSaved(MediaStoreHelper.getSaveDirectory(), fileName, this) }, 1000)
    }

    /**
     * 加载图片
     */
    private fun loadImage(data: String) {
        // Loads the path given in the intent. The callback's onLoadFailed shows
        // failed_open_picture and closes the screen; onResourceReady receives the loaded bitmap.
        ImageLoader.with(this).asBitmap().placeholder(R.drawable.img_load_bg).error(
            R.drawable.img_load_error_bg
        ).fallback(R.drawable.img_load_error_bg).load(
            data
        ).into(object : CustomTarget<Bitmap>() {
            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.failed_open_picture), Toast.LENGTH_SHORT
                ).show()
                finish()
            }

            // Nothing keeps a reference to the loaded bitmap's placeholder, so there is nothing to
            // release here.
            override fun onLoadCleared(placeholder: Drawable?) {}

            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                // A null result from scaleToMax skips setCanvasSize, then takes the failure branch
                // below and closes the screen.
                bitmap = BitmapUtils.scaleToMax(resource, 1500)
                bitmap?.let { paintView?.setCanvasSize(it.width, it.height) }
                if (bitmap == null) {
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.failed_open_picture),
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                } else {
                    // Scaling is turned off before the bitmap is set, so the first display is the
                    // fitted image with zoom disabled.
                    imageViewTouch.setScaleEnabled(false)
                    imageViewTouch.setImageBitmap(bitmap)
                    // 初始化布局
                    imageViewTouch.setDisplayType(ImageViewTouchBase.DisplayType.FIT)
                }
            }
        })
    }

    /**
     * The order matters: the layout is set first so initViews and the lazies can find their views,
     * and only then does loadImage start.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit)
        initViews()
        // This key comes from a different slice of encoded than the one used in onNewIntent. A
        // missing extra makes !! throw before anything loads.
        loadImage(intent.getStringExtra(decode(13, 22, 20911))!!)
    }

    /**
     * The pause and resume hooks are paired, each reported before or after the matching super
     * call.
     */
    override fun onResume() {
        UMPostUtils.onActivityResume(applicationContext)
        super.onResume()
    }

    override fun onPause() {
        UMPostUtils.onActivityPause(applicationContext)
        super.onPause()
    }

    /**
     * Frees the paint layer and the last pair of mosaic effect bitmaps. Either effect field is
     * still null if the mosaic tab was never opened, which the null checks cover.
     */
    override fun onDestroy() {
        super.onDestroy()
        paintView!!.release()
        // 回收马赛克的图片
        if (baseMosaicBitmap != null) {
            baseMosaicBitmap!!.recycle()
        }
        if (groundGlassBitmap != null) {
            groundGlassBitmap!!.recycle()
        }
        System.gc()
    }

    /**
     * The back key goes to confirmExit, and super is not called for it. The activity closes only
     * through that method's finish paths.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        /**
         * Code units read by decode. Each call uses its own slice: 0–9, 9–13, 13–22 and 22–31.
         */
        private val encoded = shortArrayOf(
            6544, 6548, 6552, 6558, 6556, 6551, 6552, 6548, 6556,
            19620, 22561, 24937, 20966,
            20934, 20930, 20942, 20936, 20938, 20929, 20942, 20930, 20938,
            20704, 20708, 20712, 20718, 20716, 20711, 20712, 20708, 20716
        )

        /**
         * Copies encoded[start until end] into a CharArray, XOR-ing each unit with key, so the
         * length is end - start; for example, decode(9, 13, ...) gives 4 chars. If start is
         * greater than end, the array size is negative and it throws; an end past 31 throws an
         * index error.
         */
        private fun decode(start: Int, end: Int, key: Int): String {
            val chars = CharArray(end - start)
            for (index in 0 until end - start) {
                chars[index] = (encoded[start + index].toInt() xor key).toChar()
            }
            return String(chars)
        }

        /**
         * Every turn and flip handler follows the same steps. It sets edited, highlights only its
         * own icon, and replaces bitmap with the result. The new bitmap also makes the next mosaic
         * tab visit rebuild the effect bitmaps, because showMosaicPanel compares bitmaps by
         * identity.
         */
        private fun onFlipLeftRightClick(activity: EditImgActivity, view: View?) {
            activity.edited = true
            UMPostUtils.onEvent(
                activity.applicationContext,
                StringTable.flipLeftRightEvent()
            )
            activity.leftRightImage.setImageResource(R.mipmap.left_and_right_pressed)
            activity.topBottomImage.setImageResource(R.mipmap.top_and_bottom_normal)
            activity.turnLeftImage.setImageResource(R.mipmap.turn_lift_bg_normal)
            activity.turnRightImage.setImageResource(R.mipmap.turn_right_bg_normal)
            // Passes true here and false in the top-bottom handler; the second argument is the
            // only difference between the two flips.
            activity.bitmap = ImageFilter.flip(activity.bitmap!!, true)
            activity.imageViewTouch.setImageBitmap(activity.bitmap)
        }

        private fun onFlipTopBottomClick(activity: EditImgActivity, view: View?) {
            activity.edited = true
            UMPostUtils.onEvent(
                activity.applicationContext,
                StringTable.flipTopBottomEvent()
            )
            activity.leftRightImage.setImageResource(R.mipmap.left_and_right_normal)
            activity.topBottomImage.setImageResource(R.mipmap.top_and_bottom_pressed)
            activity.turnLeftImage.setImageResource(R.mipmap.turn_lift_bg_normal)
            activity.turnRightImage.setImageResource(R.mipmap.turn_right_bg_normal)
            activity.bitmap = ImageFilter.flip(activity.bitmap!!, false)
            activity.imageViewTouch.setImageBitmap(activity.bitmap)
        }

        private fun onRotateLeftClick(activity: EditImgActivity, view: View?) {
            activity.edited = true
            UMPostUtils.onEvent(
                activity.applicationContext,
                StringTable.rotateLeftEvent()
            )
            activity.leftRightImage.setImageResource(R.mipmap.left_and_right_normal)
            activity.topBottomImage.setImageResource(R.mipmap.top_and_bottom_normal)
            activity.turnLeftImage.setImageResource(R.mipmap.turn_lift_bg_pressed)
            activity.turnRightImage.setImageResource(R.mipmap.turn_right_bg_normal)
            // Passes -90 here and 90 in onRotateRightClick. That sign is the only difference
            // between the two turns.
            activity.bitmap = BitmapUtils.rotate(activity.bitmap!!, -90)
            activity.imageViewTouch.setImageBitmap(activity.bitmap)
        }

        private fun onRotateRightClick(activity: EditImgActivity, view: View) {
            activity.edited = true
            UMPostUtils.onEvent(
                activity.applicationContext,
                StringTable.rotateRightEvent()
            )
            activity.leftRightImage.setImageResource(R.mipmap.left_and_right_normal)
            activity.topBottomImage.setImageResource(R.mipmap.top_and_bottom_normal)
            activity.turnLeftImage.setImageResource(R.mipmap.turn_lift_bg_normal)
            activity.turnRightImage.setImageResource(R.mipmap.turn_right_bg_pressed)
            activity.bitmap = BitmapUtils.rotate(activity.bitmap!!, 90)
            activity.imageViewTouch.setImageBitmap(activity.bitmap)
        }

        private fun onBackClick(activity: EditImgActivity, view: View) {
            activity.confirmExit()
        }

        /**
         * Starts the save chain with the current bitmap and the image view's matrix. The screen
         * stays open until notifyImageSaved, or stays open for good if a step fails.
         */
        private fun onSaveClick(activity: EditImgActivity, view: View?) {
            UMPostUtils.onEvent(
                activity.applicationContext,
                StringTable.saveClickEvent()
            )
            activity.mosaicTask = activity.MosaicTask(activity.imageViewTouch.getImageMatrix())
            activity.mosaicTask!!.execute(activity.bitmap)
            // The save button is hidden and edited is cleared as soon as the chain starts, before
            // it finishes. The next switchMode shows the button again.
            activity.saveText.visibility = View.GONE
            activity.edited = false
        }

        /**
         * 涂鸦、马赛克、剪切、旋转
         */
        private fun onPaintTabClick(activity: EditImgActivity, view: View) {
            activity.switchMode(0)
        }

        private fun onMosaicTabClick(activity: EditImgActivity, view: View) {
            activity.switchMode(1)
        }

        private fun onCutTabClick(activity: EditImgActivity, view: View) {
            activity.switchMode(2)
        }

        private fun onRotateTabClick(activity: EditImgActivity, view: View) {
            activity.switchMode(3)
        }

        /**
         * Switches the mosaic brush to the ground-glass effect and swaps the two effect icons. The
         * map set in showMosaicPanel must already hold that effect.
         */
        private fun onGroundGlassClick(activity: EditImgActivity, view: View) {
            UMPostUtils.onEvent(
                activity.applicationContext,
                StringTable.groundGlassEvent()
            )
            activity.mosaicView?.setMosaicEffect(MosaicUtils.MosaicEffect.GROUND_GLASS)
            activity.actionBaseImage.setImageResource(R.mipmap.mosaic_one_normal)
            activity.groundGlassImage.setImageResource(R.mipmap.mosaic_two_pressed)
        }

        /**
         * Undoes the last mosaic step on the layer.
         */
        private fun onMosaicRevokeClick(activity: EditImgActivity, view: View) {
            UMPostUtils.onEvent(
                activity.applicationContext,
                StringTable.mosaicRevokeEvent()
            )
            activity.mosaicView?.undo()
        }

        private fun onMosaicBaseClick(activity: EditImgActivity, view: View?) {
            UMPostUtils.onEvent(
                activity.applicationContext,
                StringTable.mosaicBaseEvent()
            )
            activity.mosaicView?.setMosaicEffect(MosaicUtils.MosaicEffect.MOSAIC)
            activity.actionBaseImage.setImageResource(R.mipmap.mosaic_one_pressed)
            activity.groundGlassImage.setImageResource(R.mipmap.mosaic_two_normal)
        }

        /**
         * Reads the group's selected id rather than checkedId. Any id other than white, black,
         * yellow or green, including no selection, falls to else and sets red.
         */
        private fun onColorChecked(activity: EditImgActivity, group: RadioGroup, checkedId: Int) {
            when (activity.colorGroup?.getBtnId()) {
                R.id.rad_white -> {
                    UMPostUtils.onEvent(
                        activity.applicationContext,
                        StringTable.colorWhiteEvent()
                    )
                    activity.paintView?.setColor(Color.WHITE)
                }
                R.id.rad_black -> {
                    UMPostUtils.onEvent(
                        activity.applicationContext,
                        StringTable.colorBlackEvent()
                    )
                    activity.paintView?.setColor(Color.BLACK)
                }
                R.id.rad_yellow -> {
                    UMPostUtils.onEvent(
                        activity.applicationContext,
                        StringTable.colorYellowEvent()
                    )
                    activity.paintView?.setColor(Color.YELLOW)
                }
                R.id.rad_green -> {
                    UMPostUtils.onEvent(
                        activity.applicationContext,
                        StringTable.colorGreenEvent()
                    )
                    activity.paintView?.setColor(Color.GREEN)
                }
                else -> {
                    UMPostUtils.onEvent(
                        activity.applicationContext,
                        StringTable.colorRedEvent()
                    )
                    activity.paintView?.setColor(Color.RED)
                }
            }
        }

        /**
         * 撤销涂鸦
         */
        private fun onUndoPaintClick(activity: EditImgActivity, view: View?) {
            // Undoes the last stroke on the paint layer.
            UMPostUtils.onEvent(
                activity.applicationContext,
                StringTable.paintRevokeEvent()
            )
            activity.paintView?.undo()
        }
    }
}
