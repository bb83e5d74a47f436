/*
 * Bridges a React Native view named VideoTrimmerView to the native VideoTrimmerView. It creates
 * and disposes view instances, copies JS props into the view's viewModel, its configurableStyling
 * and its videoPlayerController, and forwards JS commands to them. The generated
 * VideoTrimmerViewManagerDelegate returned by getDelegate routes each prop and command by name to
 * the matching override here. Events go the other way: the names registered in
 * getExportedCustomDirectEventTypeConstants come from VideoTrimmerEventsEmitter.EventName, which
 * the viewModel's emitter also uses.
 */
package com.quadetra

import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.uimanager.events.EventDispatcher
import com.facebook.react.viewmanagers.VideoTrimmerViewManagerDelegate
import com.facebook.react.viewmanagers.VideoTrimmerViewManagerInterface
import com.quadetra.videoTrimmerView.VideoTrimmerView
import com.quadetra.videoTrimmerView.utils.LogFactory
import com.quadetra.videoTrimmerView.utils.getBooleanOrFalse
import com.quadetra.videoTrimmerView.utils.getColorFromStringOrDefault
import com.quadetra.videoTrimmerView.utils.getFloatOrDefault
import com.quadetra.videoTrimmerView.utils.getFloatOrNull
import com.quadetra.videoTrimmerView.viewModel.VideoTrimmerEventsEmitter
import com.quadetra.videoTrimmerView.viewModel.videoTrimmerConfigurableStyling.PlayerSurfaceContentScaleConfig
import com.quadetra.videoTrimmerView.viewModel.videoTrimmerConfigurableStyling.VideoTrimmerConfigurableStyling

