// Stand-in for AppMetrica Push's Firebase service, which no registry serves here: see README.
package com.yandex.metrica.push.firebase

import android.content.Context
import com.google.firebase.messaging.RemoteMessage

/** Hands push tokens and messages to AppMetrica Push; with no push server here, the token is only kept. */
class MetricaMessagingService {
    fun processToken(context: Context, token: String) {
        context.getSharedPreferences("appmetrica_push", Context.MODE_PRIVATE).edit().putString("token", token).apply()
    }

    fun processPush(context: Context, message: RemoteMessage) {}
}
