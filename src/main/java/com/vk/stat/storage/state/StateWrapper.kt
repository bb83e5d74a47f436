/*
 * Holds the last event state and the last navigation state, converts them to and from JSON with
 * Gson, and copies them into a new EventState.
 */
package com.vk.stat.storage.state

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import com.vk.stat.utils.EventState

internal data class StateWrapper(
  val lastState: EventState.State? = null,
  val lastNavState: EventState.State? = null
) {

  companion object {
    private val gson = Gson()
    private val parser = JsonParser()

    fun fromJson(json: JsonObject?): StateWrapper {
      // A null object gives a wrapper with both states null.
      json ?: return StateWrapper()
      return gson.fromJson(json, StateWrapper::class.java)
    }

    fun toJson(stateWrapper: StateWrapper): String {
      return gson.toJson(stateWrapper)
    }
  }

  fun toEventState(): EventState {
    // Each call builds a fresh EventState.
    return EventState().also {
      it.lastEvent = lastState
      it.lastNavEvent = lastNavState
    }
  }
}
