/*
 * Runs a splash screen that either counts down on its own or tries ad sources one after another in
 * the order the host lists them, moving to the next source whenever one fails. Building a
 * SplashView inflates its layout into the host's container right away, so construction must come
 * before start(), which picks the mode. loadAd wires one source's listener, and every listener
 * callback ends in dispatchAction. dispatchAction maps a small integer code to a call on the
 * host's listener and, for every code except show, calls finish to stop the ticker and release the
 * host. Callbacks share the state adIndex, countdown and skipped, while clicked belongs to a
 * single load attempt.
 */
package app.ads.session

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import api.splash.Splash_API_HW
import api.splash.Splash_API_KS
import api.splash.Splash_API_TT
import api.splash.Splash_API_TT_MORE
import api.splash.Splash_API_TX
import com.zenvivel.umlibrary.UMPostUtils
import oem.rom.AppInfoUtils
import oem.rom.NetworkUtil
import oem.rom.OemIntentHelper
import app.report.R
import app.report.SortType

/**
 * Reads all settings from host each time it needs them (source order, ids, countdown seconds,
 * image resource, timeout) and keeps no copies, so the host's answers must stay stable for the
 * life of the splash.
 */
class SplashView(private val host: SplashHost) {

    /**
     * Action codes for dispatchAction, which tells them apart only with ==, so only their distinct
     * values matter; showCode is the single code that does not end the splash.
     */
    private val successCode = 1
    private val clickCode = 2
    private val dismissCode = 3
    private val showCode = 0
    private val skipCode = 4

    private lateinit var skipView: TextView
    private lateinit var vipView: TextView
    private lateinit var ggImage: ImageView
    private lateinit var iconLayout: RelativeLayout
    private lateinit var bottomIcon: ImageView
    private lateinit var appNameView: TextView


    /**
     * Set only by onSkipClick and checked by the ad listeners, so a dismiss or timeout arriving
     * after the user skipped does not also report success.
     */
    private var skipped: Boolean = false

    private lateinit var inflater: LayoutInflater
    private lateinit var rootView: View
    private lateinit var bodyLayout: FrameLayout

    /**
     * Position in host.getSortTypes() of the source being tried; initViews and start reset it to
     * 0, and only loadNextAd advances it.
     */
    private var adIndex = 0

    /**
     * countdown holds the seconds left; the default of 5 applies unless setupViews replaces it
     * with the host's value in countdown mode.
     */
    private val intervalMs = 1000
    private var countdown = 5
    /**
     * The main looper makes ticks and the delayed click dispatches run on the UI thread, where the
     * views they touch live.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Each run either ends the splash or steps down one second and schedules itself again. Example
     * with countdown 3: start posts it at once, 3 becomes 2 and the label shows 2; a second later
     * 2 becomes 1; a second after that countdown == 1 and success is dispatched, about two seconds
     * after start.
     */
    private val tickRunnable = object : Runnable {
        override fun run() { if (countdown == 1) { dispatchAction(successCode) } else { countdown -= 1; updateCountdownText(countdown); handler.postDelayed(this, intervalMs.toLong()) } }
    }

    
    /**
     * Inflation and attaching happen during construction, so every lateinit view is assigned
     * before start or any callback can reach it.
     */
    init { initViews() }

    /**
     * The view is disabled so repeated taps are ignored, and skipped is set before dispatch so
     * late ad callbacks see it; skipCode reaches the host listener as onFailed.
     */
    private fun onSkipClick(v: View) { v.isEnabled = false; skipped = true; trackEvent(decrypt(896, 904, 3521)); dispatchAction(skipCode) }

    /**
     * The VIP button ends the splash as a success and disables itself so a second tap cannot
     * dispatch again.
     */
    private fun onVipClick(v: View) { v.isEnabled = false; dispatchAction(successCode) }

    /**
     * Also stores seconds into countdown so the field and the label stay in step; the format
     * string comes from the table and takes the one integer.
     */
    private fun updateCountdownText(seconds: Int) { countdown = seconds; skipView.text = String.format(decrypt(21, 26, 1381), seconds) }

    private fun getContext(): Context { return host.getContext() }

    /**
     * Example with sources [TX, TT]: TX fails, so adIndex becomes 1 and TT loads; TT fails, so
     * adIndex becomes 2, which equals the size, and onAdFailed dismisses the splash once.
     */
    private fun loadNextAd() { adIndex++; if (adIndex < host.getSortTypes().size) { loadAd(host.getSortTypes()[adIndex]) } else { onAdFailed(decrypt(797, 811, 1304)) } }

    /**
     * Logs and then dispatches dismissCode, which calls the listener's onClose and then finish.
     */
    private fun onAdFailed(msg: String) { Log.e(decrypt(822, 833, 8566), decrypt(811, 822, 6814) + msg); dispatchAction(dismissCode) }

