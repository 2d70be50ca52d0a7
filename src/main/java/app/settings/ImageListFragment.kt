/*
 * Shows saved images in a three-column grid once storage access is held; otherwise it shows a
 * prompt layout whose text click is passed to a listener the host supplies. After the view is
 * created, the fragment registers a local broadcast receiver and runs the access check. A granted
 * check prepares the save directory, builds the grid and loads paths through MediaStoreHelper. A
 * later broadcast reloads the paths, or repeats the check if no grid exists yet. Tapping a cell
 * opens GalleryActivity with that cell's position, and permission results are handed to
 * PermissionManager.
 */
package app.settings

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvivel.umlibrary.UMPostUtils
import com.hysdmwlkj.kmfjpapp.R
import com.belnofen.click.ido.screenshotHelper.activity.GalleryActivity
import permission.PermissionManager
import app.dialog.MediaStoreHelper
import app.dialog.StringTable
import adapter.ImageAdapter

class ImageListFragment : Fragment() {

    /**
     * Set in onCreateView and dereferenced with !! in checkPermissions and setupRecyclerView, so
     * those must only run after the view has been inflated.
     */
    private var rootView: View? = null
    /**
     * Stays null until setupRecyclerView runs; RefreshReceiver uses that null to tell whether the
     * grid has been built.
     */
    private var recyclerView: RecyclerView? = null
    /**
     * Created by the first load callback and reused afterwards, so later loads only swap its data.
     */
    private var adapter: ImageAdapter? = null
    private var broadcastManager: LocalBroadcastManager? = null
    private val receiver = RefreshReceiver()
    /**
     * Looked up only in a denied branch, so a granted check can hide it only if an earlier check
     * in this instance found access missing.
     */
    private var permissionLayout: LinearLayout? = null
    private var permissionText: TextView? = null
    /**
     * Captured at inflation and later divided by three to size each grid cell.
     */
    private var displayMetrics: DisplayMetrics?=null

