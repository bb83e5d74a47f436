/*
 * Two function objects locate the stored trusted hash. One opens the named preferences file from
 * the provider's context on every call, and the other returns the key inside that file.
 */
package com.vk.auth

import android.content.Context
import android.content.SharedPreferences

/**
 * The deprecated preferences file that kept the trusted hash before the database and accounts did.
 */
internal class PreferencesProvider(private val provider: DefaultTrustedHashProvider) : () -> SharedPreferences {
    /**
     * MODE_PRIVATE keeps the file readable only by this app.
     */
    override fun invoke(): SharedPreferences =
        provider.context.getSharedPreferences("vk_trusted_hash", Context.MODE_PRIVATE)
}

/**
 * The key of the trusted hash in that file.
 */
internal object PreferencesKeyProvider : () -> String {
    override fun invoke() = "trusted_hash"
}
