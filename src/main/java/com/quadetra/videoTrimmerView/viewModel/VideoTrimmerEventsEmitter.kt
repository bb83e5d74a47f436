/*
 * Sends trimmer state changes from the native side to JavaScript as React Native view events. Each
 * public emit method logs the call, wraps its arguments object in a private inner Event subclass,
 * and passes it to the event dispatcher found for the view model's view id. The surface id, view
 * id and dispatcher are worked out again from the view model on every access, so each event
 * targets the context and view that the view model reports at that moment. Each event's payload
 * comes from its arguments' toReactMap, and its name comes from the matching EventName entry.
 */
package com.quadetra.videoTrimmerView.viewModel

import com.facebook.react.bridge.WritableMap
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.events.Event
import com.facebook.react.uimanager.events.EventDispatcher
import com.quadetra.videoTrimmerView.utils.LogFactory

class VideoTrimmerEventsEmitter(
    private val viewModel: VideoTrimmerViewModel,
) {

    private val log = LogFactory("EventsEmitter")

    /**
     * This is a getter, not a stored value, so the context is read from the view model on every
     * use and nothing is captured when the emitter is built.
     */
    private val reactContext
        get() = viewModel.getReactContext()

    private val surfaceId
        get() = UIManagerHelper.getSurfaceId(reactContext)

    private val viewId
        get() = viewModel.getViewId()

    /**
     * The dispatcher is looked up on each call from the context and view id. When the lookup
     * returns null, the safe call in the emit methods skips dispatch and the event is dropped
     * without an error.
     */
    private val eventDispatcher: EventDispatcher?

        get() = UIManagerHelper.getEventDispatcherForReactTag(reactContext, viewId)

    /**
     * Builds a trace such as "emitErrorEventToJs(arguments: …) | surfaceId: 1, viewId: 42,
     * eventDispatcher: …". With null arguments the parentheses stay empty, as in
     * "emitExposedTimeChangedEventToJs()".
     */
    private fun emissionMethodLog(
        methodName: String,
        arguments: Any? = null,
    ) {
        log {
            "$methodName(${(arguments?.run { "arguments: $arguments" }) ?: ""})" +
                " | surfaceId: $surfaceId, viewId: $viewId, eventDispatcher: $eventDispatcher"
        }
    }

    /**
     * Maps each event kind to the name that getEventName reports. toString returns that same name,
     * so putting an entry into a string gives the JS-facing name, not the enum constant name.
     */
    enum class EventName(
        val eventJsName: String,
    ) {
        ErrorEvent(
            eventJsName = "onError"
        ),
        ExposedLayoutChangeEvent(
            eventJsName = "onContentLayout",
        ),
        VideoIsPlayingChanged(
            eventJsName = "onVideoIsPlayingChanged",
        ),
        VideoIsMutedChanged(
            eventJsName = "onVideoIsMutedChanged",
        ),
        ExposedTimeChanged(
            eventJsName = "onExposedTimeChanged",
        ),
        ExtractedSelectedVideoRange(
            eventJsName = "onExtractedSelectedVideoRange",
        ),
        ;

        override fun toString(): String = eventJsName
    }

    fun emitErrorEventToJs(arguments: ErrorEventArguments) {
        emissionMethodLog("emitErrorEventToJs", arguments)

        eventDispatcher?.dispatchEvent(ErrorEvent(arguments))
    }

    /**
     * This is an inner class so that the Event superclass constructor can read the emitter's
     * surfaceId and viewId. Both values are fixed when the event object is built, before it
     * reaches the dispatcher.
     */
    private inner class ErrorEvent(
        private val arguments: ErrorEventArguments,
    ) : Event<ErrorEvent>(surfaceId, viewId) {
        override fun getEventName(): String = EventName.ErrorEvent.eventJsName

        override fun getEventData(): WritableMap = arguments.toReactMap()
    }

    fun emitExposedLayoutChangeEventToJs(
        arguments: ExposedLayoutChangeEventArguments
    ) {
        emissionMethodLog("emitExposedLayoutChangeEventToJs", arguments)

        eventDispatcher?.dispatchEvent(ExposedLayoutChangeEvent(arguments))
    }

    private inner class ExposedLayoutChangeEvent(
        private val arguments: ExposedLayoutChangeEventArguments,
    ) : Event<ExposedLayoutChangeEvent>(surfaceId, viewId) {
        override fun getEventName(): String = EventName.ExposedLayoutChangeEvent.eventJsName

        override fun getEventData(): WritableMap = arguments.toReactMap()
    }

    fun emitVideoIsPlayingChangedEventToJs(
        arguments: VideoIsPlayingChangedEventArguments
    ) {
        emissionMethodLog("emitVideoIsPlayingChangedEventToJs", arguments)

        eventDispatcher?.dispatchEvent(VideoIsPlayingChangedEvent(arguments))
    }

    private inner class VideoIsPlayingChangedEvent(
        private val arguments: VideoIsPlayingChangedEventArguments,
    ) : Event<VideoIsPlayingChangedEvent>(surfaceId, viewId) {
        override fun getEventName(): String = EventName.VideoIsPlayingChanged.eventJsName

        override fun getEventData(): WritableMap = arguments.toReactMap()
    }

    fun emitVideoIsMutedChangedEventToJs(
        arguments: VideoIsMutedChangedEventArguments
    ) {
        emissionMethodLog("emitVideoIsMutedChangedEventToJs", arguments)

        eventDispatcher?.dispatchEvent(VideoIsMutedChangedEvent(arguments))
    }

    private inner class VideoIsMutedChangedEvent(
        private val arguments: VideoIsMutedChangedEventArguments,
    ) : Event<VideoIsMutedChangedEvent>(surfaceId, viewId) {
        override fun getEventName(): String = EventName.VideoIsMutedChanged.eventJsName

        override fun getEventData(): WritableMap = arguments.toReactMap()
    }

    fun emitExposedTimeChangedEventToJs(
        arguments: ExposedTimeChangedEventArguments
    ) {
        // Unlike the other emit methods, this call passes no arguments to the logger, so its log
        // line shows empty parentheses.
        emissionMethodLog("emitExposedTimeChangedEventToJs")

        eventDispatcher?.dispatchEvent(ExposedTimeChangedEvent(arguments))
    }

    private inner class ExposedTimeChangedEvent(
        private val arguments: ExposedTimeChangedEventArguments,
    ) : Event<ExposedTimeChangedEvent>(surfaceId, viewId) {
        override fun getEventName(): String = EventName.ExposedTimeChanged.eventJsName

        override fun getEventData(): WritableMap = arguments.toReactMap()
    }

    fun emitExtractedSelectedVideoRangeEventToJs(
        arguments: ExtractedSelectedVideoRangeEventArguments
    ) {
        emissionMethodLog("emitExtractedSelectedVideoRangeEventToJs", arguments)

        eventDispatcher?.dispatchEvent(ExtractedSelectedVideoRangeEvent(arguments))
    }

    private inner class ExtractedSelectedVideoRangeEvent(
        private val arguments: ExtractedSelectedVideoRangeEventArguments,
    ) : Event<ExtractedSelectedVideoRangeEvent>(surfaceId, viewId) {
        override fun getEventName(): String = EventName.ExtractedSelectedVideoRange.eventJsName

        override fun getEventData(): WritableMap = arguments.toReactMap()
    }

}
