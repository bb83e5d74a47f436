// Stand-in for the Varioqub SDK, which no registry serves here: see README.
package com.yandex.varioqub.config

interface OnFetchCompleteListener {
    fun onSuccess()
    fun onError(message: String, source: FetchError)
}
