package app.dialog

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import java.io.File

object ShareHelper {

    private const val AUTHORITY = "com.hysdmwlkj.kmfjpapp.fileprovider"

    /**
     * Offers the picture to other apps through a content Uri they may read; the chooser is started
     * for a result so the caller learns when sharing is over.
     */
    fun shareImage(activity: Activity, path: String, requestCode: Int) {
        val uri = FileProvider.getUriForFile(activity, AUTHORITY, File(path))
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "image/*"
        intent.putExtra(Intent.EXTRA_STREAM, uri)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivityForResult(Intent.createChooser(intent, null), requestCode)
    }
}
