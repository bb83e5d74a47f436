/*
 * Holds a single default-configured Gson shared by every caller in this package.
 */
package com.vk.common.api.generated

import com.google.gson.Gson

/**
 * The one Gson the generated services parse and write with.
 */
object GsonHolder {
    val gson = Gson()
}
