// Stand-in for the Varioqub SDK, which no registry serves here: see README.
package com.yandex.varioqub.config

enum class FetchError { NETWORK_ERROR, REQUEST_THROTTLED, PARSE_ERROR }
