/*
 * Sends text-field size, text, focus and blur events from the native view to JavaScript through
 * React Native's event dispatcher. Each public emit method logs the call, builds a private inner
 * Event subclass and hands it to the dispatcher found for this view. The context, surface id, view
 * id and dispatcher are getters that re-read the view model on every access. So the view model
 * must already hold a context and a view id when an event is emitted. Payload events take their
 * map from the matching arguments object.
 */
package com.sytafen.sytaFenView.viewModel.eventsEmitter

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.Event
import com.sytafen.sytaFenView.viewModel.SytaFenViewModel
import com.sytafen.utils.LogFactory

class SytaFenEventsEmitter(private val viewModel: SytaFenViewModel) {
    /**
     * The prefix lambda reads viewId through its getter, so the prefix shows the view model's
     * current id.
     */
    private val log = LogFactory("EventsEmitter", { "viewId: $viewId | " })

    /**
     * Maps each event to the JS name it fires under. toString returns that name, so putting an
     * entry into a string gives, for example, onSizeChange.
     */
    enum class EventName(val eventJsName: String) {
        TextFieldSizeChangeEvent("onSizeChange"),
        TextFieldTextChangeEvent("onTextChange"),
        TextFieldDidFocusEvent("onDidFocus"),
        TextFieldDidBlurEvent("onDidBlur");

        override fun toString(): String {
            return eventJsName
        }
    }

    private val reactContext
        get() = viewModel.getReactContext()

    private val surfaceId
        get() = UIManagerHelper.getSurfaceId(reactContext)

    private val viewId
        get() = viewModel.getViewId()

    /**
     * Looked up again on each access and may be null. In that case the emit methods below still
     * log, but skip dispatch.
     */
    private val eventDispatcher
        get() = UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewId)

    /**
     * Builds one diagnostic line. With no arguments the call shows empty parentheses, for example
     * emitTextFieldDidFocusEventToJs().
     */
    private fun emissionMethodLog(methodName: String, arguments: Any? = null) =
        log {
            "$methodName(${if (arguments != null) "arguments: $arguments" else ""})" +
                    " | surfaceId: $surfaceId, viewId: $viewId" +
                    ", eventDispatcher: $eventDispatcher"
        }

    /**
     * Inner so that the base Event constructor can take surfaceId and viewId from the emitter at
     * the moment the event is built.
     */
    private inner class TextFieldSizeChangeEvent(private val arguments: TextFieldSizeChangeEventArguments) :
        Event<TextFieldSizeChangeEvent>(surfaceId, viewId) {
        override fun getEventName(): String {
            return EventName.TextFieldSizeChangeEvent.eventJsName
        }

        override fun getEventData(): WritableMap {
            return arguments.toReactMap()
        }

        override fun toString(): String {
            return "TextFieldSizeChangeEvent(arguments: $arguments)"
        }
    }

    private inner class TextFieldTextChangeEvent(private val arguments: TextFieldTextChangeEventArguments) :
        Event<TextFieldTextChangeEvent>(surfaceId, viewId) {
        override fun getEventName(): String {
            return EventName.TextFieldTextChangeEvent.eventJsName
        }

        override fun getEventData(): WritableMap {
            return arguments.toReactMap()
        }

        override fun toString(): String {
            return "TextFieldTextChangeEvent(arguments: $arguments)"
        }
    }

    /**
     * Focus and blur override only the event name, so no payload is supplied here.
     */
    private inner class TextFieldDidFocusEvent :
        Event<TextFieldDidFocusEvent>(surfaceId, viewId) {
        override fun getEventName(): String {
            return EventName.TextFieldDidFocusEvent.eventJsName
        }
    }

    private inner class TextFieldDidBlurEvent :
        Event<TextFieldDidBlurEvent>(surfaceId, viewId) {
        override fun getEventName(): String {
            return EventName.TextFieldDidBlurEvent.eventJsName
        }
    }

    fun emitTextFieldSizeChangeEventToJs(
        arguments: TextFieldSizeChangeEventArguments
    ) {
        emissionMethodLog("emitTextFieldSizeChangeEventToJs", arguments)
        // Safe call: when the dispatcher is null, no event reaches JS.
        eventDispatcher?.dispatchEvent(TextFieldSizeChangeEvent(arguments))
    }

    fun emitTextFieldTextChangeEventToJs(
        arguments: TextFieldTextChangeEventArguments
    ) {
        emissionMethodLog("emitTextFieldTextChangeEventToJs", arguments)
        eventDispatcher?.dispatchEvent(TextFieldTextChangeEvent(arguments))
    }

    fun emitTextFieldDidFocusEventToJs() {
        emissionMethodLog("emitTextFieldDidFocusEventToJs")
        eventDispatcher?.dispatchEvent(TextFieldDidFocusEvent())
    }

    fun emitTextFieldDidBlurEventToJs() {
        emissionMethodLog("emitTextFieldDidBlurEventToJs")
        eventDispatcher?.dispatchEvent(TextFieldDidBlurEvent())
    }
}
