/*
 * Lists the events sent to JS, each pairing its JS event name with an optional builder that turns
 * a typed arguments object into a WritableMap; events without a builder carry no arguments.
 */
package com.valsatec.galleryViewModel

import com.facebook.react.bridge.WritableMap

enum class GalleryEvent(
    val eventJsName: String,
    val argumentsBuilder: ((Any?) -> WritableMap)? = null
) {
    /**
     * Each builder throws IllegalStateException through error() when given the wrong type, for
     * example AssetsEmissionEventArguments passed to CreativityTypeDidChange.
     */
    CreativityTypeDidChange(
        "onCreativityTypeDidChange",
        {
            (it as? CreativityTypeDidChangeEventArguments)?.toReadableMap()
                ?: error("GalleryEvent.CreativityTypeDidChange.argumentsBuilder received incorrect arguments")
        }
    ),
    UnfixableAssetSelectionAttempt(
        "onUnfixableAssetSelectionAttempt",
        {
            (it as? UnfixableAssetSelectionAttemptEventArguments)?.toReadableMap()
                ?: error("GalleryEvent.UnfixableAssetSelectionAttempt.argumentsBuilder received incorrect arguments")
        }
    ),
    AssetsEmission(
        "onAssetsEmission",
        {
            (it as? AssetsEmissionEventArguments)?.toReadableMap()
                ?: error("GalleryEvent.AssetsEmission.argumentsBuilder received incorrect arguments")
        }
    ),

    /**
     * No builder, so this event is sent with null arguments.
     */
    NeuroStoriesProceedRequested("onNeuroStoriesProceedRequested"),

    GalleryCloseRequested("onGalleryCloseRequested"),

    DraftCellLongPressed(
        "onDraftCellLongPress",
        {
            (it as? DraftCellLongPressedEventArguments)?.toReadableMap()
                ?: error("GalleryEvent.DraftCellLongPressed.argumentsBuilder received incorrect arguments")
        }
    );

    // The JS event name is the event's string form
    override fun toString() = eventJsName
}
