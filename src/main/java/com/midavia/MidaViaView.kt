package com.midavia

/**
 * File-private, so the same name in the other files does not clash.
 */
private const val LOG_TAG = "⏩MidaViaView"

/** Interval of the debug timer */
private const val DEBUG_TIMER_INTERVAL_MS = 2000L
