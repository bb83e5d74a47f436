// Stand-in for AppMetrica Push's Firebase service, which no registry serves here: see README.
package com.yandex.metrica.push.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.RemoteMessage

/**
 * Hands push tokens and messages to AppMetrica Push; with no push server here, the token is only kept. A message with a
 * notification part is posted; its tap opens the message's link in the app, or the app's launcher activity.
 */
class MetricaMessagingService {
    /**
     * The AppMetrica Push class of this name extends FirebaseMessagingService and can be declared
     * as the app's messaging service; this one is a plain class, so only another service can call
     * it.
     */
    fun processToken(context: Context, token: String) {
        context.getSharedPreferences("appmetrica_push", Context.MODE_PRIVATE).edit().putString("token", token).apply()
    }

    fun processPush(context: Context, message: RemoteMessage) {
        val notification = message.notification ?: return
        val link = notification.link
        val open = if (link != null) Intent(Intent.ACTION_VIEW, link).setPackage(context.packageName)
        else context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        // the channel the app's manifest names for pushes
        val channel = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData
            ?.getString("com.google.firebase.messaging.default_notification_channel_id") ?: "default"
        val manager = context.getSystemService(NotificationManager::class.java)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channel) == null) {
            manager.createNotificationChannel(NotificationChannel(channel, channel, NotificationManager.IMPORTANCE_DEFAULT))
        }
        val id = (message.messageId ?: notification.title + notification.body).hashCode()
        manager.notify(id, NotificationCompat.Builder(context, channel)
            .setSmallIcon(context.applicationInfo.icon)
            .setContentTitle(notification.title)
            .setContentText(notification.body)
            .setAutoCancel(true)
            .setContentIntent(PendingIntent.getActivity(context, id, open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_IMMUTABLE))
            .build())
    }
}
