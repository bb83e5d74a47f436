// Stand-in for VK's stat library (not served): the platform a batch of events is sent for.
package com.vk.stat.utils

enum class Platform { ANDROID }
