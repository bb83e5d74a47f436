package com.chat.utils

import android.content.res.Resources
import androidx.compose.ui.unit.sp
import com.chat.list.FileMetaDTO
import com.chat.list.MediaDTO
import com.chat.list.PostDTO

// Skips the first character, then reads "WxH" and returns H / W.
private fun matchHeightMultiplierByRatio(aspectRatio: String?): Float? {
    // "r16x9" gives 9 / 16 = 0.5625; unparsable parts are dropped, so anything but two numbers
    // yields null; width 0 gives Infinity.
    return aspectRatio
        ?.let {
            it
                .substring(1)
                .split("x")
                .mapNotNull(String::toFloatOrNull)
        }
        ?.takeIf { it.size == 2 }
        ?.let { it[1] / it[0] }
}

fun FileMetaDTO.matchHeightMultiplierByRatio() = matchHeightMultiplierByRatio(aspectRatio)
fun PostDTO.matchHeightMultiplierByRatio() = matchHeightMultiplierByRatio(aspectRatio)
fun MediaDTO.matchHeightMultiplierByRatio() = matchHeightMultiplierByRatio(aspectRatio)

// Sp size that cancels out the system font scale.
val Int.nssp
    get() = (this / Resources.getSystem().configuration.fontScale).sp
