/*
 * Bridges a React Native video component to native player views. React creates one
 * SharedExoPlayerView per component instance, and each prop reaches a setter through the codegen
 * delegate. The setter logs the value, fills in a default for null or absent input, and passes it
 * to the view's viewModel or to its eventsEmitter. A single SharedExoPlayerMediaManager is kept in
 * the companion and shared by every manager instance. The nativeID set on a view becomes its
 * reactId, which is also the key used to remove its view model from
 * SharedExoPlayerVideosController when React drops the view.
 */
package com.video.sharedExoPlayer

import android.content.Context
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.viewmanagers.VideoViewManagerDelegate
import com.facebook.react.viewmanagers.VideoViewManagerInterface
import com.video.sharedExoPlayer.helpers.SharedExoPlayerEventName
import com.video.sharedExoPlayer.helpers.SharedExoPlayerLogFactory
import com.video.sharedExoPlayer.views.SharedExoPlayerSubtitlesParams
import com.video.sharedExoPlayer.views.SharedExoPlayerView

@ReactModule(name = SharedExoPlayerViewManager.REACT_NAME)
class SharedExoPlayerViewManager(
    reactContext: ReactApplicationContext
) : SimpleViewManager<SharedExoPlayerView>(), VideoViewManagerInterface<SharedExoPlayerView> {

    /**
     * Runs before the delegate property is initialized. Only the first manager constructed in the
     * process creates mediaManager; later instances find it already initialized and reuse it.
     */
    init {
        buildMediaManager(reactContext)
    }

    /**
     * Routes each incoming prop by name to the matching override below, and getDelegate hands it
     * to React so those setters are the ones called.
     */
    private val delegate: VideoViewManagerDelegate<SharedExoPlayerView, SharedExoPlayerViewManager> =
        VideoViewManagerDelegate(this)

    override fun getDelegate(): ViewManagerDelegate<SharedExoPlayerView> = delegate

    override fun getName() = REACT_NAME

    override fun createViewInstance(context: ThemedReactContext): SharedExoPlayerView {
        debugLog { "createViewInstance" }
        val instance = SharedExoPlayerView(context)
        return instance
    }

    override fun onDropViewInstance(view: SharedExoPlayerView) {
        super.onDropViewInstance(view)
        debugLog { "onDropViewInstance(viewReactId: ${view.reactId})" }
        // A view whose nativeID was never set has no reactId, so nothing is removed from the
        // controller for it.
        view.reactId?.let { SharedExoPlayerVideosController.removeViewModel(it) }
    }

    override fun setNativeId(view: SharedExoPlayerView, nativeId: String?) {
        super.setNativeId(view, nativeId)
        debugLog { "setNativeId/setReactId($nativeId)" }
        // A null nativeID leaves the view's reactId unset, so onDropViewInstance will later skip
        // removing a view model for this view.
        if (nativeId == null) {
            debugLog { "setNativeId/setReactId received null, which is unsupported. Specify nativeID, please" }
            return
        }
        view.setReactId(nativeId)
    }

    /**
     * Starts from the superclass map, or an empty one if that returns null, and adds one direct
     * event per SharedExoPlayerEventName entry, using the entry's toString() as both the key and
     * the registrationName. For an entry printing as onFoo, the map gains onFoo mapped to
     * {registrationName: onFoo}, replacing any superclass entry with the same key.
     */
    override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> =
        (super.getExportedCustomDirectEventTypeConstants() ?: mutableMapOf<String, Any>())
            .apply {
                SharedExoPlayerEventName
                    .entries
                    .forEach { this[it.toString()] = mapOf("registrationName" to it.toString()) }
            }
            .also { debugLog { "getExportedCustomDirectEventTypeConstants, $it" } }

    @ReactProp(name = "shouldForceTextureView")
    override fun setShouldForceTextureView(view: SharedExoPlayerView, value: Boolean) {
        debugLog { "setShouldForceTextureView(view.id: ${view.id}, value: $value)" }
        view.viewModel._setShouldForceTextureView(value)
    }

    @ReactProp(name = "previewUri")
    override fun setPreviewUri(
        view: SharedExoPlayerView,
        value: String?,
    ) {
        val message = "setPreviewUri($value)"
        // Null and empty are both forwarded as an empty string rather than skipped, so the view
        // model receives a call for every update of this prop.
        if (value.isNullOrEmpty()) {
            debugLog { "$message, value is null or empty, which might cause bas user experience. Provide a Value, please" }
            view.viewModel.setPreviewUri("")
            return
        }

        debugLog { message }
        view.viewModel.setPreviewUri(value)
    }

    @ReactProp(name = "videoUri")
    override fun setVideoUri(
        view: SharedExoPlayerView,
        value: String?
    ) {
        val message = "setVideoUri($value)"
        if (value.isNullOrEmpty()) {
            debugLog { "$message, value is null or empty, which is unsupported. Provide a Value, please" }
            // The return inside also exits setVideoUri right after setMedia(""), so the call below
            // runs only with a non-empty value. The isNullOrEmpty check also lets the compiler
            // treat that value as non-null.
            view.viewModel.setMedia("").also { return }
        }
        debugLog { message }
        view.viewModel.setMedia(value)
    }

    /**
     * Both force flags default to false when JS omits them, so clearing one on the JS side resets
     * it here too.
     */
    @ReactProp(name = "isForceMuted", defaultBoolean = false)
    override fun setIsForceMuted(view: SharedExoPlayerView, value: Boolean) {
        debugLog { "setIsMuted(value: $value)" }
        view.viewModel.setIsForceMuted(value)
    }

    @ReactProp(name = "isForceUnmuted", defaultBoolean = false)
    override fun setIsForceUnmuted(view: SharedExoPlayerView, value: Boolean) {
        debugLog { "setIsUnmuted(value: $value)" }
        view.viewModel.setIsForceUnmuted(value)
    }

    @ReactProp(name = "shouldLoop", defaultBoolean = false)
    override fun setShouldLoop(view: SharedExoPlayerView, value: Boolean) {
        debugLog { "setShouldLoop(value: $value)" }
        view.viewModel.setShouldLoop(value)
    }

    @ReactProp(name = "startFromMs", defaultDouble = 0.0)
    override fun setStartFromMs(view: SharedExoPlayerView, value: Double) {
        debugLog { "setStartFromMs(value: $value)" }
        // The Double from JS is truncated toward zero, e.g. 1500.9 becomes 1500.
        view.viewModel.setStartFromMs(value.toLong())
    }

    /**
     * When JS omits the prop, the default Double.MAX_VALUE arrives, and Kotlin's toLong clamps it
     * to Long.MAX_VALUE instead of overflowing.
     */
    @ReactProp(name = "endAtMs", defaultDouble = DEFAULT_END_AT_MS)
    override fun setEndAtMs(view: SharedExoPlayerView, value: Double) {
        debugLog { "setEndAtMs(value: $value)" }
        view.viewModel.setEndAtMs(value.toLong())
    }

    /**
     * An absent prop yields 500.0, which is passed on as 500.
     */
    @ReactProp(name = "progressUpdateIntervalMs", defaultDouble = DEFAULT_PROGRESS_UPDATE_INTERVAL_MS)
    override fun setProgressUpdateIntervalMs(view: SharedExoPlayerView, value: Double) {
        debugLog { "setProgressUpdateIntervalMs(value: $value)" }
        view.viewModel.setProgressUpdateIntervalMs(value.toLong())
    }

    @ReactProp(name = "resizeMode")
    override fun setResizeMode(view: SharedExoPlayerView, value: String?) {
        // A null resizeMode falls back to cover; any other string is passed through without being
        // checked here.
        val definedValue = value ?: DEFAULT_RESIZE_MODE
        debugLog { "setResizeMode(value: $value) | definedValue: $definedValue" }
        view.viewModel.setResizeMode(definedValue)
    }

    @ReactProp(name = "subtitlesParams")
    override fun setSubtitlesParams(view: SharedExoPlayerView, value: ReadableMap?) {
        debugLog { "setSubtitleParams(value: $value)" }
        // A null map selects the default params, and any non-null map is parsed by
        // fromReadableMap.
        val subtitlesParams = when(value) {
            null -> SharedExoPlayerSubtitlesParams.DefaultParams
            else -> SharedExoPlayerSubtitlesParams.fromReadableMap(value)
        }
        view.viewModel.setSubtitleParams(value = subtitlesParams)
    }

    /**
     * This and the following emission setters only toggle the matching switch on the view model's
     * eventsEmitter; no event is sent from this class.
     */
    @ReactProp(name = "isVideoIsBufferingChangedEventEmissionToJsEnabled")
    override fun setIsVideoIsBufferingChangedEventEmissionToJsEnabled(
        view: SharedExoPlayerView,
        value: Boolean
    ) {
        debugLog { "setIsVideoIsBufferingChangedEventEmissionToJsEnabled(value: $value)" }
        view.viewModel.eventsEmitter.setIsVideoIsBufferingChangedEventEmissionToJsEnabled(value)
    }
    @ReactProp(name = "isVideoLoadedEventEmissionToJsEnabled")
    override fun setIsVideoLoadedEventEmissionToJsEnabled(
        view: SharedExoPlayerView,
        value: Boolean
    ) {
        debugLog { "setIsVideoLoadedEventEmissionToJsEnabled(value: $value)" }
        view.viewModel.eventsEmitter.setIsVideoLoadedEventEmissionToJsEnabled(value)
    }
    @ReactProp(name = "isVideoErrorEventEmissionToJsEnabled")
    override fun setIsVideoErrorEventEmissionToJsEnabled(
        view: SharedExoPlayerView,
        value: Boolean
    ) {
        debugLog { "setIsVideoErrorEventEmissionToJsEnabled(value: $value)" }
        view.viewModel.eventsEmitter.setIsVideoErrorEventEmissionToJsEnabled(value)
    }
    @ReactProp(name = "isVideoIsPlayingChangedEventEmissionToJsEnabled")
    override fun setIsVideoIsPlayingChangedEventEmissionToJsEnabled(
        view: SharedExoPlayerView,
        value: Boolean
    ) {
        debugLog { "setIsVideoIsPlayingChangedEventEmissionToJsEnabled(value: $value)" }
        view.viewModel.eventsEmitter.setIsVideoIsPlayingChangedEventEmissionToJsEnabled(value)
    }
    @ReactProp(name = "isVideoProgressEventEmissionToJsEnabled")
    override fun setIsVideoProgressEventEmissionToJsEnabled(
        view: SharedExoPlayerView,
        value: Boolean
    ) {
        debugLog { "setIsVideoProgressEventEmissionToJsEnabled(value: $value)" }
        view.viewModel.eventsEmitter.setIsVideoProgressEventEmissionToJsEnabled(value)
    }
    @ReactProp(name = "isVideoDidPlayToEndEventEmissionToJsEnabled")
    override fun setIsVideoDidPlayToEndEventEmissionToJsEnabled(
        view: SharedExoPlayerView,
        value: Boolean
    ) {
        debugLog { "setIsVideoDidPlayToEndEventEmissionToJsEnabled(value: $value)" }
        view.viewModel.eventsEmitter.setIsVideoDidPlayToEndEventEmissionToJsEnabled(value)
    }
    @ReactProp(name = "isVideoDidResetEventEmissionToJsEnabled")
    override fun setIsVideoDidResetEventEmissionToJsEnabled(
        view: SharedExoPlayerView,
        value: Boolean
    ) {
        debugLog { "setIsVideoDidResetEventEmissionToJsEnabled(value: $value)" }
        view.viewModel.eventsEmitter.setIsVideoDidResetEventEmissionToJsEnabled(value)
    }
    @ReactProp(name = "isAdsNotLoadedEventEmissionToJsEnabled")
    override fun setIsAdsNotLoadedEventEmissionToJsEnabled(
        view: SharedExoPlayerView,
        value: Boolean
    ) {
        debugLog { "TODO | setIsAdsNotLoadedEventEmissionToJsEnabled(value: $value)" }
    }
    @ReactProp(name = "isAdsLoadedEventEmissionToJsEnabled")
    override fun setIsAdsLoadedEventEmissionToJsEnabled(
        view: SharedExoPlayerView,
        value: Boolean
    ) {
        debugLog { "TODO | setIsAdsLoadedEventEmissionToJsEnabled(value: $value)" }
    }
    @ReactProp(name = "isAllAdsCompletedEventEmissionToJsEnabled")
    override fun setIsAllAdsCompletedEventEmissionToJsEnabled(
        view: SharedExoPlayerView,
        value: Boolean
    ) {
        debugLog { "TODO | setIsAllAdsCompletedEventEmissionToJsEnabled(value: $value)" }
    }

    companion object {

        const val REACT_NAME = "VideoView"

        /**
         * Shared by all manager instances. Reading it before any manager has been constructed
         * throws UninitializedPropertyAccessException.
         */
        lateinit var mediaManager: SharedExoPlayerMediaManager

        /**
         * The instance methods also use this logger, so every message from this class goes through
         * the same factory instance.
         */
        private val debugLog = SharedExoPlayerLogFactory("ViewManager_Companion")

        private fun buildMediaManager(context: Context) {
            debugLog { "buildMediaManager | isInitialized: ${::mediaManager.isInitialized}" }
            // The check keeps the context of the first manager; the contexts passed by later
            // instances are ignored.
            if (!::mediaManager.isInitialized) {
                mediaManager = SharedExoPlayerMediaManager(context)
            }
        }
    }
}
