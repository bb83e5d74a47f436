/*
 * Declares the contract for delivering a batch of stat events, as JSON objects, for one platform
 * and an optional user.
 */
package com.vk.stat.send

import com.google.gson.JsonObject
import com.vk.dto.common.id.UserId
import com.vk.stat.utils.Platform

/**
 * Sends one batch of stat events; true when the batch went out.
 */
internal interface EventSender {
    fun send(events: List<JsonObject>, platform: Platform, userId: UserId?): Boolean
}
