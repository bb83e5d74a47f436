// Stand-in for VK core's EncryptionManager (not served; the real one keeps its keys in the
// Android keystore): the app hands one in, the session code only decrypts with it.
package com.vk.core.preference.crypto

interface EncryptionManager {
    /** The plain bytes, or null when the data can't be decrypted under this alias. */
    fun decrypt(alias: String, data: EncryptedData): ByteArray?

    /** Blocks until the keys are ready, at most timeoutMs. */
    fun waitForInitialize(timeoutMs: Long)
}

class EncryptedData(val bytes: ByteArray)

/** A value as stored (text) turned back into encrypted bytes. */
fun String.toEncryptedData() = EncryptedData(toByteArray(Charsets.ISO_8859_1))
