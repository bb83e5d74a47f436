// Stand-in for the VK SDK / SuperappKit sign-in (not served by any registry): it signs nobody in unless a test sets it. See README.
package com.vk.api.sdk

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.core.app.ActivityOptionsCompat
import com.vk.api.sdk.auth.VKAccessToken
import com.vk.api.sdk.auth.VKAuthenticationResult
import com.vk.api.sdk.auth.VKScope
import com.vk.api.sdk.exceptions.VKAuthException

object VK {
    /** The token the next login hands out; null (the default) means nobody can sign in here. Only a test sets it. */
    @Volatile var standInToken: String? = null

    /** The app id from the integer resource com_vk_sdk_AppId. */
    @JvmStatic fun getAppId(context: Context): Int =
        context.resources.getInteger(context.resources.getIdentifier("com_vk_sdk_AppId", "integer", context.packageName))

    /** A launcher for the OAuth sign-in: it answers at once, with the stand-in token or a failure. */
    @JvmStatic fun login(activity: ComponentActivity, callback: (VKAuthenticationResult) -> Unit): ActivityResultLauncher<Collection<VKScope>> =
        object : ActivityResultLauncher<Collection<VKScope>>() {
            override fun launch(input: Collection<VKScope>, options: ActivityOptionsCompat?) {
                val token = standInToken
                // The callback runs inside launch, before it returns, unlike the SDK's launcher,
                // whose result comes only after the sign-in activity finishes.
                callback(
                    if (token != null) VKAuthenticationResult.Success(VKAccessToken(token))
                    else VKAuthenticationResult.Failed(VKAuthException("VK sign-in is not available"))
                )
            }
            override fun unregister() {}
            override val contract: ActivityResultContract<Collection<VKScope>, *>
                get() = throw UnsupportedOperationException("no VK activity here")
        }
}
