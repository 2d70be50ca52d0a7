/*
 * Hosts a two-page screen, an image list fragment and a settings fragment, in a ViewPager kept in
 * step with a CommonTabLayout, and reports each page switch to UMPostUtils. onCreate builds the
 * views, shows a first-run guide or reports the first page, starts FloatBtnService and then reads
 * the launch intent, where a boolean extra triggers a full-screen video ad. Closing that ad or an
 * ad error leads into a rating prompt gated by values in SettingsStore. Storage or media
 * permission is requested through PermissionManager, and the callbacks here refresh both fragments
 * on a full grant or finish the activity on a denial. Most string constants are produced at run
 * time by decode from the short tables in the companion object.
 */
package com.belnofen.click.ido.screenshotHelper.activity

import adapter.TabPagerAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.LocaleList
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import api.fullvideo.FullVideo_API_TT
import com.zenvivel.toutiaolibrary.TT_FullVideo
import com.zenvivel.umlibrary.UMPostUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.listener.CustomTabEntity
import com.flyco.tablayout.listener.OnTabSelectListener
import com.hysdmwlkj.kmfjpapp.R
import com.belnofen.click.ido.screenshotHelper.entity.TabEntity
import com.belnofen.click.ido.screenshotHelper.service.FloatBtnService
import dialog.RatingDialog
import app.settings.ImageListFragment
import app.settings.SettingsFragment
import helper.PermissionHelper
import oem.rom.MetaDataReader
import permission.PermissionManager
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import util.EventKeys
import app.dialog.SettingsKeys.SettingsStore

/**
 * Implements PermissionHelper.PermissionCallbacks so the permission results can land here; the
 * resumed flag and the fragment references are shared between lifecycle callbacks, the ad listener
 * and the companion helpers.
 */
class MainActivity : BaseActivity(), PermissionHelper.PermissionCallbacks {

    /**
     * Views are looked up lazily on first access, so none of these may be touched before
     * setContentView runs in onCreate.
     */
    private val titleText: TextView by lazy { findViewById(R.id.title_text) }
    private val viewPager: ViewPager by lazy { findViewById(R.id.viewpager) }
    private val tabLayout: CommonTabLayout by lazy { findViewById(R.id.settingLayout) }
    private val guideImage: ImageView by lazy { findViewById(R.id.guide) }

    /**
     * The two-entry storage set is used below Android 13 (TIRAMISU) and the one-entry media set
     * from 13 on; each entry is a decoded slice of encodedChars, for example indices 0 to 40 give
     * a 40-char string.
     */
    private val storagePermissions = arrayOf(decode(0, 40, 8562), decode(40, 81, 1172))
    private val mediaPermissions = arrayOf(decode(81, 117, 6009))

    /**
     * Looked up in initViews and immediately hidden there.
     */
    private var appWallImage: TextView? = null

    /**
     * Created once in initViews; the permission callbacks and companion helpers reach them through
     * safe calls, so a null just skips the refresh.
     */
    private var homeFragment: ImageListFragment? = null
    private var settingFragment: SettingsFragment? = null

    /**
     * Replaced on each loadFullVideoAd call; the cached-ready callback shows whichever instance
     * this field holds at that moment.
     */
    private var fullVideoAd: TT_FullVideo? = null

    /**
     * True between onResume and onPause; gates showing the ad so it only appears while this
     * activity is in the foreground.
     */
    private var resumed = false

    /**
     * fragments, tabTitles and tabEntities are index-aligned: position 0 is the gallery page and 1
     * the settings page, matching the order of both icon arrays.
     */
    private var fragments = arrayListOf<Fragment>()
    private var tabTitles = arrayListOf<String>()
    private val normalTabIcons = intArrayOf(R.mipmap.gallery_tab_normal, R.mipmap.setting_tab_normal)
    private val pressedTabIcons = intArrayOf(R.mipmap.gallery_tab_pressed, R.mipmap.setting_tab_pressed)
    private val tabEntities: ArrayList<CustomTabEntity> = ArrayList()

    /**
     * Its output is later parsed with toLong, so stored and current dates are compared as plain
     * numbers rather than as dates.
     */
    private val dateFormat: DateFormat = SimpleDateFormat(decode(117, 125, 4604))