    companion object {
        /**
         * Packed text read only through decode with a fixed start, end and key per use; the same
         * index range always yields the same string.
         */
        private val encodedStrings = shortArrayOf(
            3662, 3666, 3667, 3657, 3614, 3594, 8517, 8537, 8536, 8514, 8469, 8449, 903, 904, 898,
            916, 905, 911, 898, 968, 918, 899, 916, 907, 911, 917, 917, 911, 905, 904, 968, 948, 931, 935, 930, 953,
            939, 931, 930, 943, 935, 953, 943, 939, 935, 929, 931, 949, 7128, 7127, 7133, 7115, 7126, 7120, 7133, 7063,
            7113, 7132, 7115, 7124, 7120, 7114, 7114, 7120, 7126, 7127, 7063, 7150, 7147, 7152, 7149, 7164, 7142, 7164,
            7137, 7149, 7164, 7147, 7159, 7160, 7157, 7142, 7146, 7149, 7158, 7147, 7160, 7166, 7164, 1039, 1048, 1036,
            1032, 1044, 1039, 1048, 1084, 1054, 1033, 1044, 1035, 1044, 1033, 1028, 1109, 1108, 1107, 1052, 1037, 1037,
            1041, 1044, 1054, 1052, 1033, 1044, 1042, 1043, 1086, 1042, 1043, 1033, 1048, 1029, 1033, 1703, 1698, 1720,
            1727, 1710, 1701, 1710, 1721, -13421, -13420, -13412, -13418, -13413, -13426, -13409, -13432, -1489, -1480,
            -1492, -1496, -1484, -1489, -1480, -1508, -1474, -1495, -1484, -1493, -1484, -1495, -1500, -1419, -1420,
            -1421, -1476, -1491, -1491, -1487, -1484, -1474, -1476, -1495, -1484, -1486, -1485, -1506, -1486, -1485,
            -1495, -1480, -1499, -1495, -8766, -8729, -8707, -8710, -8761, -8733, -8727, -8760, -8708, -8721, -8727,
            -8733, -8725, -8736, -8710, 19949, 19960, 19951, 19952, 19956, 19950, 19950, 19956, 19954, 19955, 19950,
            20169, 20188, 20175, 20160, 20186, 20220, 20171, 20189, 20187, 20162, 20186, 20189, -28653, -28668, -28656,
            -28652, -28664, -28653, -28668, -28640, -28670, -28651, -28664, -28649, -28664, -28651, -28648, -28599,
            -28600, -28593, -28672, -28655, -28655, -28659, -28664, -28670, -28672, -28651, -28664, -28658, -28657,
            -28638, -28658, -28657, -28651, -28668, -28647, -28651, -24767, -24732, -24706, -24711, -24764, -24736,
            -24726, -24757, -24705, -24724, -24726, -24736, -24728, -24733, -24711, 13185, 13214, 13202, 13184
        )

        /**
         * Returns a fresh fragment with no arguments bundle.
         */
        fun newInstance(): ImageListFragment {
            return ImageListFragment()
        }

        // 解码以异或方式存储的字符串
        private fun decode(data: ShortArray, start: Int, end: Int, key: Int): String {
            // Start is inclusive and end exclusive, so the result has end - start chars; each
            // entry is XORed with the key and cast to Char, e.g. an entry of 5 with key 3 becomes
            // char code 6.
            val chars = CharArray(end - start)
            for (i in 0 until end - start) {
                chars[i] = (data[start + i].toInt() xor key).toChar()
            }
            return String(chars)
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        rootView = inflater.inflate(R.layout.list_img_layout, container, false)
        displayMetrics = resources.displayMetrics
        return rootView
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration happens per view creation, while removal happens in onDestroy.
        broadcastManager = LocalBroadcastManager.getInstance(requireActivity())
        broadcastManager!!.registerReceiver(receiver, IntentFilter(StringTable.refreshAction))

        checkPermissions()
    }
    override fun onDestroy() {
        super.onDestroy()
        broadcastManager!!.unregisterReceiver(receiver)
    }
    // 检查存储权限，未授权时显示提示布局
    fun checkPermissions() {
        // Picks the permission by platform tier: one name from API 33 on, another from API 23 to
        // 32, and no runtime check below API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The permission name is entries 12 until 48 of the companion table.
            if (!PermissionManager.getInstance().checkPermission(requireActivity(), decode(encodedStrings, 12, 48, 998))) {
                permissionLayout = rootView!!.findViewById(R.id.get_per_layout)
                permissionText = rootView!!.findViewById(R.id.get_per_text)
                if (permissionText != null) {
                    // The click is only forwarded; the host decides what requesting access means.
                    permissionText!!.setOnClickListener { view -> onPermissionTextClick(view) }
                }
                permissionLayout!!.visibility = View.VISIBLE
            } else {
                if (permissionLayout != null) {
                    permissionLayout!!.visibility = View.GONE
                }
                setupRecyclerView()
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!PermissionManager.getInstance().checkPermission(
                    requireActivity(),
                    decode(encodedStrings, 48, 89, 7097)
                )
            ) {
                permissionLayout = rootView!!.findViewById(R.id.get_per_layout)
                permissionText = rootView!!.findViewById(R.id.get_per_text)
                if (permissionText != null) {
                    permissionText!!.setOnClickListener { view -> onPermissionTextClick(view) }
                }
                permissionLayout!!.visibility = View.VISIBLE
            } else {
                if (permissionLayout != null) {
                    permissionLayout!!.visibility = View.GONE
                }
                setupRecyclerView()
            }
        } else {
            // Below API 23 access is granted at install time, so the grid is built at once.
            setupRecyclerView()
        }
    }
    private fun onPermissionTextClick(view: View) {
        // Does nothing if the host never called setClickListener.
        clickListener?.onClick(view)
    }
    // 初始化 RecyclerView
    private fun setupRecyclerView() {
        // The save directory is ensured before any paths are read from it.
        MediaStoreHelper.ensureDirectory(MediaStoreHelper.getSaveDirectory())

        recyclerView = rootView!!.findViewById(R.id.image_recyclerView)
        // Three columns match the widthPixels / 3 cell width given to the adapter.
        recyclerView!!.layoutManager = GridLayoutManager(activity, 3)

        loadImages()
        // The !! on adapter assumes the load callback has already assigned it by the time
        // loadImages returns.
        adapter!!.setOnItemClickListener(object : ImageAdapter.OnItemClickListener {
            // Shadows the companion table, so decode in onItemClick reads this array; 40 until 47
            // takes its last seven entries.
            private val encodedStrings = shortArrayOf(
                1983, 1952, 1964, 1982, 5730, 5749, 5729, 5733, 5753, 5730, 5749, 5713, 5747,
                5732, 5753, 5734, 5753, 5732, 5737, 5688, 5689, 5694, 5745, 5728, 5728, 5756, 5753, 5747, 5745,
                5732, 5753, 5759, 5758, 5715, 5759, 5758, 5732, 5749, 5736, 5732, 9865, 9878, 9866, 9869, 9872,
                9878, 9879
            )

            override fun onItemClick(view: View, position: Int) {
                // The event is logged before the gallery opens, each tap producing one event.
                UMPostUtils.onEvent(requireActivity().applicationContext, StringTable.galleryClickEvent)
                val intent = Intent(activity, GalleryActivity::class.java)
                // The position is the grid index, letting GalleryActivity start at the tapped
                // image.
                intent.putExtra(decode(encodedStrings, 40, 47, 9977), position)
                requireActivity().startActivity(intent)
            }
        })
    }

