/*
 * Shows the pictures as a swipeable pager of zoomable PhotoViews. A PhotoView is built for each
 * page when the pager asks for it and removed when the pager drops that page. setImagePaths only
 * swaps the path list. Together with POSITION_NONE, a notifyDataSetChanged call after the swap
 * rebuilds every page.
 */
package adapter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import app.dialog.ImageLoader
import com.hysdmwlkj.kmfjpapp.R
import io.getstream.photoview.PhotoView

/**
 * One zoomable page per picture path.
 */
class GalleryPagerAdapter(private val activity: Activity) : PagerAdapter() {

    private var imagePaths = ArrayList<String>()

    fun setImagePaths(paths: ArrayList<String>) {
        // Keeps the caller's list itself rather than a copy and does not notify the pager, so the
        // caller must call notifyDataSetChanged afterwards.
        imagePaths = paths
    }

    override fun getCount(): Int = imagePaths.size

    override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val photoView = PhotoView(activity)
        ImageLoader.with(activity)
            .load(imagePaths[position])
            .placeholder(R.drawable.img_load_bg)
            .error(R.drawable.img_load_error_bg)
            .into(photoView)
        container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return photoView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    // Every page is rebuilt on notifyDataSetChanged, so a deleted picture does not stay on screen.
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
