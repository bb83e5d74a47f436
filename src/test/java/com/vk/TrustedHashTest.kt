/*
 * Checks that the trusted hash provider moves a hash kept in preferences into its database and
 * into the user data of an existing account. It then saves, reads and clears the hash across both
 * stores. The provider does its move on the given executor, so the test waits for that executor to
 * drain before asserting.
 */
package com.vk

import android.accounts.Account
import android.accounts.AccountManager
import com.vk.auth.DefaultTrustedHashProvider
import com.vk.dto.common.id.UserId
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TrustedHashTest {
    @Test
    fun hashMovesOutOfPreferencesAndIsKeptInDatabaseAndAccount() {
        val app = RuntimeEnvironment.getApplication()
        val accounts = AccountManager.get(app)
        val account = Account("ivan", "com.vk.account")
        accounts.addAccountExplicitly(account, null, null)
        val prefs = app.getSharedPreferences("vk_trusted_hash", 0)
        prefs.edit().putString("trusted_hash", "h0").commit()

        val executor = Executors.newSingleThreadExecutor()
        val provider = DefaultTrustedHashProvider(app, executor)
        // shutdown lets queued work finish, and awaitTermination blocks until the move started by
        // the constructor is done.
        executor.shutdown()
        executor.awaitTermination(5, TimeUnit.SECONDS)
        assertFalse(prefs.contains("trusted_hash"))
        assertEquals("h0", provider.get())
        assertEquals("h0", accounts.getUserData(account, "trusted_hash"))

        provider.save(UserId(1), "h1")
        app.deleteDatabase("2fa.db")
        assertEquals("h1", provider.get()) // the account answers when the database has none

        // clearAll also removes the hash from the account, so neither store answers.
        provider.clearAll()
        assertNull(provider.get())
        assertNull(accounts.getUserData(account, "trusted_hash"))
    }
}
