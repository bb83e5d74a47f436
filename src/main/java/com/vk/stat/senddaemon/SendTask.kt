package com.vk.stat.senddaemon

/**
 * A piece of sending work handed to a SendDaemon.
 */
internal fun interface SendTask : Runnable
