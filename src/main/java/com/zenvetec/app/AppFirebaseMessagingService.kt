/*
 * Receives Firebase Cloud Messaging callbacks and hands new tokens and incoming pushes to the
 * Yandex Metrica push messaging service. Before the base class handles a raw incoming intent, the
 * deeplink click action is stripped and the link extra is moved to the gcm.n.link key.
 */
package com.zenvetec.app

import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.yandex.metrica.push.firebase.MetricaMessagingService

/**
 * Deeplink action
 */
private const val APP_ACTION_DEEPLINK = "app.deeplink"
private const val EXTRA_LINK = "link"
private const val LEGACY_GCM_PARAM_CLICK_ACTION = "gcm.notification.click_action"

class AppFirebaseMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        println("💬 NEW FCM TOKEN: $token")
        // A fresh MetricaMessagingService is created for each callback, and no instance is kept on
        // this service.
        val messagingService = MetricaMessagingService()

        messagingService.processToken(this, token)
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        val messagingService = MetricaMessagingService()
        messagingService.processPush(this, message)

    }

    /**
     * The legacy and current click-action keys are checked separately. Whichever equals the
     * deeplink action is removed, and the link extra is copied to gcm.n.link even when it is null.
     */
    override fun handleIntent(intent: Intent) {
        if (intent.getStringExtra(LEGACY_GCM_PARAM_CLICK_ACTION) == APP_ACTION_DEEPLINK) {
            val link: String? = intent.getStringExtra(EXTRA_LINK)
            intent.removeExtra(LEGACY_GCM_PARAM_CLICK_ACTION)
            intent.putExtra("gcm.n.link", link)
        }
        if (intent.getStringExtra("gcm.n.click_action") == APP_ACTION_DEEPLINK) {
            val link: String? = intent.getStringExtra(EXTRA_LINK)
            intent.removeExtra("gcm.n.click_action")
            intent.putExtra("gcm.n.link", link)
        }
        super.handleIntent(intent)
    }
}
