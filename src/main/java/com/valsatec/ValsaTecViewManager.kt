/*
 * Bridges the JS gallery component to the native ValsaTecView: React Native creates and drops
 * views through this manager, and each prop setter converts its JS value (maps, arrays of strings,
 * numbers) into the gallery's own types before passing it to the view's galleryViewModel. The
 * private ReadableArray helpers turn mixed-type JS arrays into typed lists by keeping only the
 * string elements. Drafts come in as one map with one array per creativity type and are regrouped
 * by asset id. Gallery events are exported as direct events under their own names, and
 * resetAssetsSelection is forwarded to the view model.
 */
package com.valsatec

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManagerDelegate
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.viewmanagers.ValsaTecViewManagerDelegate
import com.facebook.react.viewmanagers.ValsaTecViewManagerInterface
import com.valsatec.dataClasses.AssetAspectRatio
import com.valsatec.dataClasses.Colors
import com.valsatec.dataClasses.CreativityType
import com.valsatec.dataClasses.GalleryAsset
import com.valsatec.dataClasses.GalleryAssetType
import com.valsatec.dataClasses.Translations
import com.valsatec.galleryViewModel.GalleryEvent
import com.valsatec.utils.LogFactory

// Reads the element at the given index as its plain Kotlin value, according to its JS type.
private fun ReadableArray.valueAt(index: Int): Any? = when (getType(index)) {
  ReadableType.Null -> null
  ReadableType.Boolean -> getBoolean(index)
  // Every JS number, integer or not, is read as a Double.
  ReadableType.Number -> getDouble(index)
  ReadableType.String -> getString(index)
  ReadableType.Map -> getMap(index)
  ReadableType.Array -> getArray(index)
}

// Maps every string element through the transform, skipping elements of other types.
private inline fun <T> ReadableArray.extractMappedStrings(transform: (String) -> T): List<T> {
  val output = mutableListOf<T>()
  for (i in 0 until size()) {
    val item = valueAt(i) as? String
    if (item != null)
      // Order is kept and duplicates are not removed, so ["a", 3, null, "b"] yields
      // [transform("a"), transform("b")].
      output.add(transform(item))
  }
  return output
}

/**
 * The module name and getName both use NAME, so JS must register the component under that same
 * string.
 */
