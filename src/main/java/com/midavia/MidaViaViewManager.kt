package com.midavia

/**
 * File-private, so the same name in the other files does not clash.
 */
private const val LOG_TAG = "⏩MidaViaViewManager"

/** Maximum number of retry attempts */
private const val MAX_RETRY_COUNT = 3
