/*
 * Supplies, as a no-argument function, a SecureInfoStripper built by generateBaseStripper from six
 * fixed key names such as webviewAccessToken and exchange_token.
 */
package com.vk.superapp.sessionmanagment.impl.data.repository

import com.vk.api.sdk.utils.SecureInfoStripper

internal object BaseStripperProvider : () -> SecureInfoStripper {

    override fun invoke(): SecureInfoStripper {
        return SecureInfoStripper.generateBaseStripper(
            setOf(
                "webviewAccessToken",
                "webviewRefreshToken",
                "value",
                "exchange_token",
                "exchange_tokens",
                "common_token"
            )
        )
    }
}
