/*
 * Registers RenteTorView with React Native under the name "RenteTorView", creating one view per
 * instance and disposing it when dropped. Each of the three props is passed to the view after a
 * null or blank value is rejected by throwing.
 */
package com.rentetor

import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewGroupManager
import com.facebook.react.uimanager.annotations.ReactProp

class RenteTorViewManager : ViewGroupManager<RenteTorView>() {


  override fun getName() = "RenteTorView"

  override fun createViewInstance(reactContext: ThemedReactContext) =
    RenteTorView(reactContext)

  /**
   * Releases the view's ad and props receiver before the base class drops the view.
   */
  override fun onDropViewInstance(view: RenteTorView) {
    view.dispose()
    super.onDropViewInstance(view)
  }

  @ReactProp(name = "placementId")
  fun setPlacementId(view: RenteTorView, placementId: String?) {
    if (placementId.isNullOrBlank())
      throw IllegalStateException("RenteTorView Error: placementId must be provided")

    view.setPlacementId(placementId)
  }

  @ReactProp(name = "theme")
  fun setTheme(view: RenteTorView, theme: String?) {
    if (theme.isNullOrBlank())
      throw IllegalStateException("RenteTorView Error: theme must be provided [dark | light]")

    // Only the exact string "dark" selects Theme.Dark; any other non-blank value, such as "Dark"
    // or "foo", becomes Theme.Light.
    view.setTheme(
      when (theme) {
        "dark" -> Theme.Dark
        else -> Theme.Light
      }
    )
  }

  @ReactProp(name = "translationResources")
  fun setTranslateResources(view: RenteTorView, translateResources: String?) {
    if (translateResources.isNullOrBlank())
      throw IllegalStateException("RenteTorView Error: translateResources must be provided [JSON]")

    view.setTranslationResources(translateResources)
  }
}

private const val PROP_PLACEMENT_ID = "placementId"
private const val PROP_TRANSLATION_RESOURCES = "translationResources"
private const val PROP_THEME = "theme"
