/*
 * A function object that reads the owning provider's context on each call rather than capturing it
 * once.
 */
package com.vk.auth

import android.content.Context

/**
 * Gives the account-manager repository the context of the provider that owns it.
 */
internal class AccountManagerRepositoryProvider(private val provider: DefaultTrustedHashProvider) : () -> Context {
    override fun invoke(): Context = provider.context
}
