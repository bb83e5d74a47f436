// Stand-in for VK's stat library (not served): how stored events that grew old are treated.
package com.vk.stat.strategy

enum class ObsoleteEventsStrategy { DEFAULT }