    /**
     * runOnUiThread runs the block at once when already on the UI thread, as it is when initViews
     * calls this.
     */
    private fun postStartFloatService() {
        runOnUiThread { startFloatService(this) }
    }
    /**
     * Empty hook, reached after startup when the guide is already done and after all required
     * permissions are granted.
     */
    private fun onContentReady() {
    }

    /**
     * Shows RatingDialog only when the run count is exactly 1, the prompt is not switched off, and
     * either no date is stored (0) or today's formatted date read as a number exceeds the stored
     * one; a stored value equal to today's number gives no prompt.
     */
    private fun showRatingPrompt() {
        val appRunCount = SettingsStore.getCount(applicationContext)
        if (appRunCount == 1) {
            val lastShownDate = SettingsStore.getLastTime(applicationContext)
            val currentDate = Date(System.currentTimeMillis())
            val currentDateFormatted = dateFormat.format(currentDate)
            // Both the positive and the negative button store setRatingPromptOff(true), so after either
            // one this return suppresses every later prompt.
            if (SettingsStore.isRatingPromptOff(applicationContext)) return
            if (lastShownDate == 0L || currentDateFormatted.toLong() > lastShownDate) {
                RatingDialog(this, object : RatingDialog.Listener {
                    // Stores the flag exactly as reported, so a later false call clears an earlier
                    // true one.
                    override fun onCheckedChange(neverAsk: Boolean) {
                        SettingsStore.setRatingPromptOff(applicationContext, neverAsk)
                    }

                    override fun onPositiveClick() {
                        SettingsStore.setRatingPromptOff(applicationContext, true)
                    }

                    // Stores today's formatted number, which makes the comparison above false
                    // until a later call formats to a larger value.
                    override fun onNeutralClick() {
                        val date = Date(System.currentTimeMillis())
                        val format = dateFormat.format(date)
                        SettingsStore.setLastTime(applicationContext, format.toLong())
                    }

                    override fun onNegativeClick() {
                        SettingsStore.setRatingPromptOff(applicationContext, true)
                    }
                }).show()
            }
        }
    }

