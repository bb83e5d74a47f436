// Stand-in for the VK SDK's external execute (not served): runs the chain of a call, retrying an
// I/O failure up to the call's retryCount.
package com.vk.api.external

import com.vk.api.external.call.HttpUrlPostCall
import com.vk.api.sdk.VKApiManager
import com.vk.superapp.api.chain.auth.OAuthHttpUrlChainCall
import java.io.IOException

fun execute(manager: VKApiManager, postCall: HttpUrlPostCall, chainCall: OAuthHttpUrlChainCall): Any {
    var attempt = 0
    while (true) {
        try {
            return chainCall.call()
        } catch (e: IOException) {
            if (++attempt > postCall.retryCount) throw e
        }
    }
}
