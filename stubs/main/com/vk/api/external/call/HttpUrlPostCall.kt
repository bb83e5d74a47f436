// Stand-in for the VK SDK's HttpUrlPostCall (not served): a POST to url with a form body.
package com.vk.api.external.call

import okhttp3.RequestBody

class HttpUrlPostCall(val url: String, val timeout: Long, val retryCount: Int, val requestBody: RequestBody)