@ReactModule(name = ValsaTecViewManager.NAME)
class ValsaTecViewManager : SimpleViewManager<ValsaTecView>(),
  ValsaTecViewManagerInterface<ValsaTecView> {
  private val mDelegate: ViewManagerDelegate<ValsaTecView>

  init {
    // The delegate is given this manager, so the prop and command calls it dispatches reach the
    // interface methods overridden below.
    mDelegate = ValsaTecViewManagerDelegate(this)
  }

  override fun getDelegate(): ViewManagerDelegate<ValsaTecView>? {
    return mDelegate
  }

  override fun getName(): String {
    return NAME
  }

  public override fun createViewInstance(context: ThemedReactContext): ValsaTecView {
    log { "createViewInstance()" }
    return ValsaTecView(context)
  }

  override fun onDropViewInstance(view: ValsaTecView) {
    log { "onDropViewInstance()" }
    // The base cleanup runs before the view's own onDispose.
    super.onDropViewInstance(view)
    view.onDispose()
  }

  override fun getExportedCustomDirectEventTypeConstants(): MutableMap<String, Any> {
    // The base class may return null, so a fresh map is used in that case.
    val map = super.getExportedCustomDirectEventTypeConstants() ?: mutableMapOf()
    // Each GalleryEvent is exported under its toString() value, which serves as both the native
    // event name and the JS registrationName, so an entry whose string is "X" maps to "X" ->
    // {registrationName: "X"}.
    GalleryEvent.entries.forEach{ event -> map[event.toString()] = mapOf("registrationName" to event.toString())}
    log { "getExportedCustomDirectEventTypeConstants, $map" }
    return map
  }

  override fun resetAssetsSelection(view: ValsaTecView) {
    log { "resetAssetsSelection()" }
    view.galleryViewModel.requestResetAssetsSelection()
  }

  @ReactProp(name = "translations")
  override fun setTranslations(view: ValsaTecView, value: ReadableMap?) {
    log { "setTranslations(value: $value)" }
    // A null map returns before the view model is called, so a null prop leaves the previous
    // translations in place; setColors and the other nullable setters below behave the same way.
    view.galleryViewModel._setTranslations(Translations.fromReadableMap(value ?: return))
  }

  @ReactProp(name = "colors")
  override fun setColors(view: ValsaTecView, value: ReadableMap?) {
    log { "setColors(value: $value)" }
    view.galleryViewModel._setColors(Colors.fromReadableMap(value ?: return))
  }

  @ReactProp(name = "shouldShowTitleInHeader")
  override fun setShouldShowTitleInHeader(view: ValsaTecView, value: Boolean) {
    log { "setShouldShowTitleInHeader(value: $value)" }
    view.galleryViewModel._setShouldShowTitleInHeader(value)
  }

  @ReactProp(name = "previewedAssetMaskOpacity")
  override fun setPreviewedAssetMaskOpacity(view: ValsaTecView, value: Float) {
    log { "setPreviewedAssetMaskOpacity(value: $value)" }
    view.galleryViewModel._setPreviewedAssetMaskOpacity(value)
  }

  @ReactProp(name = "shouldApplyRoundMask")
  override fun setShouldApplyRoundMask(view: ValsaTecView, value: Boolean) {
    log { "setShouldApplyRoundMask(value: $value)" }
    view.galleryViewModel._setShouldApplyRoundMask(value)
  }

  @ReactProp(name = "availableAspectRatios")
  override fun setAvailableAspectRatios(view: ValsaTecView, value: ReadableArray?) {
    log { "setAvailableAspectRatios(value: $value)" }
    // Only string elements are converted with fromHeightToWidthKey; elements of other JS types are
    // dropped.
    view.galleryViewModel._setAvailableAspectRatios((value ?: return).extractMappedStrings { AssetAspectRatio.fromHeightToWidthKey(it) })
  }

  @ReactProp(name = "availableCreativityTypes")
  override fun setAvailableCreativityTypes(view: ValsaTecView, value: ReadableArray?) {
    log { "setAvailableCreativityTypes(value: $value)" }
    view.galleryViewModel._setAvailableCreativityTypes((value ?: return).extractMappedStrings { CreativityType.fromName(it) })
  }

  @ReactProp(name = "initialCreativityType")
  override fun setInitialCreativityType(view: ValsaTecView, value: String?) {
    log { "setInitialCreativityType(value: $value)" }
    // The initial type goes through the same setter as a selected type, so it is applied each time
    // the prop is set.
    view.galleryViewModel._setSelectedCreativityType(CreativityType.fromName(value ?: return))
  }

  @ReactProp(name = "multiSelectLimit")
  override fun setMultiSelectLimit(view: ValsaTecView, value: Int) {
    log { "setMultiselectLimit(value: $value)" }
    view.galleryViewModel._setMultiselectLimit(value)
  }

  @ReactProp(name = "displayedMediaTypes")
  override fun setDisplayedMediaTypes(view: ValsaTecView, value: ReadableArray?) {
    log { "setDisplayedMediaTypes(value: $value)" }
    view.galleryViewModel._setEnabledAssetsTypes((value ?: return).extractMappedStrings { GalleryAssetType.fromName(it) })
  }

  @ReactProp(name = "minVideoRecordingDurationMs")
  override fun setMinVideoRecordingDurationMs(view: ValsaTecView, value: Float) {
    log { "setMinVideoRecordingDurationMs(value: $value)" }
    view.galleryViewModel._setMinVideoRecordingDurationMs(value)
  }

  @ReactProp(name = "maxVideoRecordingDurationMs")
  override fun setMaxVideoRecordingDurationMs(view: ValsaTecView, value: Float) {
    log { "setMaxVideoRecordingDurationMs(value: $value)" }
    view.galleryViewModel._setMaxVideoRecordingDurationMs(value)
  }

  @ReactProp(name = "drafts")
  override fun setDrafts(view: ValsaTecView, value: ReadableMap?) {
    // A null drafts prop is passed on as null, unlike the other nullable props, which return
    // without calling the view model.
    if (value == null) {
      view.galleryViewModel._setAllDrafts(null)
      return
    }
    // Only the "Post", "Story" and "Reel" arrays are read; an absent or empty array leaves its
    // type out, so {Post: [a], Story: []} yields a map holding only Post.
    val outputEntries = mutableMapOf<CreativityType, Map<Long, GalleryAsset>>()
    val postAssets = getDrafts(value, "Post")
    if (!postAssets.isNullOrEmpty())
      outputEntries.put(CreativityType.Post, postAssets)
    val storiesAssets = getDrafts(value, "Story")
    if (!storiesAssets.isNullOrEmpty())
      outputEntries.put(CreativityType.Story, storiesAssets)
    val reelsAssets = getDrafts(value, "Reel")
    if (!reelsAssets.isNullOrEmpty())
      outputEntries.put(CreativityType.Reel, reelsAssets)
    view.galleryViewModel._setAllDrafts(outputEntries)
  }

  companion object {
    const val NAME = "ValsaTecView"

    /**
     * Returns null when getArray gives no array for the key; elements that are not maps are
     * skipped.
     */
    private fun getDrafts(value: ReadableMap, key: String): MutableMap<Long, GalleryAsset>? {
      val output = mutableMapOf<Long, GalleryAsset>()
      val assets = value.getArray(key) ?: return null
      for (i in 0 until assets.size()) {
        val item = assets.valueAt(i) as? ReadableMap
        if (item != null) {
          val asset = GalleryAsset.fromJsDraft(item)
          // Assets are keyed by id, so when two drafts share an id, the later one in the array
          // replaces the earlier.
          output.put(asset.id, asset)
        }
      }
      return output
    }

    private val log = LogFactory(NAME)
  }
}
