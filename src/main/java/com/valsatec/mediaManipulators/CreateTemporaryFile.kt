package com.valsatec.mediaManipulators

import android.content.Context
import com.valsatec.utils.galleryGenericLog
import com.valsatec.utils.warnIfOnMainThread
import java.io.File
import java.util.UUID

private const val TEMP_FILE_PREFIX = "galleryTempFile"

/**
 * Creates a temporary file on the device for the given mime type.
 * The file goes into whichever cache directory (external or internal) has more free space.
 */
@Throws
fun createTemporaryFile(context: Context, mimeType: String): File? {
    /**
     * helpers for logging:
     */
    val start = System.currentTimeMillis()
    fun getEndTimeMessage() = ", time (ms) taken: ${System.currentTimeMillis() - start}"
    warnIfOnMainThread("createTemporaryFile")
    val logPrefix = "createTempFile(..., mimeType: $mimeType)"
    galleryGenericLog { logPrefix }
    val primary = context.externalCacheDir
    val secondary = context.cacheDir
    // Null is returned only when both directories are missing; past this check at least one
    // exists, so the choice below is never null.
    if (primary == null && secondary == null) {
        galleryGenericLog { "${logPrefix} both external and internal cache directories are not available, aborting" }
        return null
    }

    val tempFolder = when {
        // && binds tighter than ||. External wins when internal is missing or has strictly more
        // free space; ties go to internal.
        secondary == null || primary != null && primary.freeSpace > secondary.freeSpace -> primary
        else -> secondary
    }
    val res = File.createTempFile("${TEMP_FILE_PREFIX}_${UUID.randomUUID()}", ".${mimeType.substringAfter('/')}", tempFolder)
    galleryGenericLog { "${logPrefix} finished${getEndTimeMessage()}, created file: $res" }
    return res
}