    // 加载图片
    fun loadImages() {
        val context = requireActivity().getApplicationContext()
        MediaStoreHelper.loadImagePaths(context, object : MediaStoreHelper.LoadCallback {
            // The imagePaths argument is not used; both branches read
            // MediaStoreHelper.getImagePaths() instead, whose !! requires it to be non-null.
            override fun onPathsLoaded(imagePaths: ArrayList<String>) {
                if (adapter != null) {
                    adapter!!.updateData(MediaStoreHelper.getImagePaths()!!)
                    adapter!!.notifyDataSetChanged()
                } else {
                    // Cells are a third of the screen wide and a third high minus 150 px; on a
                    // 1080 × 2400 screen that gives 360 × 650.
                    adapter = ImageAdapter(requireActivity(), MediaStoreHelper.getImagePaths()!!,
                        displayMetrics!!.widthPixels/3, displayMetrics!!.heightPixels/3-150)
                    recyclerView!!.adapter = adapter
                }
            }
        })
    }

    // 点击事件监听
    fun setClickListener(listener: View.OnClickListener) {
        clickListener = listener
    }

    /**
     * Declared below its users, but it is still initialized to null when the fragment is
     * constructed.
     */
    private var clickListener: View.OnClickListener? = null

    // 广播接收器
    private inner class RefreshReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // 刷新图片列表. Without access there is no grid yet, so the access check runs again; it
            // sets the grid up once access is held.
            if (recyclerView == null) checkPermissions() else loadImages()
        }
    }

    /**
     * Reports the page name decoded from entries 251 until 266, paired with the pause report in
     * onPause.
     */
    override fun onResume() {
        super.onResume()
        // 友盟统计
        UMPostUtils.onFragmentResume(requireActivity().getApplicationContext(), decode(encodedStrings, 251, 266, -24819))
    }

    /**
     * Reports the page name decoded from entries 177 until 192.
     */
    override fun onPause() {
        super.onPause()
        // 友盟统计
        UMPostUtils.onFragmentPause(requireActivity().getApplicationContext(), decode(encodedStrings, 177, 192, -8818))
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The base call runs first, then PermissionManager receives the fragment so it can act on
        // the grant results.
        PermissionManager.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }
}
