// Stand-in for SuperappKit's EncryptedFileWrapper (not served; the real one keeps its key in the
// Android keystore): text kept AES-GCM encrypted in one file under the given key, with its own
// meta preferences; an error once marked stays until clear().
package com.vk.superapp.sessionmanagment.impl.data.encryptedfile

import android.content.SharedPreferences
import java.io.File
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

class EncryptedFileWrapper(
    private val file: File,
    val metaPreferences: SharedPreferences,
    private val key: SecretKey,
) {
    fun clear() {
        file.delete()
        metaPreferences.edit().remove(ERROR).apply()
    }

    fun hasError() = metaPreferences.contains(ERROR)

    fun markError(action: String, error: Throwable) {
        metaPreferences.edit().putString(ERROR, "$action: $error").apply()
    }

    fun readEncryptedUnsafe(): String? {
        if (!file.exists()) return null
        val bytes = file.readBytes()
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, bytes, 0, IV_SIZE))
        return cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE).toString(Charsets.UTF_8)
    }

    fun writeEncryptedUnsafe(text: String) {
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key)
        file.writeBytes(cipher.iv + cipher.doFinal(text.toByteArray(Charsets.UTF_8)))
    }

    private companion object {
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_SIZE = 12
        const val ERROR = "error"
    }
}
