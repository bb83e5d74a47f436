/*
 * Sends gallery events to the JS side: each public method maps to one GalleryEvent and hands its
 * arguments to a shared private emitter, which builds the map, logs it and dispatches it through
 * RCTEventEmitter for the view model's view id.
 */
package com.valsatec.galleryViewModel

import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.events.RCTEventEmitter
import com.valsatec.utils.LogFactory

class GalleryEventsEmitter(private val viewModel: GalleryViewModel) {
    private val log = LogFactory("GalleryEventsEmitter")

    /**
     * The view model's React context must be a ReactContext, or the cast throws; events without a
     * builder send null arguments.
     */
    private fun emitEventToJs(event: GalleryEvent, data: Any? = null) {
        val viewId = viewModel.getViewId()
        // A builder error on mismatched data is thrown here, before anything is logged or sent.
        val arguments = event.argumentsBuilder?.invoke(data)
        log { "emitEventToJs(name: $event) | viewId: $viewId, arguments: $arguments" }
        (viewModel.getReactContext() as ReactContext)
            .getJSModule(RCTEventEmitter::class.java)
            .receiveEvent(
                viewId,
                event.toString(),
                arguments
            )
    }

    fun emitCreativityTypeDidChangeEventToJs(arguments: CreativityTypeDidChangeEventArguments) =
        emitEventToJs(GalleryEvent.CreativityTypeDidChange, arguments)

    fun emitUnfixableAssetSelectionAttempt(arguments: UnfixableAssetSelectionAttemptEventArguments) =
        emitEventToJs(GalleryEvent.UnfixableAssetSelectionAttempt, arguments)

    fun emitAssetsEmissionEventToJs(arguments: AssetsEmissionEventArguments) =
        emitEventToJs(GalleryEvent.AssetsEmission, arguments)

    fun emitNeuroStoriesProceedRequestedEventToJs() =
        emitEventToJs(GalleryEvent.NeuroStoriesProceedRequested)

    fun emitGalleryCloseRequestedEventToJs() =
        emitEventToJs(GalleryEvent.GalleryCloseRequested)

    fun emitDraftCellLongPressedEventToJs(arguments: DraftCellLongPressedEventArguments) =
        emitEventToJs(GalleryEvent.DraftCellLongPressed, arguments)
}
