package com.sytafen.utils

// The production value is always used.
internal fun <T : Any> valueByBuildVariant(
    debugValue: T,
    prodValue: T,
    shouldForceProdValue: Boolean = true
): T {
    return prodValue
}
