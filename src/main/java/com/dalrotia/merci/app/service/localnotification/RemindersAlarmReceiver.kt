/*
 * Handles an alarm broadcast by posting a check-in reminder for the destination city carried in
 * the intent. Three checks must pass first: the "notifyCheckin" site parameter, the user's
 * local-notification preference and a non-empty destination extra. On Android O and later the
 * channel is registered before posting. Tapping the notification opens LaunchActivity with an
 * extra that points it at the trips screen.
 */
package com.dalrotia.merci.app.service.localnotification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.text.TextUtils
import bg.air.mobile.R
import timber.log.Timber
import com.dalrotia.merci.app.Localizer
import com.dalrotia.merci.app.cache.AppDataStore
import com.dalrotia.merci.app.ui.LaunchActivity
import com.dalrotia.merci.app.utilities.AppUtils

class RemindersAlarmReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        Timber.d("Alarm received")

        AppUtils.initialize(context)

        val isNotificationEnabled =
            Localizer.getSiteParameter("notifyCheckin").toBoolean()
        if (!isNotificationEnabled) return
        val preferenceEnabled = AppDataStore(context).isLocalNotificationEnabled()
        val destinationCity = intent.getStringExtra("intent_key_destination")

        if (!preferenceEnabled || TextUtils.isEmpty(destinationCity)) return

        // Ensure channel is created
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) createNotificationChannel(context)

        val appName = context.getString(R.string.app_name)
        val checkInTitle = String.format(
            "%s - %s",
            appName,
            Localizer.getLocalizedString("tx_merciapps_mytrip_checkin")
        )
        // The localized template receives the destination city first and the app name second;
        // where each appears depends on the template's placeholders.
        val checkInMessage =
            AppUtils.format(
                Localizer.getLocalizedString("tx_merciapps_local_notification_checkin_open"),
                arrayOf(destinationCity, appName)
            )

        // Notification Click

        val clickIntent = Intent(context, LaunchActivity::class.java).apply {
            putExtra("intent_key_destination", "intent_value_destination_my_trips")
        }

        val largeIcon = BitmapFactory.decodeResource(context.resources, R.mipmap.icon)

        // The request code equals notificationId, and FLAG_ONE_SHOT lets this PendingIntent be
        // sent only once.
        val checkinIntent =
            PendingIntent.getActivity(context, notificationId, clickIntent, PendingIntent.FLAG_ONE_SHOT)
        val builder = NotificationCompat.Builder(context, channelId)
            .setContentTitle(checkInTitle)
            .setSmallIcon(getNotificationIcon())
            .setColor(context.resources.getColor(R.color.primaryColor))
            .setLargeIcon(largeIcon)
            .setContentText(checkInMessage)
            .setContentInfo(checkInMessage)
            .setAutoCancel(true)
            .setStyle(NotificationCompat.BigTextStyle().bigText(checkInMessage))
            .setContentIntent(checkinIntent)

        val notification = builder.build()

        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Every alarm posts under the same id, so a new reminder replaces one that is still
        // showing.
        notificationManager.notify(notificationId, notification)
    }

    /**
     * Returns the dedicated notification drawable on Lollipop and later, but the app icon on older
     * versions or when the brand contains HUAWEI, SAMSUNG or OPPO; for example brand "samsung" is
     * upper-cased to "SAMSUNG" and gets R.mipmap.icon.
     */
    private fun getNotificationIcon(): Int {
        val lollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
        val brand = Build.BRAND.toUpperCase()

        val useNotificationIcon = (lollipop && !(brand.contains("HUAWEI")
                || brand.contains("SAMSUNG")
                || brand.contains("OPPO")))

        return if (useNotificationIcon) R.drawable.ic_notification else R.mipmap.icon
    }

    /**
     * Registering a channel whose id already exists does not add a second channel, so calling this
     * on every alarm keeps a single channel.
     */
    private fun createNotificationChannel(context: Context) {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val channel = NotificationChannel(
            channelId,
            context.getString(R.string.app_name),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        notificationManager.createNotificationChannel(channel)
    }

    companion object {
        /**
         * Shared by every received alarm; the channel id must match the one used by the
         * notification builder.
         */
        private var notificationId = 101
        private var channelId = "channel_default_id"
    }
}
