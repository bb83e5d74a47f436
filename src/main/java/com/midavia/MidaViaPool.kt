package com.midavia

/**
 * File-private, so the same name in the other files does not clash.
 */
private const val LOG_TAG = "⏩MidaViaPool"

private const val POOL_SIZE = 6