    /**
     * Builds the fragment list, tabs and pager, wires the two-way sync between pager and tab
     * strip, then chooses between the guide overlay and the normal first-page setup.
     */
    private fun initViews() {
        appWallImage = findViewById(R.id.app_wall_img)
        // The null checks stop a fragment from being added twice, but titles and tab entries below
        // are appended unconditionally, so the lists stay aligned only when this runs once per
        // instance, as onCreate does.
        if (homeFragment == null) {
            homeFragment = ImageListFragment.newInstance()
            homeFragment!!.setClickListener { view ->
                onPermissionPromptClick(this, view)
            }
            fragments.add(homeFragment!!)
        }
        if (settingFragment == null) {
            settingFragment = SettingsFragment()
            fragments.add(settingFragment!!)
        }
        tabTitles.add(getString(R.string.gallery))
        tabTitles.add(getString(R.string.setting))
        tabEntities.add(TabEntity(tabTitles[0], pressedTabIcons[0], normalTabIcons[0]))
        tabEntities.add(TabEntity(tabTitles[1], pressedTabIcons[1], normalTabIcons[1]))
        viewPager.adapter = TabPagerAdapter(
            supportFragmentManager,
            fragments, tabTitles
        )
        // Swipes update the tab strip and title here, while the tab listener further down drives
        // the pager the other way.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                tabLayout.currentTab = position
                titleText.text = tabTitles[position]
                // Both page names are decoded on every selection; position 0 resumes the first and
                // pauses the second, any other position does the reverse, so one page is always
                // reported as visible and the other as hidden.
                val galleryPageName = decode(0, 21, 22558, pageListenerChars)
                val settingPageName = decode(21, 42, 21978, pageListenerChars)
                if (position == 0) {
                    UMPostUtils.onFragmentResume(
                        applicationContext,
                        galleryPageName
                    )
                    UMPostUtils.onFragmentPause(
                        applicationContext,
                        settingPageName
                    )
                    UMPostUtils.onEvent(applicationContext, EventKeys.galleryTabSelected())
                } else {
                    UMPostUtils.onFragmentResume(
                        applicationContext,
                        settingPageName
                    )
                    UMPostUtils.onFragmentPause(
                        applicationContext,
                        galleryPageName
                    )
                    UMPostUtils.onEvent(applicationContext, EventKeys.settingTabSelected())
                }
            }
        })
        tabLayout.setTabData(tabEntities)
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPager.currentItem = position
            }

            override fun onTabReselect(position: Int) {}
        })
        appWallImage!!.visibility = View.GONE
        // Until the guide has been dismissed once, it covers the screen and the page title stays
        // unset until a page is selected.
        if (!SettingsStore.isGuideDone(this)) {
            // From Android N the first entry of the user's locale list decides; earlier versions
            // use the single default locale.
            val country: String = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                LocaleList.getDefault()[0]
            } else {
                Locale.getDefault()
            }).country
            // Any country other than the decoded code switches the guide to the alternate
            // drawable.
            if (country != decode(275, 277, 8422)) {
                guideImage.setImageResource(R.drawable.guide_bg_es)
            }
            guideImage.visibility = View.VISIBLE
            guideImage.setOnClickListener { view -> onGuideClick(this, view) }
        } else {
            // ViewPager fires no selection event for the initial page, so the first-page analytics
            // are reported directly here.
            UMPostUtils.onFragmentResume(
                applicationContext,
                decode(295, 316, 5519)
            )
            UMPostUtils.onFragmentPause(
                applicationContext,
                decode(316, 337, 1961)
            )
            titleText.text = tabTitles[0]
            onContentReady()
        }
        // Runs on every creation, whether or not the guide is showing.
        postStartFloatService()
    }

    /**
     * Ignores which permissions were listed and re-checks the whole set for this SDK level; if any
     * is still missing it shows a decoded toast and closes the activity.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        if (!PermissionManager.getInstance().hasPermissions(
                applicationContext,
                *(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) mediaPermissions else storagePermissions)
            )) {
            Toast.makeText(applicationContext, decode(497, 503, 85), Toast.LENGTH_SHORT).show()
            this.finish()
        }
    }

    /**
     * Acts only once every permission of the SDK-appropriate set is held, so a partial grant
     * leaves the fragments untouched.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (PermissionManager.getInstance().hasPermissions(
                applicationContext,
                *(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) mediaPermissions else storagePermissions)
            )) {
            homeFragment?.checkPermissions()
            settingFragment?.refreshPermissionState()
            onContentReady()
        }
    }

    /**
     * Views and fragments are set up before the launch intent is read, so an ad started by the
     * intent finds them in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initViews()
        this.handleIntent(this.intent)
    }

    /**
     * Lets an already running instance react to a new intent carrying the ad extra.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        this.handleIntent(intent)
    }

    /**
     * Clearing the flag here stops a later cached-ready callback from showing the ad while paused.
     */
    override fun onPause() {
        super.onPause()
        resumed = false
        UMPostUtils.onActivityPause(applicationContext)
    }

    /**
     * Hands the raw result to PermissionManager together with this activity, which is the
     * PermissionCallbacks implementation.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.getInstance().onRequestPermissionsResult(
            this,
            requestCode,
            permissions,
            grantResults
        )
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        UMPostUtils.onActivityResume(
            applicationContext
        )
    }

    /**
     * A null intent or a missing extra both count as false; any exception while reading the extra
     * is printed and the ad is skipped.
     */
    private fun handleIntent(intent: Intent?) {
        try {
            val showAd: Boolean = intent?.getBooleanExtra(decode(452, 468, 7205), false) ?: false
            if (showAd) {
                loadFullVideoAd()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Creates a fresh TT_FullVideo, picks one of two decoded slot strings by comparing the
     * manifest meta-data value from MetaDataReader with a decoded value, and passes a listener
     * that reports ad events to UMPostUtils.
     */
    private fun loadFullVideoAd() {
        fullVideoAd = TT_FullVideo()
        fullVideoAd?.LoadTTFullVideo(
            this@MainActivity,
            if (MetaDataReader.getMetaDataValue(this) == decode(468, 474, 9144)) decode(
                474,
                483,
                921
            ) else decode(483, 492, 607),
            1,
            object : FullVideo_API_TT.TTFullVideoListener {
                override fun onObShow() {
                    UMPostUtils.onEvent(applicationContext, decode(88, 105, 7510, videoListenerChars))
                }

                // The ad is shown only if the activity is resumed when caching finishes; otherwise
                // this listener does not show it.
                override fun onFullScreenVideoCachedReady() {
                    if (resumed) {
                        fullVideoAd?.show(this@MainActivity)
                    }
                }

                override fun onVideoComplete() {}

                override fun onObVideoBarClick() {
                    UMPostUtils.onEvent(applicationContext, decode(123, 141, 23072, videoListenerChars))
                }

                // Closing the ad and an ad error both end in showRatingPrompt, so the prompt check
                // follows the ad either way.
                override fun onObClose() {
                    showRatingPrompt()
                }

                override fun onSkippedVideo() {
                    UMPostUtils.onEvent(
                        applicationContext,
                        decode(159, 176, 22380, videoListenerChars)
                    )
                }

                override fun onError(code: Int, message: String) {
                    UMPostUtils.onEvent(applicationContext, decode(25, 48, -21108, videoListenerChars))
                    // The logged text is the SDK message, a decoded separator and then the numeric
                    // code.
                    val errorMessage: String = message + decode(48, 50, -24454, videoListenerChars) + code
                    Log.e(decode(50, 70, -23660, videoListenerChars), errorMessage)
                    showRatingPrompt()
                }
            })
    }

    /**
     * Helpers take the activity explicitly and read its private fields, which a companion object
     * of the same class is allowed to do.
     */
    companion object {
        /**
         * Uses the application context; from Android O the service is started as a foreground
         * service, which then has to call startForeground soon after starting.
         */
        private fun startFloatService(activity: MainActivity) {
            val intent = Intent(activity.application, FloatBtnService::class.java)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.application.startForegroundService(intent)
            } else {
                activity.application.startService(intent)
            }
        }

        /**
         * Uses request code 12 and the same decoded rationale on every SDK level; only the
         * permission set differs, chosen by the same Android 13 split as the callbacks.
         */
        private fun onPermissionPromptClick(activity: MainActivity, view: View) {
            val rationale = decode(343, 351, 5516)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                PermissionManager.getInstance()
                    .requestPermissions(activity, rationale, 12, *activity.mediaPermissions)
            } else {
                PermissionManager.getInstance()
                    .requestPermissions(activity, rationale, 12, *activity.storagePermissions)
            }
        }

        /**
         * Hides the guide and stores that it was seen, then refreshes both fragments if permission
         * is already available.
         */
        private fun onGuideClick(activity: MainActivity, view: View) {
            activity.guideImage.visibility = View.GONE
            SettingsStore.setGuideDone(activity.applicationContext, true)
            // Below Android 6 (M) permissions are granted at install, so the refresh happens
            // without a check; from M on a single decoded permission, a different one before and
            // from Android 13, must already be held.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if(PermissionManager.getInstance().hasPermissions(activity, decode(375, 416, 8091))) {
                        activity.homeFragment?.checkPermissions()
                        activity.settingFragment?.refreshPermissionState()
                    }
                } else {
                    if(PermissionManager.getInstance().hasPermissions(activity, decode(416, 452, 482))) {
                        activity.homeFragment?.checkPermissions()
                        activity.settingFragment?.refreshPermissionState()
                    }
                }
            } else {
                activity.homeFragment?.checkPermissions()
                activity.settingFragment?.refreshPermissionState()
            }
        }

        // XOR-decodes the chars [start, end) of the given table with the key
        private fun decode(start: Int, end: Int, key: Int, table: ShortArray = encodedChars): String { val size = (end - start) // length
            // Each output char is one table entry XOR key, cut to 16 bits by toChar; equal bounds
            // give an empty string, and an end below start makes CharArray throw, so decode(0, 40,
            // 8562) builds 40 chars from entries 0 through 39.
            val array = CharArray(size)
            for (i in 0 until size) {
                array[i] = (table[start + i].toInt() xor key).toChar()
            }
            return String(array)
        }

        /**
         * Default table for decode; every string is a slice addressed by start and end indices in
         * the calls, each with its own key, so inserting or removing entries shifts every later
         * slice.
         */
        private val encodedChars = shortArrayOf(
            8467, 8476, 8470, 8448, 8477, 8475, 8470, 8540, 8450, 8471, 8448, 8479, 8475, 8449,
            8449, 8475, 8477, 8476, 8540, 8480, 8503, 8499, 8502, 8493, 8503, 8490, 8486, 8503, 8480, 8508, 8499, 8510,
            8493, 8481, 8486, 8509, 8480, 8499, 8501, 8503, 1269, 1274, 1264, 1254, 1275, 1277, 1264, 1210, 1252, 1265,
            1254, 1273, 1277, 1255, 1255, 1277, 1275, 1274, 1210, 1219, 1222, 1245, 1216, 1233, 1227, 1233, 1228, 1216,
            1233, 1222, 1242, 1237, 1240, 1227, 1223, 1216, 1243, 1222, 1237, 1235, 1233, 5912, 5911, 5917, 5899, 5910,
            5904, 5917, 5975, 5897, 5916, 5899, 5908, 5904, 5898, 5898, 5904, 5910, 5911, 5975, 5931, 5948, 5944, 5949,
            5926, 5940, 5948, 5949, 5936, 5944, 5926, 5936, 5940, 5944, 5950, 5948, 5930, 4485, 4485, 4485, 4485, 4529,
            4529, 4504, 4504, 1358, 1362, 1363, 1353, 1310, 1290, 8283, 8266, 8266, 8278, 8275, 8281, 8283, 8270, 8275,
            8277, 8276, 8313, 8277, 8276, 8270, 8287, 8258, 8270, 665, 670, 664, 3051, 2992, 2994, 2979, 3066, 2992,
            2978, 3006, 2995, 2994, 3049, 3071, 3065, 3065, 3065, 3070, 2228, 2287, 2285, 2300, 2213, 2299, 2285, 2300,
            2300, 2273, 2278, 2287, 2244, 2281, 2289, 2279, 2301, 2300, 2230, 2208, 2214, 2214, 2214, 2209, 9742, 9813,
            9815, 9798, 9759, 9798, 9819, 9798, 9822, 9815, 9837, 9798, 9815, 9802, 9798, 9740, 9754, 9756, 9756, 9756,
            9755, 1762, 1721, 1723, 1706, 1779, 1704, 1719, 1723, 1705, 1710, 1727, 1721, 1723, 1708, 1760, 1782, 1776,
            1776, 1776, 1783, 8194, 8251, 8198, 8219, 8195, 8202, 8220, 8244, 8287, 8242, 6731, 6770, 6735, 6738, 6730,
            6723, 6741, 6781, 6679, 6779, 2254, 2248, 2253, 2253, 2258, 2255, 2249, 2299, 2255, 2268, 2266, 2256, 2264,
            2259, 2249, 2288, 2268, 2259, 2268, 2266, 2264, 2255, 8357, 8360, 5277, 5260, 5260, 5264, 5269, 5279, 5277,
            5256, 5269, 5267, 5266, 5311, 5267, 5266, 5256, 5273, 5252, 5256, 5600, 5601, 5599, 5614, 5608, 5610, 5576,
            5614, 5603, 5603, 5610, 5629, 5622, 5577, 5629, 5614, 5608, 5602, 5610, 5601, 5627, 1990, 1991, 2041, 1992,
            1998, 1996, 2042, 1996, 2013, 2013, 1984, 1991, 1998, 2031, 2011, 1992, 1998, 1988, 1996, 1991, 2013, 6323,
            6319, 6318, 6324, 6371, 6391, -26020, -25152, 28551, 19203, -32116, -25587, 29391, -31780, 533, 521, 520,
            530, 581, 593, 3438, 3455, 3455, 3427, 3430, 3436, 3438, 3451, 3430, 3424, 3425, 3404, 3424, 3425, 3451,
            3434, 3447, 3451, 8186, 8181, 8191, 8169, 8180, 8178, 8191, 8117, 8171, 8190, 8169, 8182, 8178, 8168, 8168,
            8178, 8180, 8181, 8117, 8140, 8137, 8146, 8143, 8158, 8132, 8158, 8131, 8143, 8158, 8137, 8149, 8154, 8151,
            8132, 8136, 8143, 8148, 8137, 8154, 8156, 8158, 387, 396, 390, 400, 397, 395, 390, 460, 402, 391, 400, 399,
            395, 401, 401, 395, 397, 396, 460, 432, 423, 419, 422, 445, 431, 423, 422, 427, 419, 445, 427, 431, 419,
            421, 423, 433, 7244, 7254, 7286, 7245, 7242, 7250, 7277, 7236, 7241, 7235, 7286, 7253, 7241, 7236, 7254,
            7245, 9168, 9165, 9177, 9167, 9181, 9169, 928, 940, 941, 939, 936, 942, 942, 936, 936, 614, 618, 623, 623,
            620, 614, 614, 614, 621, 6107, 6094, 6105, 6086, 6104, -31774, 21379, 26390, -27131, 22884, -29328, 8256,
            8277, 8258, 8285, 8259, -593, -578, -578, -606, -601, -595, -593, -582, -601, -607, -608, -627, -607, -608,
            -582, -597, -586, -582, 22227, 22214, 22225, 22222, 22218, 22224, 22224, 22218, 22220, 22221, 22224, 17784,
            17773, 17790, 17777, 17771, 17741, 17786, 17772, 17770, 17779, 17771, 17772, -17068, -17083, -17083, -17063,
            -17060, -17066, -17068, -17087, -17060, -17062, -17061, -17034, -17062, -17061, -17087, -17072, -17075,
            -17087
        )

        /**
         * Separate table holding only the two page names used in onPageSelected; calls pass it
         * explicitly and index from its own start.
         */
        private val pageListenerChars = shortArrayOf(
            22641, 22640, 22606, 22655, 22649, 22651, 22617, 22655, 22642, 22642, 22651,
            22636, 22631, 22616, 22636, 22655, 22649, 22643, 22651, 22640, 22634, 21941, 21940, 21898, 21947,
            21949, 21951, 21897, 21951, 21934, 21934, 21939, 21940, 21949, 21916, 21928, 21947, 21949, 21943,
            21951, 21940, 21934, 23703, 23686, 23686, 23706, 23711, 23701, 23703, 23682, 23711, 23705, 23704,
            23733, 23705, 23704, 23682, 23699, 23694, 23682
        )

        /**
         * Separate table for the strings used by the ad listener; its indices are independent of
         * the other two tables.
         */
        private val videoListenerChars = shortArrayOf(
            -18798, -18790, -18804, -18804, -18786, -18792, -18790, -19214, -19229, -19229,
            -19201, -19206, -19216, -19214, -19225, -19206, -19204, -19203, -19248, -19204, -19203, -19225,
            -19210, -19221, -19225, -21023, -21011, -21019, -21022, -21037, -21009, -21020, -21011, -20996,
            -21019, -21022, -21013, -21037, -20996, -20999, -21024, -21024, -21014, -21011, -21019, -21024,
            -21015, -21016, -24489, -24489, -23591, -23563, -23555, -23558, -23587, -23558, -23584, -23567,
            -23578, -23563, -23561, -23584, -23555, -23557, -23558, -23599, -23578, -23578, -23557, -23578,
            1679, 1694, 1694, 1666, 1671, 1677, 1679, 1690, 1671, 1665, 1664, 1709, 1665, 1664, 1690, 1675,
            1686, 1690, 7483, 7479, 7487, 7480, 7433, 7477, 7486, 7479, 7462, 7487, 7480, 7473, 7433, 7461,
            7486, 7481, 7457, 28749, 28764, 28764, 28736, 28741, 28751, 28749, 28760, 28741, 28739, 28738,
            28783, 28739, 28738, 28760, 28745, 28756, 28760, 23117, 23105, 23113, 23118, 23167, 23107, 23112,
            23105, 23120, 23113, 23118, 23111, 23167, 23107, 23116, 23113, 23107, 23115, 21565, 21548, 21548,
            21552, 21557, 21567, 21565, 21544, 21557, 21555, 21554, 21535, 21555, 21554, 21544, 21561, 21540,
            21544, 22273, 22285, 22277, 22274, 22323, 22287, 22276, 22285, 22300, 22277, 22274, 22283, 22323,
            22303, 22279, 22277, 22300
        )
    }

}
