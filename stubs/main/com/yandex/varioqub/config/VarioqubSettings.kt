// Stand-in for the Varioqub SDK (remote flags), which no registry serves here: see README.
package com.yandex.varioqub.config

/** Client id, client features and fetch throttle (seconds) of the Varioqub client. */
class VarioqubSettings private constructor(
    val clientId: String,
    val clientFeatures: Map<String, String>,
    val throttleIntervalSeconds: Long,
) {
    class Builder(private val clientId: String) {
        private val features = LinkedHashMap<String, String>()
        private var throttle = 0L
        fun withClientFeature(key: String, value: String) = apply { features[key] = value }
        fun withThrottleInterval(seconds: Long) = apply { throttle = seconds }
        fun build() = VarioqubSettings(clientId, features, throttle)
    }
}
