// Stand-in for the VK SDK's VKApiManager (not served): the config and the HTTP client of calls.
package com.vk.api.sdk

import okhttp3.OkHttpClient

class VKApiManager(val config: VKApiConfig, val executor: OkHttpClient = OkHttpClient())
