/*
 * Binds a list of picture paths to fixed-size, center-cropped thumbnails loaded through
 * ImageLoader and reports taps to one optional listener. updateData only swaps the list, so the
 * caller must notify the adapter afterwards.
 */
package adapter

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ImageLoader
import com.hysdmwlkj.kmfjpapp.R

/**
 * Grid of picture thumbnails, each itemW x itemH pixels.
 */
class ImageAdapter(
    private val activity: FragmentActivity,
    private var imagePaths: ArrayList<String>,
    private val itemW: Int,
    private val itemH: Int
) : RecyclerView.Adapter<ImageAdapter.ViewHolder>() {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    private var listener: OnItemClickListener? = null

    fun updateData(paths: ArrayList<String>) {
        imagePaths = paths
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = RecyclerView.LayoutParams(itemW, itemH)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // The 4-pixel padding sits inside itemW x itemH, so with itemW 200 the picture fills 192
        // pixels across.
        imageView.setPadding(4, 4, 4, 4)
        return ViewHolder(imageView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        ImageLoader.with(activity)
            .load(imagePaths[position])
            .placeholder(R.drawable.img_load_bg)
            .error(R.drawable.img_load_error_bg)
            .into(holder.imageView)
        holder.imageView.setOnClickListener { view ->
            listener?.onItemClick(view, holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount(): Int = imagePaths.size

    class ViewHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)
}
