/*
 * Lets Coil's VideoFrameDecoder handle sources reported as "binary/octet-stream" by relabelling
 * them "video/mp4" before delegating, while the outer decoder itself never decodes and returns
 * null.
 */
package com.chat.list.composable.attachments.videoDecoders

import coil.ImageLoader
import coil.decode.DecodeResult
import coil.decode.Decoder
import coil.decode.VideoFrameDecoder
import coil.fetch.SourceResult
import coil.request.Options

/**
 * Wraps the [VideoFrameDecoder] so that sources reported as "binary/octet-stream"
 * are handed to it as "video/mp4".
 */
class ExtendedVideoDecoderFactory : Decoder {

    override suspend fun decode(): DecodeResult? = null

    class Factory : Decoder.Factory {
        private val videoFrameDecoderFactory = VideoFrameDecoder.Factory()

        override fun create(result: SourceResult, options: Options, imageLoader: ImageLoader): Decoder? {
            // Any other MIME type, null included, passes through unchanged, so the delegate alone
            // decides whether it applies.
            val updatedResult =
                if (result.mimeType == "binary/octet-stream") result.copy(mimeType = "video/mp4") else result

            return videoFrameDecoderFactory.create(updatedResult, options, imageLoader)
        }
    }
}
