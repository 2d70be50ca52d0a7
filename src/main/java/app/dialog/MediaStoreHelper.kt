package app.dialog

import android.content.ContentUris
import android.content.Context
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The screenshot folder and the newest-first list of the pictures in it, shared by the gallery
 * list, the gallery pager, the popup, the editor and the float button service.
 */
object MediaStoreHelper {

    interface LoadCallback {
        fun onPathsLoaded(imagePaths: ArrayList<String>)
    }

    private var paths: ArrayList<String> = ArrayList()

    // The callback runs before this returns, so callers can use what it set up right after.
    fun loadImagePaths(context: Context, callback: LoadCallback) {
        callback.onPathsLoaded(getImagePaths()!!)
    }

    /**
     * Lists the folder again, newest first, so files saved or deleted elsewhere show up.
     */
    fun getImagePaths(): ArrayList<String>? {
        val files = File(getSaveDirectory()).listFiles { file -> file.isFile && isImage(file.name) }
            ?: emptyArray()
        val sorted = files.sortedWith(compareByDescending<File> { it.lastModified() }.thenByDescending { it.name })
        paths = ArrayList(sorted.map { it.absolutePath })
        return paths
    }

    // Ends with a separator, so callers append the file name directly.
    fun getSaveDirectory(): String {
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        return pictures.absolutePath + File.separator + FOLDER + File.separator
    }

    fun ensureDirectory(path: String) {
        val dir = File(path)
        if (!dir.exists()) {
            dir.mkdirs()
        }
    }

    // For example Screenshot_20240131_235959_123.jpg; the milliseconds keep quick shots apart.
    fun generateFileName(): String {
        return "Screenshot_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date()) + ".jpg"
    }

    fun scanFile(context: Context, path: String) {
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
    }

    fun addImagePath(path: String) {
        paths.remove(path)
        paths.add(0, path)
    }

    fun recordSavedImage(path: String) {
        addImagePath(path)
    }

    /**
     * Deletes the file and its MediaStore row; false when the file could not be deleted.
     */
    fun deleteImage(path: String, context: Context): Boolean {
        if (!File(path).delete()) {
            return false
        }
        context.contentResolver.delete(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            MediaStore.Images.Media.DATA + "=?",
            arrayOf(path)
        )
        paths.remove(path)
        return true
    }

    /**
     * From API 30 on, an app may not delete these files itself: this asks the user through the
     * system's delete request, whose result comes back to the launcher.
     */
    fun requestDelete(context: Context, imagePaths: Array<String>, launcher: ActivityResultLauncher<IntentSenderRequest>) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val uris = imagePaths.mapNotNull { findUri(context, it) }
            val pendingIntent = MediaStore.createDeleteRequest(context.contentResolver, uris)
            launcher.launch(IntentSenderRequest.Builder(pendingIntent.intentSender).build())
        }
    }

    private fun findUri(context: Context, path: String): Uri? {
        context.contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID),
            MediaStore.Images.Media.DATA + "=?",
            arrayOf(path),
            null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0))
            }
        }
        return null
    }

    private fun isImage(name: String): Boolean {
        val lower = name.lowercase(Locale.US)
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png")
    }

    private const val FOLDER = "ScreenshotHelper"
}
