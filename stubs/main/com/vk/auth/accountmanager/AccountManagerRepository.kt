// Stand-in for VK ID's account-manager repository (not served): the VK accounts in the Android
// AccountManager, each with its data (here the trusted hash) kept as account user data.
package com.vk.auth.accountmanager

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context

class AccountManagerFactory {
    /** The repository over the system account store, or null when there is none. */
    fun repository(contextProvider: () -> Context): AccountManagerRepository? =
        AccountManager.get(contextProvider())?.let { AccountManagerRepository(it) }
}

class AccountManagerRepository(private val manager: AccountManager) {
    val allAccounts: List<AccountData>?
        get() = manager.getAccountsByType(ACCOUNT_TYPE).map { AccountData(it.name, manager.getUserData(it, TRUSTED_HASH)) }

    fun updateData(data: AccountData) {
        manager.setUserData(Account(data.name, ACCOUNT_TYPE), TRUSTED_HASH, data.trustedHash)
    }

    data class AccountData(val name: String, val trustedHash: String?)

    companion object {
        const val ACCOUNT_TYPE = "com.vk.account"
        private const val TRUSTED_HASH = "trusted_hash"
    }
}
