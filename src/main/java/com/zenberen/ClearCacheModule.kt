/*
 * A React Native native module that measures and clears the app's cache storage for JavaScript
 * callers. getAppCacheSize walks the internal cache directory and the external one when it exists,
 * sums file lengths, and resolves a map holding a formatted number and its unit. clearAppCache
 * deletes a fixed set of WebView databases and then recursively empties those same directories.
 * Both methods return without doing anything when the promise is null, and they report failures by
 * rejecting with code ERROR.
 */
package com.zenberen

import android.content.Context
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.annotations.ReactModule
import java.io.File
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.NumberFormat

@ReactModule(name = ClearCacheModule.NAME)
class ClearCacheModule(reactContext: ReactApplicationContext) :
    NativeClearCacheSpec(reactContext) {

    override fun getName(): String {
        return NAME
    }
    /**
     * The formatter starts from the default-locale number format, so the decimal separator follows
     * the device. It allows up to two fraction digits, uses no grouping and rounds halves up; 1.0
     * prints as 1 and 2.0/3 as 0.67.
     */
    private val numberFormatter: DecimalFormat by lazy {
        (NumberFormat.getNumberInstance() as DecimalFormat).apply {
            minimumFractionDigits = 0
            maximumFractionDigits = 2
            isGroupingUsed = false
            roundingMode = RoundingMode.HALF_UP
        }
    }

    override fun getAppCacheSize(promise: Promise?) {
        if (promise == null) return
        try {
            var totalSize = 0L
            for (dir in getCacheDirs()) {
                totalSize += getDirSize(dir)
            }

            // The value and the unit come from separate functions that share the same thresholds.
            // For example, 1536 bytes gives data "1.5" and name "KB". Rounding can still push a
            // value to the threshold, so 1048575 bytes gives "1024" with "KB".
            val result = Arguments.createMap().apply {
                putString("data",formatFileSize(totalSize))
                putString("name", formatFileSizeName(totalSize))
            }

            promise.resolve(result)

        } catch (e: Exception) {
            promise.reject("ERROR", e)
        }
    }

    override fun clearAppCache(promise: Promise?) {
        if (promise == null) return
        try {
            clearCache()
            promise.resolve(null)
        } catch (e: Exception) {
            promise.reject("ERROR", e)
        }
    }
    private fun getCacheDirs(): List<File> {
        val context: Context = reactApplicationContext
        val dirs = mutableListOf<File>()
        dirs.add(context.cacheDir)
        context.externalCacheDir?.let { dirs.add(it) }
        return dirs
    }
    /**
     * Only regular files reached by a top-down walk of all subdirectories are counted, and a null
     * or non-directory argument yields 0.
     */
    private fun getDirSize(dir: File?): Long {
        var size = 0L
        if (dir != null && dir.isDirectory) {
            for (file in dir.walk().filter { it.isFile }) {
                size += file.length()
            }
        }
        return size
    }
    /**
     * deleteDatabase returns false rather than throwing for names that don't exist, so absent
     * WebView databases are simply skipped.
     */
    private fun clearCache() {
        // WebView databases and WebViewCache
        listOf(
            "webview.db", "webview.db-shm", "webview.db-wal",
            "webviewCache.db", "webviewCache.db-shm", "webviewCache.db-wal"
        ).forEach { reactApplicationContext.deleteDatabase(it) }

        for (dir in getCacheDirs()) {
            clearCacheFolder(dir)
        }
    }


    /**
     * Each subdirectory is emptied before it is deleted, because File.delete fails on a non-empty
     * directory. The top-level directory itself is kept, failed deletions are ignored, and a null
     * listFiles result skips the folder.
     */
    private fun clearCacheFolder(dir: File) {
        if (dir.isDirectory) {
            dir.listFiles()?.forEach { file ->
                if (file.isDirectory) clearCacheFolder(file)
                file.delete()
            }
        }
    }


    private fun formatFileSizeName(fileSize: Long): String {
        return when {
            fileSize < 1024 -> "B"           // Bytes
            fileSize < 1024 * 1024 -> "KB"   // Kilobytes
            fileSize < 1024 * 1024 * 1024 -> "MB" // Megabytes
            else -> "GB"                     // Gigabytes
        }
    }

    /**
     * Negative input is clamped to 0 before scaling; 5368709120 bytes reaches the last branch and
     * formats as "5".
     */
    private fun formatFileSize(bytes: Long): String {
        val safeBytes = bytes.coerceAtLeast(0L)
        val value = when {
            safeBytes < 1024 -> safeBytes.toDouble()
            safeBytes < 1024 * 1024 -> safeBytes.toDouble() / 1024.0
            safeBytes < 1024 * 1024 * 1024 -> safeBytes.toDouble() / (1024.0 * 1024.0)
            else -> safeBytes.toDouble() / (1024.0 * 1024.0 * 1024.0)
        }
        return numberFormatter.format(value)
    }

    companion object {
        /**
         * This is the name registered with React Native, and ClearCachePackage matches module
         * lookups against it.
         */
        const val NAME = "ClearCache"
    }
}
