/*
 * Builds and posts one ongoing notification under a fixed id, so each update replaces the previous
 * one. update must run first, because it stores the application context that dismiss needs and the
 * notification that buildNotification returns. Both are null until then.
 */
package app.dialog

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import com.belnofen.click.ido.screenshotHelper.service.FloatBtnService
import com.hysdmwlkj.kmfjpapp.R

/**
 * The float button service's foreground notification. With the hint shown it carries a shoot
 * action, which sends the control broadcast with code 2 (take a screenshot).
 */
object NotificationSwitch {
    private const val CHANNEL_ID = "screenshot_service"
    private const val NOTIFICATION_ID = 1001
    private const val SHOOT_CODE = 2

    private var appContext: Context? = null
    private var notification: Notification? = null

    fun notificationId(): Int = NOTIFICATION_ID

    /** The notification last posted by update. */
    fun buildNotification(): Notification? = notification

    /** (Re)posts the notification, with the hint and the shoot action only when show is true. */
    fun update(context: Context, show: Boolean) {
        appContext = context.applicationContext
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26. Creating a channel whose id already exists
        // adds no second channel, so repeating this on every update still leaves one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(
                    CHANNEL_ID,
                    context.getString(R.string.notification_channel),
                    NotificationManager.IMPORTANCE_LOW
                )
            )
        }
        val builder = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setContentTitle(context.getString(R.string.app_name))
            .setOngoing(true)
        // Without show, the notification carries only the title.
        if (show) {
            val shoot = Intent(StringTable.floatButtonControlAction)
                .putExtra(FloatBtnService.CONTROL_KEY, SHOOT_CODE)
            // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent across
            // updates. FLAG_IMMUTABLE stops the intent from being filled in later, and an app
            // targeting API 31 or later must state the mutability.
            val shootIntent = PendingIntent.getBroadcast(
                context, SHOOT_CODE, shoot,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            builder.setContentText(context.getString(R.string.notification_hint))
                .addAction(0, context.getString(R.string.notification_shoot), shootIntent)
        }
        notification = builder.build()
        manager.notify(NOTIFICATION_ID, notification)
    }

    fun dismiss() {
        // Does nothing until update has run once.
        val context = appContext ?: return
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
    }
}