    /**
     * Three independent options: the VIP button appears only when the host asks for it, the image
     * is shown unless the host returns -1, and countdown settings apply only in countdown mode.
     */
    private fun setupViews() { if (host.isVipShown()) { vipView.visibility = View.VISIBLE; vipView.setOnClickListener { onVipClick(it) } }
        if (host.getGgImageRes() != -1) { ggImage.setImageDrawable(getContext().resources.getDrawable(host.getGgImageRes(), getContext().theme)); ggImage.visibility = View.VISIBLE }
        // countdown takes the host's seconds whenever countdown mode is on, but the skip button is
        // wired and shown only for 3 seconds or more, so a 2-second countdown cannot be skipped.
        if (host.isCountdownMode()) { countdown = host.getCountdownSeconds(); if (host.getCountdownSeconds() >= 3) { skipView.setOnClickListener { onSkipClick(it) }; skipView.visibility = View.VISIBLE } } }

    /**
     * The layout is inflated without a parent and then added to the host's container. On API 26
     * (O) and later the adaptive icon bitmap is used, and on older versions the plain icon bitmap.
     */
    private fun initViews() { adIndex = 0; inflater = LayoutInflater.from(host.getContext()); rootView = inflater.inflate(R.layout.splash_layout, null); bottomIcon = rootView.findViewById(R.id.bottom_appIcon); if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) bottomIcon.setImageBitmap(AppInfoUtils.getAdaptiveIconBitmap(getContext(), getContext().getPackageName())) else bottomIcon.setImageBitmap(AppInfoUtils.getIconBitmap(getContext(), getContext().getPackageName())); ggImage = rootView.findViewById(R.id.GGImg); appNameView = rootView.findViewById(R.id.bottom_appName); skipView = rootView.findViewById(R.id.skipText); vipView = rootView.findViewById(R.id.splash_vip); iconLayout = rootView.findViewById(R.id.iconLayout); bodyLayout = rootView.findViewById(R.id.sp_body_layout); appNameView.text = AppInfoUtils.getAppName(getContext()); host.getContainer().addView(rootView) }

    /**
     * Countdown mode only posts the ticker; it neither checks the network nor loads ads. Otherwise
     * there are three ways out: no network records an event and dismisses, an absent or empty
     * source list logs, records and dismisses, and anything else loads the first source.
     */
    fun start() { adIndex = 0; setupViews(); if (host.isCountdownMode()) { trackEvent(decrypt(910, 918, 4658)); handler.post(tickRunnable) } else { if (NetworkUtil.isNetworkAvailable(getContext())) {
        if (host.getSortTypes() == null || host.getSortTypes().size == 0) { Log.e(decrypt(918, 929, 6603), decrypt(1007, 1032, 9613)); trackEvent(decrypt(1032, 1044, 7359)); dispatchAction(dismissCode) } else { UMPostUtils.onEvent(getContext().getApplicationContext(), decrypt(960, 971, 3520)); loadAd(host.getSortTypes()[adIndex]) } } else { UMPostUtils.onEvent(getContext().getApplicationContext(), decrypt(1044, 1055, 1365)); Log.e(decrypt(918, 929, 6603), decrypt(1055, 1076, 211)); dispatchAction(dismissCode) } } }

    /**
     * Wraps msg in a one-entry map under a fixed key and sends it as a fixed event through
     * UMPostUtils.onEventMap with the application context.
     */
    private fun trackEvent(msg: String) { val map = HashMap<String, String>(); map.put(decrypt(833, 837, 9184), msg); UMPostUtils.onEventMap(getContext().getApplicationContext(), decrypt(868, 872, 1271), map) }

    /**
     * clicked is local to each call and captured by that call's listener, so every source attempt
     * starts with it false; tag is shared by the fallback logs of all branches.
     */
    private fun loadAd(sortType: SortType) {         var clicked = false; val tag = decrypt(58, 69, 7633); when (sortType) {
        // The inner run handles a missing or empty TX id and the outer run handles a missing SDK
        // instance; both move on to the next source. Once the ad loads, the app icon layout and
        // the image are hidden so the ad fills the body.
        SortType.TX -> { Splash_API_TX.getInstance()?.let { api: Splash_API_TX -> host.getTxId()?.takeIf { it.isNotEmpty() }?.let { txId: String ->
            api.loadSplashTx(bodyLayout, txId, object : Splash_API_TX.TXSplashListener { override fun onLoaded() { iconLayout.setVisibility(View.GONE); ggImage.setVisibility(View.GONE); trackEvent(decrypt(TX_STRINGS, 86, 93, 5305)) }

                // A failure does not close the splash; it records the code and message and moves
                // to the next source.
                override fun onFailed(code: String, msg: String) { Log.e(decrypt(TX_STRINGS, 40, 51, 29371), decrypt(TX_STRINGS, 21, 40, 29705) + code + ":" + msg); trackEvent(decrypt(TX_STRINGS, 51, 64, 29564) + code + decrypt(TX_STRINGS, 64, 69, 30498) + msg); loadNextAd() }

                // Only notifies the listener; showCode never calls finish, so the splash stays up.
                override fun onPresent() { trackEvent(decrypt(TX_STRINGS, 93, 100, 31556)); dispatchAction(showCode) }

                // Marks the click, then sends clickCode after 500 ms; because clickCode calls
                // finish, the host is released only after that delay.
                override fun onClick() { trackEvent(decrypt(TX_STRINGS, 6, 14, -29818)); clicked = true; handler.postDelayed({ dispatchAction(clickCode) }, 500L) }

                // Success comes only when there was no click and no skip, since those cases
                // already end the splash through their own dispatch.
                override fun onDismissed() { if (!clicked && !skipped) { dispatchAction(successCode) } }
            })
        } ?: run { Log.e(tag, decrypt(173, 196, 1174)); loadNextAd() }
        } ?: run { Log.e(tag, decrypt(196, 217, 5483)); loadNextAd() }
        }
        // Unlike TX and TT, this branch checks no id before the call.
        SortType.KS -> { Splash_API_KS.getInstance()?.let { api: Splash_API_KS -> api.loadSplashKS(bodyLayout, host.getKsPosId(), object : Splash_API_KS.KSSplashListener { override fun onLoaded() { iconLayout.setVisibility(View.GONE); ggImage.setVisibility(View.GONE); trackEvent(decrypt(KS_STRINGS, 80, 86, 804)) }

                // Same fallthrough as the TX failure, except the code arrives as an Int and is
                // joined with a space in the log.
                override fun onFailed(code: Int, msg: String) { Log.e(decrypt(KS_STRINGS, 35, 46, 25737), decrypt(KS_STRINGS, 16, 35, 27978) + code + " " + msg); trackEvent(decrypt(KS_STRINGS, 46, 58, 30027) + code + decrypt(KS_STRINGS, 58, 63, 20476) + msg); loadNextAd() }

                // Reports success only when a click already happened in this attempt and the user
                // did not skip.
                override fun onSkipped() { if (clicked && !skipped) { dispatchAction(successCode) } }

                override fun onDownloadTipsShow() {
                }

                // Same click handling as TX: flag set, clickCode sent after 500 ms.
                override fun onClick() { trackEvent(decrypt(KS_STRINGS, 6, 13, -25531)); clicked = true; handler.postDelayed({ dispatchAction(clickCode) }, 500L) }

                override fun onDownloadTipsCancel() {
                }

                // Dispatches before tracking; since showCode does not finish, the order changes
                // nothing for the host.
                override fun onPresent() { dispatchAction(showCode); trackEvent(decrypt(KS_STRINGS, 86, 92, 27337)) }

                // Uses the same condition as onSkipped: success only after a click and without a
                // skip.
                override fun onDownloadTipsDismiss() { if (clicked && !skipped) { dispatchAction(successCode) } }

                // Same rule as the TX dismiss: success only without a click or a skip.
                override fun onDismissed() { if (!clicked && !skipped) { dispatchAction(successCode) } }
            })
        } ?: run { Log.e(tag, decrypt(153, 173, 1624)); loadNextAd() }
        }
        // Like TX, the inner run covers a missing or empty id and the outer run a missing
        // instance; this source also receives the host's timeout.
        SortType.TT -> { Splash_API_TT.getInstance()?.let { api: Splash_API_TT -> host.getTtId()?.takeIf { it.isNotEmpty() }?.let { ttId: String ->
            api.LoadSplash(getContext(), ttId, bodyLayout, host.getTtTimeout(), object : Splash_API_TT.TTSplashListener { override fun onLoaded() { trackEvent(decrypt(TT_STRINGS, 64, 71, 843)); iconLayout.visibility = View.GONE; ggImage.visibility = View.GONE }

                // Same click handling as the other sources, with a 500 ms delay before clickCode.
                override fun onClicked() { trackEvent(decrypt(TT_STRINGS, 6, 14, -24895)); clicked = true; handler.postDelayed({ dispatchAction(clickCode) }, 500L) }

                // msg may be null; Kotlin string concatenation then writes "null" into the log and
                // the event text.
                override fun onError(code: Int, msg: String?) { Log.e(decrypt(TT_STRINGS, 35, 46, -18831), decrypt(TT_STRINGS, 14, 35, -22921) + code + " " + msg); trackEvent(decrypt(TT_STRINGS, 46, 59, -20484) + code + decrypt(TT_STRINGS, 59, 64, -21686) + msg); loadNextAd() }

                // In this SDK the timeout plays the part of dismissal, so it follows the same
                // no-click, no-skip rule.
                override fun onTimeOver() { if (!clicked && !skipped) { dispatchAction(successCode) } }

                // Only notifies and tracks; the splash stays until a later callback ends it.
                override fun onShow() {
                    dispatchAction(showCode)
                    trackEvent(decrypt(TT_STRINGS, 88, 95, 18658))
                }
            })
        } ?: run { Log.e(tag, decrypt(217, 240, 660)); loadNextAd() }
        } ?: run { Log.e(tag, decrypt(240, 261, 995)); loadNextAd() }
        }
        // Requires host.getContext() to be an Activity; any other context makes the cast throw
        // ClassCastException here. The id comes from getSplashId, and a missing or empty id or
        // instance falls through to the next source.
        SortType.TT_MORE -> { Splash_API_TT_MORE.getInstance()?.let { api: Splash_API_TT_MORE -> host.getSplashId()?.takeIf { it.isNotEmpty() }?.let { splashId: String ->
            api.LoadSplash(getContext() as Activity, splashId, bodyLayout, object : Splash_API_TT_MORE.TTSplashListener { override fun onLoaded() { trackEvent(decrypt(TT_MORE_STRINGS, 40, 51, 111)); iconLayout.visibility = View.GONE; ggImage.visibility = View.GONE }

                // Same click handling, so clicked suppresses success in onTimeOver.
                override fun onClicked() { trackEvent(decrypt(TT_MORE_STRINGS, 6, 18, -25510)); clicked = true; handler.postDelayed({ dispatchAction(clickCode) }, 500L) }

                // Builds the message once and uses it for both the event and the log, logging
                // under the shared tag.
                override fun onError(code: Int, msg: String?) { val prefix = decrypt(TT_MORE_STRINGS, 18, 35, -17939); val separator = decrypt(TT_MORE_STRINGS, 35, 40, -23028); trackEvent(prefix + code + separator + msg); Log.e(tag, prefix + code + separator + msg); loadNextAd() }

                // Success only without a click or a skip, matching the other sources'
                // end-of-display callbacks.
                override fun onTimeOver() { if (!clicked && !skipped) { dispatchAction(successCode) } }

                // Show notifies only and leaves the splash open.
                override fun onShow() {
                    dispatchAction(showCode)
                    trackEvent(decrypt(TT_MORE_STRINGS, 68, 79, 19845))
                }
            })
        } ?: run { Log.e(tag, decrypt(318, 345, 7056)); loadNextAd() }
        } ?: run { Log.e(tag, decrypt(345, 370, 949)); loadNextAd() }
        }
        // Tried only on Honor or Huawei devices; elsewhere the branch moves to the next source
        // without logging. No id is checked, and the host's image resource, possibly -1, is passed
        // to the SDK.
        SortType.HW -> { if ((OemIntentHelper.isHonor() || OemIntentHelper.isHuawei())) { Splash_API_HW.getInstance()?.let { api: Splash_API_HW ->
            api.LoadSplash(getContext(), host.getHwId(), bodyLayout, host.getGgImageRes(), object : Splash_API_HW.HWSplashListener { override fun onLoaded() { iconLayout.visibility = View.GONE; ggImage.visibility = View.GONE; trackEvent(decrypt(HW_STRINGS, 110, 116, 8377)) }

                // Besides tracking, this source also writes a log line on click before the delayed
                // clickCode.
                override fun onClicked() { trackEvent(decrypt(HW_STRINGS, 6, 13, -30572)); Log.e(decrypt(HW_STRINGS, 13, 24, -26006), decrypt(HW_STRINGS, 24, 46, -27393)); clicked = true; handler.postDelayed({ dispatchAction(clickCode) }, 500L) }

                // Logs, records the code and message, and falls through to the next source.
                override fun onError(code: Int, msg: String?) { Log.e(decrypt(HW_STRINGS, 65, 76, -17782), decrypt(HW_STRINGS, 46, 65, -20480) + code + " " + msg); trackEvent(decrypt(HW_STRINGS, 76, 88, -32399) + code + decrypt(HW_STRINGS, 88, 93, -32432) + msg); loadNextAd() }

                // Logs the timeout first, then applies the usual no-click, no-skip rule for
                // success.
                override fun onTimeOver() { Log.e(decrypt(HW_STRINGS, 122, 133, -5330), decrypt(HW_STRINGS, 133, 158, -9118)); if (!clicked && !skipped) { dispatchAction(successCode) } }

                // Tracks before dispatching; show never ends the splash.
                override fun onShow() { trackEvent(decrypt(HW_STRINGS, 116, 122, 22892)); dispatchAction(showCode) }
            })
        } ?: run { Log.e(tag, decrypt(106, 126, 7934)); loadNextAd() }
        } else loadNextAd() }
        else -> { Log.e(tag, decrypt(69, 93, 6025)); onAdFailed(decrypt(93, 106, 1946)) } } }

    /**
     * With no listener from the host this does nothing, and finish is not called either. Otherwise
     * show calls onShow only; success, dismiss, click and skip call onSuccess, onClose, onClick
     * and onFailed, each followed by finish. An unknown code is ignored.
     */
    private fun dispatchAction(action: Int) { host.getAdListener()?.let { if (action == showCode) { it.onShow() } else if (action == successCode) { it.onSuccess(); finish() } else if (action == dismissCode) { it.onClose(); finish() } else if (action == clickCode) { it.onClick(); finish() } else if (action == skipCode) { it.onFailed(); finish() } } }

    /**
     * Only tickRunnable is removed, so a click dispatch already posted still runs. An exception
     * from cleanup is printed and reported as an event whose text joins the file name, line number
     * and method of the top stack frame.
     */
    fun finish() { try { handler.removeCallbacks(tickRunnable); host.release() } catch (e: Exception) { e.printStackTrace(); val frame = e.stackTrace[0]; val params = HashMap<String, String>(); val info = decrypt(1076, 1081, 5597) + frame.fileName + decrypt(1081, 1087, 7031) + frame.lineNumber + decrypt(1087, 1095, 9871) + frame.methodName; params.put(decrypt(1095, 1106, 2718), info); UMPostUtils.onEventMap(getContext().getApplicationContext(), decrypt(1137, 1149, 6677), params) } }

    /**
     * Tables of character data; each decrypt call names a slice from start inclusive to end
     * exclusive and a key.
     */
    companion object {
        /**
         * Default table read by the three-argument decrypt.
         */
        private val STRINGS = shortArrayOf(3721, 3722, 3734, 3739, 3721, 3730, 3768, 3727, 3731, 3734, 3742, 3743, 3720, 1566,
            1568, 1560, 1562, 1539, 1585, 1543, 1565, -30570, -30046, 1349, 1344, 1281, 1928, 1921, 1948, 1923, 1935,
            1946, 1990, 1928, 1921, 1948, 1923, 1935, 1946, 1986, 1998, 1988, 1935, 1948, 1929, 1949, 1991, 8206, 8225,
            8204, 8199, 8218, 8239, 8194, 8218, 8204, 8214, 8215, 7554, 7590, 7608, 7589, 7602, 7609, 7580, 7614, 7605,
            7604, 7613, 6106, 6137, 6117, 6120, 6138, 6113, 6111, 6112, 6124, 6142, 6057, 6087, 6118, 6057, 6106, 6124,
            6117, 6124, 6122, 6141, 6057, 6106, 6093, 6082, 2004, 2037, 1978, 1993, 2047, 2038, 2047, 2041, 2030, 1978,
            1993, 2014, 2001, 7853, 7822, 7826, 7839, 7821, 7830, 7848, 7831, 7835, 7817, 7902, 7856, 7825, 7902, 7862,
            7849, 7902, 7853, 7866, 7861, 4880, 4883, 4879, 4866, 4880, 4875, 4897, 4886, 4874, 4879, 4871, 4870, 4881,
            4941, 4872, 4880, 4909, 4866, 4887, 4874, 4885, 4870, 4915, 4876, 4880, 4906, 4903, 1547, 1576, 1588, 1593,
            1579, 1584, 1550, 1585, 1597, 1583, 1656, 1558, 1591, 1656, 1555, 1547, 1656, 1547, 1564, 1555, 1221, 1254,
            1274, 1271, 1253, 1278, 1216, 1279, 1267, 1249, 1206, 1240, 1273, 1206, 1233, 1234, 1218, 1206, 1222, 1273,
            1253, 1247, 1234, 5432, 5403, 5383, 5386, 5400, 5379, 5437, 5378, 5390, 5404, 5451, 5413, 5380, 5451, 5420,
            5423, 5439, 5451, 5432, 5423, 5408, 711, 740, 760, 757, 743, 764, 706, 765, 753, 739, 692, 730, 763, 692,
            727, 711, 734, 692, 708, 763, 743, 733, 720, 944, 915, 911, 898, 912, 907, 949, 906, 902, 916, 963, 941,
            908, 963, 928, 944, 937, 963, 944, 935, 936, 1809, 1802, 1811, 1811, 1887, 1820, 1822, 1809, 1809, 1808,
            1803, 1887, 1821, 1818, 1887, 1820, 1822, 1804, 1803, 1887, 1803, 1808, 1887, 1809, 1808, 1809, 1874, 1809,
            1802, 1811, 1811, 1887, 1803, 1798, 1807, 1818, 1887, 1822, 1809, 1819, 1805, 1808, 1814, 1819, 1873, 1822,
            1807, 1807, 1873, 1854, 1820, 1803, 1814, 1801, 1814, 1803, 1798, 7107, 7136, 7164, 7153, 7139, 7160, 7110,
            7161, 7157, 7143, 7088, 7134, 7167, 7088, 7123, 7107, 7130, 7133, 7167, 7138, 7157, 7088, 7104, 7167, 7139,
            7129, 7124, 998, 965, 985, 980, 966, 989, 995, 988, 976, 962, 917, 1019, 986, 917, 1014, 998, 1023, 1016,
            986, 967, 976, 917, 998, 1009, 1022, 31799, 31796, 31784, 31781, 31799, 31788, 31750, 31793, 31789, 31784,
            31776, 31777, 31798, 31850, 31783, 31787, 31786, 31792, 31777, 31804, 31792, 6761, 6781, 6752, 6754, 6695,
            6780, 6783, 6755, 6766, 6780, 6759, 6733, 6778, 6758, 6755, 6763, 6762, 6781, 6689, 6764, 6752, 6753, 6779,
            6762, 6775, 6779, 6694, 5187, 5223, 5184, 5192, 5186, 5199, 5210, 5195, 5212, 3599, 3627, 3596, 3588, 3598,
            3587, 3606, 3591, 3600, 3660, 3595, 3596, 3588, 3598, 3587, 3606, 3591, 3658, 3632, 3660, 3598, 3587, 3611,
            3597, 3607, 3606, 3660, 3601, 3602, 3598, 3587, 3601, 3594, 3645, 3598, 3587, 3611, 3597, 3607, 3606, 3662,
            3650, 3596, 3607, 3598, 3598, 3659, 534, 552, 523, 557, 530, 542, 524, 9924, 9978, 9945, 9983, 9920, 9932,
            9950, 9863, 9935, 9920, 9927, 9933, 9983, 9920, 9932, 9950, 9963, 9936, 9952, 9933, 9857, 9979, 9863, 9920,
            9933, 9863, 9931, 9926, 9949, 9949, 9926, 9924, 9974, 9928, 9945, 9945, 9952, 9930, 9926, 9927, 9856, 1993,
            2021, 2004, 2004, 2029, 1991, 1995, 1994, 4418, 4476, 4447, 4473, 4422, 4426, 4440, 4353, 4425, 4422, 4417,
            4427, 4473, 4422, 4426, 4440, 4461, 4438, 4454, 4427, 4359, 4477, 4353, 4422, 4427, 4353, 4456, 4456, 4454,
            4418, 4424, 4358, 3421, 3427, 3392, 3430, 3417, 3413, 3399, 3358, 3414, 3417, 3422, 3412, 3430, 3417, 3413,
            3399, 3442, 3401, 3449, 3412, 3352, 3426, 3358, 3417, 3412, 3358, 3410, 3423, 3396, 3396, 3423, 3421, 3439,
            3409, 3392, 3392, 3454, 3409, 3421, 3413, 3353, 6630, 6616, 6651, 6621, 6626, 6638, 6652, 6565, 6637, 6626,
            6629, 6639, 6621, 6626, 6638, 6652, 6601, 6642, 6594, 6639, 6563, 6617, 6565, 6626, 6639, 6565, 6648, 6624,
            6626, 6651, 6623, 6638, 6643, 6655, 6562, 4436, 4458, 4425, 4463, 4432, 4444, 4430, 4375, 4447, 4432, 4439,
            4445, 4463, 4432, 4444, 4430, 4475, 4416, 4464, 4445, 4369, 4459, 4375, 4432, 4445, 4375, 4426, 4425, 4437,
            4440, 4426, 4433, 4454, 4431, 4432, 4425, 4368, 4122, 4132, 4103, 4129, 4126, 4114, 4096, 4185, 4113, 4126,
            4121, 4115, 4129, 4126, 4114, 4096, 4149, 4110, 4158, 4115, 4191, 4133, 4185, 4126, 4115, 4185, 4126, 4116,
            4120, 4121, 4155, 4118, 4110, 4120, 4098, 4099, 4190, 1448, 1430, 1461, 1427, 1452, 1440, 1458, 1515, 1443,
            1452, 1451, 1441, 1427, 1452, 1440, 1458, 1415, 1468, 1420, 1441, 1517, 1431, 1515, 1452, 1441, 1515, 1462,
            1461, 1434, 1447, 1450, 1441, 1468, 1434, 1449, 1444, 1468, 1450, 1456, 1457, 1516, 4404, 4376, 4393, 4393,
            4375, 4408, 4404, 4412, 3491, 3488, 3516, 3505, 3491, 3512, 3474, 3493, 3513, 3516, 3508, 3509, 3490, 3582,
            3505, 3508, 3494, 3487, 3490, 3508, 3509, 3490, 3473, 3490, 3490, 3467, 3491, 3512, 3519, 3495, 3481, 3518,
            3508, 3509, 3496, 3469, 1369, 1396, 1396, 1336, 1355, 1404, 1395, 1336, 1374, 1401, 1393, 1396, 1405, 1404,
            6861, 6894, 6898, 6911, 6893, 6902, 6856, 6903, 6907, 6889, 6846, 8485, 8449, 8479, 8450, 8469, 8478, 8507,
            8473, 8466, 8467, 8474, 9108, 9113, 9104, 9093, 8095, 8093, 8076, 8123, 8087, 8086, 8076, 8093, 8064, 8076,
            8144, 8145, 8150, 8089, 8072, 8072, 8084, 8081, 8091, 8089, 8076, 8081, 8087, 8086, 8123, 8087, 8086, 8076,
            8093, 8064, 8076, 1174, 1171, 1180, 1159, 1952, 1947, 1956, 1981, 5081, 5107, 5107, 5117, 5081, 5075, 5406,
            5408, 5400, 5402, 5379, 5425, 5383, 5405, 7082, 7094, 7095, 7085, 7162, 7150, 3511, 3496, 3505, 3458, 3501,
            3496, 3490, 3498, 4763, 4743, 4742, 4764, 4811, 4831, 4673, 4698, 4701, 4677, 4734, 4701, 4693, 4701, 6552,
            6588, 6562, 6591, 6568, 6563, 6534, 6564, 6575, 6574, 6567, 3812, 3814, 3831, 3776, 3820, 3821, 3831, 3814,
            3835, 3831, 3755, 3754, 3757, 3810, 3827, 3827, 3823, 3818, 3808, 3810, 3831, 3818, 3820, 3821, 3776, 3820,
            3821, 3831, 3814, 3835, 3831, 3494, 3500, 3489, 3507, 3496, 3487, 3507, 3508, 3489, 3506, 3508, 9928, 9931,
            9943, 9946, 9928, 9939, 9977, 9934, 9938, 9943, 9951, 9950, 9929, 9877, 9946, 9951, 9933, 9972, 9929, 9951,
            9950, 9929, 9978, 9929, 9929, 9952, 9928, 9939, 9940, 9932, 9970, 9941, 9951, 9950, 9923, 9958, 9694, 9725,
            9697, 9708, 9726, 9701, 9691, 9700, 9704, 9722, 9645, 9667, 9698, 9645, 9676, 9705, 9723, 9666, 9727, 9705,
            9704, 9727, 9676, 9727, 9727, 7377, 7376, 7422, 7387, 7408, 7373, 7387, 7386, 7373, 7422, 7373, 7373, 1339,
            1338, 1290, 1340, 1339, 1313, 1328, 1319, 1339, 1328, 1313, 128, 163, 191, 178, 160, 187, 133, 186, 182,
            164, 243, 157, 188, 243, 157, 182, 167, 132, 188, 161, 184, 5531, 5556, 5553, 5560, 5600, 7002, 6971, 6942,
            6937, 6930, 6986, 9890, 9922, 9962, 9979, 9959, 9952, 9963, 9906, 2810, 2811, 2794, 2815, 2813, 2806, 2779,
            2796, 2796, 2801, 2796, 8949, 8951, 8934, 8913, 8957, 8956, 8934, 8951, 8938, 8934, 8890, 8891, 8892, 8947,
            8930, 8930, 8958, 8955, 8945, 8947, 8934, 8955, 8957, 8956, 8913, 8957, 8956, 8934, 8951, 8938, 8934, 6771,
            6777, 6772, 6758, 6781, 6730, 6771, 6772, 6780, 6777, 6768, 6769)

        /**
         * Table used only by the TT_MORE listener's calls.
         */
        private val TT_MORE_STRINGS = shortArrayOf(667, 647, 646, 668, 715, 735, -25543, -25559, -25552,
            -25577, -25547, -25560, -25537, -25575, -25546, -25549, -25543, -25551, -18034,
            -18018, -18041, -18016, -18046, -18017, -18040, -18005, -18036, -18044, -18047,
            -17961, -18034, -18046, -18039, -18040, -17968, -22996, -22943, -22913, -22933,
            -22991, 12, 28, 5, 34, 0, 29, 10, 35, 0, 14, 11, 5996, 5960, 5986, 5998, 5999,
            5965, 5984, 6008, 5998, 6004, 6005, 3005, 2967, 2967, 2969, 3005, 2999, 19942,
            19958, 19951, 19912, 19946, 19959, 19936, 19926, 19949, 19946, 19954)

        /**
         * Table used only by the TT listener's calls.
         */
        private val TT_STRINGS = shortArrayOf(9683, 9679, 9678, 9684, 9603, 9623, -24926, -24910, -24917,
            -24958, -24915, -24920, -24926, -24918, -23004, -23033, -23013, -23018, -23036,
            -23009, -23007, -23010, -23022, -23040, -22953, -22979, -23003, -23005, -23005,
            -22990, -23035, -23035, -23016, -23035, -22963, -18910, -18938, -18920, -18939,
            -18926, -18919, -18884, -18914, -18923, -18924, -18915, -20577, -20593, -20586,
            -20550, -20579, -20587, -20592, -20538, -20577, -20589, -20584, -20583, -20543,
            -21654, -21721, -21703, -21715, -21641, 808, 824, 801, 775, 804, 810, 815, 7662,
            7626, 7648, 7660, 7661, 7631, 7650, 7674, 7660, 7670, 7671, 5450, 5472, 5472,
            5486, 5450, 5440, 18561, 18577, 18568, 18609, 18570, 18573, 18581)

        /**
         * Table used only by the TX listener's calls.
         */
        private val TX_STRINGS = shortArrayOf(6623, 6595, 6594, 6616, 6543, 6555, -29727, -29726, -29710,
            -29755, -29718, -29713, -29723, -29715, 32350, 32338, 32345, 32344, 27236,
            27258, 27246, 29786, 29817, 29797, 29800, 29818, 29793, 29791, 29792, 29804,
            29822, 29737, 29774, 29773, 29789, 29775, 29800, 29792, 29797, 29747, 29416,
            29388, 29394, 29391, 29400, 29395, 29430, 29396, 29407, 29406, 29399, 29471,
            29455, 29462, 29498, 29469, 29461, 29456, 29510, 29471, 29459, 29464, 29465,
            29505, 30466, 30543, 30545, 30533, 30495, 9763, 9735, 9773, 9761, 9760, 9730,
            9775, 9783, 9761, 9787, 9786, 2549, 2527, 2527, 2513, 2549, 2559, 5342, 5341,
            5325, 5365, 5334, 5336, 5341, 31523, 31520, 31536, 31511, 31532, 31531, 31539)

        /**
         * Table used only by the KS listener's calls.
         */
        private val KS_STRINGS = shortArrayOf(1478, 1498, 1499, 1473, 1430, 1410, -25554, -25546, -25594,
            -25559, -25556, -25562, -25554, 27288, 27270, 27282, 27929, 27962, 27942, 27947,
            27961, 27938, 27932, 27939, 27951, 27965, 28010, 27905, 27929, 27919, 27960, 27960,
            27941, 27960, 28016, 25818, 25854, 25824, 25853, 25834, 25825, 25796, 25830, 25837,
            25836, 25829, 29984, 30008, 29965, 29994, 29986, 29991, 30065, 29992, 29988, 29999,
            29998, 30070, 20444, 20369, 20367, 20379, 20417, 9291, 9327, 9285, 9289, 9288, 9322,
            9287, 9311, 9289, 9299, 9298, 4240, 4282, 4282, 4276, 4240, 4250, 847, 855, 872,
            843, 837, 832, 27298, 27322, 27290, 27297, 27302, 27326)

        /**
         * Table used only by the HW listener's calls.
         */
        private val HW_STRINGS = shortArrayOf(7470, 7474, 7475, 7465, 7550, 7530, -30468, -30493, -30505,
            -30472, -30467, -30473, -30465, -26055, -26083, -26109, -26082, -26103, -26110,
            -26073, -26107, -26098, -26097, -26106, -27476, -27505, -27501, -27490, -27508,
            -27497, -27479, -27498, -27494, -27512, -27425, -27425, -27465, -27480, -27425,
            -27497, -27512, -27460, -27501, -27498, -27492, -27500, -20397, -20368, -20372,
            -20383, -20365, -20376, -20394, -20375, -20379, -20361, -20448, -20408, -20393,
            -20411, -20366, -20366, -20369, -20366, -20422, -17703, -17667, -17693, -17666,
            -17687, -17694, -17721, -17691, -17682, -17681, -17690, -32487, -32506, -32457,
            -32496, -32488, -32483, -32437, -32494, -32482, -32491, -32492, -32436, -32400,
            -32451, -32477, -32457, -32403, 2143, 2171, 2129, 2141, 2140, 2174, 2131, 2123,
            2141, 2119, 2118, 3826, 3800, 3800, 3798, 3826, 3832, 8401, 8398, 8437, 8406, 8408,
            8413, 22788, 22811, 22847, 22788, 22787, 22811, -5251, -5287, -5305, -5286, -5299,
            -5306, -5277, -5311, -5302, -5301, -5310, -9167, -9198, -9202, -9213, -9199, -9206,
            -9164, -9205, -9209, -9195, -9150, -9150, -9174, -9163, -9150, -9203, -9204, -9162,
            -9205, -9201, -9209, -9171, -9196, -9209, -9200)

        /**
         * Shorthand that reads from STRINGS.
         */
        private fun decrypt(start: Int, end: Int, key: Int): String = decrypt(STRINGS, start, end, key)

        // Decodes an XOR-obfuscated string from the given table.
        private fun decrypt(data: ShortArray, start: Int, end: Int, key: Int): String {
            // start == end gives an empty string; end below start makes the size negative and
            // throws NegativeArraySizeException.
            val chars = CharArray(end - start)
            for (i in 0 until end - start) {
                // Each short is widened to Int, XORed with key, and cut to its low 16 bits by
                // toChar; for example, 5 xor 3 is 6, so that position holds character code 6. An
                // index outside data throws.
                chars[i] = (data[start + i].toInt() xor key).toChar()
            }
            // The result is built from exactly end - start characters.
            return String(chars)
        }
    }
}
