/*
 * Logs the joined events at debug level under tag Stat instead of sending them, always reporting
 * success.
 */
package com.vk.stat.send

import android.util.Log
import com.google.gson.JsonObject
import com.vk.dto.common.id.UserId
import com.vk.stat.utils.Platform

internal class EmptyEventSender : EventSender {

    override fun send(events: List<JsonObject>, platform: Platform, userId: UserId?): Boolean {
        Log.d("Stat", events.joinToString())
        return true
    }
}