@ReactModule(name = VideoTrimmerViewManager.NAME)
class VideoTrimmerViewManager : SimpleViewManager<VideoTrimmerView>(),
  VideoTrimmerViewManagerInterface<VideoTrimmerView> {

  /**
   * Reassigned on every createViewInstance call, so it holds the dispatcher looked up for the most
   * recently created view.
   */
  private var eventDispatcher: EventDispatcher? = null

  private val log = LogFactory("VideoTrimmerViewManager")

  /**
   * Built once per manager; it dispatches prop updates and commands by name to the setters and
   * command methods of this class.
   */
  private val delegate: ViewManagerDelegate<VideoTrimmerView> =
    VideoTrimmerViewManagerDelegate(this)

  override fun getDelegate(): ViewManagerDelegate<VideoTrimmerView> {
    return delegate
  }


  override fun getName(): String {
    return NAME
  }

  override fun createViewInstance(reactContext: ThemedReactContext): VideoTrimmerView {
    val videoTrimmerView = VideoTrimmerView(reactContext)
    this.eventDispatcher =
      UIManagerHelper.getEventDispatcherForReactTag(reactContext, videoTrimmerView.id)

    return videoTrimmerView
  }

  override fun onDropViewInstance(view: VideoTrimmerView) {
    log{ "onDropViewInstance(view.id: ${view.id})" }
    // The base class is notified first, then the view releases its own resources through
    // onDispose.
    super.onDropViewInstance(view)
    view.onDispose()
  }

  @ReactProp(name = "config")
  override fun setConfig(view: VideoTrimmerView, value: ReadableMap?) {
    // A null config leaves every setting the view already has unchanged.
    if (value == null) {
      log { "setConfig(view.id: ${view.id}, ...) | config is not provided, aborting" }
      return
    }

    log { "setConfig(view.id: ${view.id}, ...)" }

    // videoPath is required: when it is missing, the return inside run leaves setConfig entirely,
    // so none of the later settings in this map are applied.
    value.getString("videoPath")?.let {
      view.viewModel.setVideoUri(it)
    } ?: run {
      log { "videoUri is not provided" }
      return
    }

    // An absent key counts as false, so a config without it turns the mode off rather than keeping
    // the previous value.
    val isSingleFramePickerModeOn = value.getBooleanOrFalse("singleFramePickerMode")
    view.viewModel._setIsSingleFramePickerModeOn(isSingleFramePickerModeOn)

    // An absent limit is passed on as null, which replaces any limit set by an earlier config.
    value.getFloatOrNull("maxSelectableDurationMs")?.let {
      view.viewModel._setMaxSelectableDurationMs(it)
    } ?: run {
      view.viewModel._setMaxSelectableDurationMs(null)
    }

    // Each color below falls back to this same BACKGROUND_COLOR default when its key is missing.
    val styles = VideoTrimmerConfigurableStyling.Companion.DEFAULTS

    value.getColorFromStringOrDefault("viewBackgroundColor", styles.BACKGROUND_COLOR).let {
      view.viewModel.configurableStyling._setWrapBackgroundColor(value = it)
    }

    value.getColorFromStringOrDefault("stageBackgroundColor", styles.BACKGROUND_COLOR).let {
      view.viewModel.configurableStyling._setPlayerStageBackgroundColor(
        value = it
      )
    }

    // A missing float is passed as 0f rather than skipped, so it overwrites any earlier value; the
    // same holds for the other float keys below.
    value.getFloatOrDefault(
      "stageAspectRatio",
      default = 0f
    ).let {
      view.viewModel.configurableStyling._forcedPlayerStageAspectRatio(value = it)
    }

    value.getColorFromStringOrDefault("playerBackgroundColor", styles.BACKGROUND_COLOR).let {
      view.viewModel.configurableStyling._setPlayerViewBackgroundColor(
        value = it
      )
    }

    // When the map is absent, both keys become null and a config holding two nulls is still set,
    // replacing the previous one.
    value.getMap("playerSurfaceContentScaleConfig").let { scaleConfig ->
      val surfaceContentScaleConfig = PlayerSurfaceContentScaleConfig(
        baseContentScaleKey = scaleConfig?.getString("baseContentScale"),
        contentScaleForVideoNarrowerThanStageKey = scaleConfig?.getString("contentScaleForVideoNarrowerThanStage")
      )

      view.viewModel.configurableStyling._setPlayerSurfaceContentScaleConfig(value = surfaceContentScaleConfig)
    }

    value.getFloatOrDefault(
      "playerAspectRatio",
      default = 0f
    ).let {
      view.viewModel.configurableStyling._setPlayerViewAspectRatio(
        value = it
      )
    }
    value.getFloatOrDefault(
      "playerBorderRadius",
      default = 0f
    ).let {
      view.viewModel.configurableStyling._setPlayerViewBorderRadius(value = it)
    }
    value.getColorFromStringOrDefault("videoBackgroundColor", styles.BACKGROUND_COLOR).let {
      view.viewModel.configurableStyling._setPlayerSurfaceBackgroundColor(
        value = it
      )
    }
    value.getFloatOrDefault(
      "videoBorderRadius",
      default = 0f
    ).let {
      view.viewModel.configurableStyling._setPlayerSurfaceBorderRadius(
        value = it
      )
    }
  }

  @ReactProp(name = "shouldShowTrimControls")
  override fun setShouldShowTrimControls(view: VideoTrimmerView, value: Boolean) {
    log { "setShouldShowTrimControls(view.id: ${view.id}, value: $value)" }
    view.viewModel._setShouldShowTrimControls(value)
  }

  @ReactProp(name = "shouldEnableNativeVideoPlayAndVolumeControls")
  override fun setShouldEnableNativeVideoPlayAndVolumeControls(view: VideoTrimmerView, value: Boolean) {
    log { "setShouldEnableNativeVideoPlayAndVolumeControls(view.id: ${view.id}, value: $value)" }
    view.viewModel._setAreVideoPlayAndVolumeControlsEnabled(value)
  }

  @ReactProp(name = "isMuted")
  override fun setIsMuted(view: VideoTrimmerView, value: Boolean) {
    log{"setIsMuted(view.id: ${view.id} value: $value)"}
    view.viewModel.videoPlayerController._setIsMuted(value)
  }

  override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any>? {
    // Keeps any constants the base class exports and adds one entry per EventName; for an entry
    // whose toString is E, the map gains E to {registrationName: E}, so the JS handler prop
    // carries the event's own name.
    val eventTypeConstants = super.getExportedCustomDirectEventTypeConstants() ?: mutableMapOf()
    for (name in VideoTrimmerEventsEmitter.EventName.entries) {
      eventTypeConstants[name.toString()] = mapOf("registrationName" to name.toString())
    }

    log { "getExportedCustomDirectEventTypeConstants() : $eventTypeConstants"}
    return eventTypeConstants
  }

  /**
   * Only asks the viewModel to emit the current selection; the result reaches JS through that
   * event, not as a return value.
   */
  override fun extractSelectedVideoRange(view: VideoTrimmerView) {
    log { "extractSelectedVideoRange(view.id: ${view.id})" }
    view.viewModel.emitExtractedSelectedVideoRangeEventToJs()
  }

  override fun cancel(view: VideoTrimmerView) {
    log { "called cancel Command, which is not implemented on Android" }
  }

  override fun trim(view: VideoTrimmerView) {
    log { "called trim Command, which is not implemented on Android" }
  }

  override fun togglePlayPause(view: VideoTrimmerView) {
    log { "togglePlayPause(view.id: ${view.id})" }
    view.viewModel.videoPlayerController.togglePlayPause()
  }

  override fun playFromRequestedStartTime(view: VideoTrimmerView) {
    log { "playFromRequestedStartTime(view.id: ${view.id})" }
    // The viewModel decides which start time is used; this command passes no time of its own.
    view.viewModel.playFromRequestedStartTime()
  }

  companion object {
    const val NAME = "VideoTrimmerView"
  }

}
