/*
 * Defines a file-private size constant of 100 * 1024 * 1024 = 104,857,600 bytes.
 */
@file:JvmName("MainApplicationKt")

package com.zenvetec.app

private const val SECONDARY_DISK_CACHE_SIZE = 100 * 1024 * 1024 // 100 MB
