// Stand-in for VK's stat library (not served): the last event and the last navigation event sent.
package com.vk.stat.utils

class EventState {
    var lastEvent: State? = null
    var lastNavEvent: State? = null

    data class State(val id: Int)
}
