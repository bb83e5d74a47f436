// An MP4 writer: the tests' videos and the clips of the camera stand-in (DeviceCamera.kt), which VideoHost's decoder plays.
package rnhost

import java.io.ByteArrayOutputStream
import java.io.File

/** Writes a small MP4 (one H.263 video track, [frames] frames of [frameMs] each, [width]x[height]) for the player to load. */
object TestVideo {
    fun write(file: File, frames: Int, frameMs: Int = 100, width: Int = 64, height: Int = 48): File {
        val sample = ByteArray(16) { 0x55 }
        val durationMs = frames * frameMs
        fun box(type: String, vararg parts: ByteArray): ByteArray {
            val body = parts.fold(ByteArray(0)) { a, b -> a + b }
            return int(8 + body.size) + type.toByteArray() + body
        }
        fun full(type: String, flags: Int, vararg parts: ByteArray) = box(type, int(flags), *parts)
        val matrix = int(0x10000) + int(0) + int(0) + int(0) + int(0x10000) + int(0) + int(0) + int(0) + int(0x40000000)
        val entry = box("s263", ByteArray(6), short(1), ByteArray(16), short(width), short(height), int(0x480000), int(0x480000),
            int(0), short(1), ByteArray(32), short(0x18), short(-1), box("d263", "test".toByteArray(), byteArrayOf(0, 10, 0)))
        fun moov(mdatOffset: Int) = box("moov",
            full("mvhd", 0, int(0), int(0), int(1000), int(durationMs), int(0x10000), short(0x100), ByteArray(10), matrix, ByteArray(24), int(2)),
            box("trak",
                full("tkhd", 7, int(0), int(0), int(1), int(0), int(durationMs), ByteArray(8), short(0), short(0), short(0), short(0), matrix, int(width shl 16), int(height shl 16)),
                box("mdia",
                    full("mdhd", 0, int(0), int(0), int(1000), int(durationMs), short(0x55c4), short(0)),
                    full("hdlr", 0, int(0), "vide".toByteArray(), ByteArray(12), byteArrayOf(0)),
                    box("minf",
                        full("vmhd", 1, ByteArray(8)),
                        box("dinf", full("dref", 0, int(1), full("url ", 1))),
                        box("stbl",
                            full("stsd", 0, int(1), entry),
                            full("stts", 0, int(1), int(frames), int(frameMs)),
                            full("stsc", 0, int(1), int(1), int(frames), int(1)),
                            full("stsz", 0, int(sample.size), int(frames)),
                            full("stco", 0, int(1), int(mdatOffset)))))))
        val ftyp = box("ftyp", "isom".toByteArray(), int(0x200), "isommp41".toByteArray())
        val mdatOffset = ftyp.size + moov(0).size + 8
        val out = ByteArrayOutputStream()
        out.write(ftyp); out.write(moov(mdatOffset))
        out.write(box("mdat", *Array(frames) { sample }))
        file.writeBytes(out.toByteArray())
        return file
    }

    private fun int(v: Int) = byteArrayOf((v ushr 24).toByte(), (v ushr 16).toByte(), (v ushr 8).toByte(), v.toByte())
    private fun short(v: Int) = byteArrayOf((v ushr 8).toByte(), v.toByte())
}
