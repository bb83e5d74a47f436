/*
 * Shows one Appnext native ad inside a React Native view. Prop setters pass the placement id,
 * theme and translation JSON to a PropsReceiver built with render as its callback. Render clears
 * any earlier ad, inflates the themed layout, sets fonts, default texts and rounded clipping, then
 * loads an ad. The ad's listener either fills the views from the ad or falls back to configured
 * default images and a deeplink button. Because the content changes size after loading,
 * requestLayout posts an extra measure and layout pass, and onMeasure reports the size to React
 * Native's UI manager.
 */
package com.rentetor

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Typeface
import android.net.Uri
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import coil.imageLoader
import coil.request.ImageRequest
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.nativeads.MediaView
import com.appnext.nativeads.NativeAd
import com.appnext.nativeads.NativeAdListener
import com.appnext.nativeads.NativeAdRequest
import com.appnext.nativeads.NativeAdView
import com.rentetor.utils.font.createTypeFaceByWeight
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerModule
import kotlin.math.max

class RenteTorView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

  /**
   * Typefaces are built once per view from weight strings and applied in render: 600 to the title,
   * 500 to the button and 400 to the description.
   */
  private val tf400: Typeface = context.createTypeFaceByWeight("400")
  private val tf500: Typeface = context.createTypeFaceByWeight("500")
  private val tf600: Typeface = context.createTypeFaceByWeight("600")

  /**
   * Holds the ad currently shown; render replaces it and clean destroys it, so each view keeps at
   * most one live ad.
   */
  private var nativeAd: NativeAd? = null

  /**
   * These are the corner radii for the clips below; each outline provider rounds the view's full
   * bounds with one of them.
   */
  private val iconRadius = resources.getDimension(R.dimen.iconRadius)
  private val imageRadius = resources.getDimension(R.dimen.imageRadius)

  private val mediaOutlineProvider = object : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
      outline.setRoundRect(0, 0, view.width, view.height, imageRadius)
    }
  }

  private val iconOutlineProvider = object : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
      outline.setRoundRect(0, 0, view.width, view.height, iconRadius)
    }
  }

  /**
   * Each setter only stores its value in propsReceiver, which was built with render as its
   * callback.
   */
  fun setTheme(theme: Theme) {
    propsReceiver.theme = theme
  }

  fun setPlacementId(placementId: String) {
    propsReceiver.placementId = placementId
  }

  fun setTranslationResources(translationResources: String){
    propsReceiver.translationResources = translationResources
  }

  @SuppressLint("SetTextI18n")
  internal fun render(config: Config) {
    // Removes the previous layout and destroys the previous ad first, so repeated renders do not
    // stack views or keep old ads alive.
    this.clean()

    val themedContext = ContextThemeWrapper(context, config.theme)
    val nativeAdContainer: View =
      LayoutInflater.from(themedContext).inflate(R.layout.native_ad_view, this, false)
    val layoutParams =
      LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    addView(nativeAdContainer, layoutParams)

    val nativeAd = NativeAd(context, config.placementId).also {
      this.nativeAd = it
    }
    nativeAd.setPrivacyPolicyColor(Color.TRANSPARENT)
    nativeAd.setPrivacyPolicyPosition(2)

    // These lookups search this view's children, which at this point are only the layout just
    // added.
    val loader: View = findViewById(R.id.loader)
    val naAd: View = findViewById(R.id.na_ad)
    val naView: NativeAdView = findViewById(R.id.na_view)
    val naIcon: ImageView = findViewById(R.id.na_icon)
    val description: TextView = findViewById(R.id.description)
    val naMedia: MediaView = findViewById(R.id.na_media)
    val naMediaDefault: ImageView = findViewById(R.id.na_media_default)
    val install: Button = findViewById(R.id.install)
    val naTitle: TextView = findViewById(R.id.na_title)

    naTitle.setTypeface(tf600, Typeface.NORMAL)
    install.setTypeface(tf500, Typeface.NORMAL)
    description.setTypeface(tf400, Typeface.NORMAL)

    nativeAd.setPrivacyPolicyPosition(1);

    nativeAd.setPrivacyPolicyColor(Color.TRANSPARENT);

    // Clipping to the outline rounds the media corners by imageRadius and the icon corners by
    // iconRadius.
    naMedia.outlineProvider = mediaOutlineProvider;
    naMedia.clipToOutline = true

    naIcon.outlineProvider = iconOutlineProvider;
    naIcon.clipToOutline = true

    naMedia.setBackgroundColor(Color.TRANSPARENT)
    naMedia.setMute(true)
    // These placeholder texts from the translations show while loading and stay if the load fails.
    install.text = config.translations.buttonText
    naTitle.text = config.translations.defaultTitleText
    description.text = config.translations.defaultDescriptionText
    nativeAd.setAdListener(object : NativeAdListener() {
      override fun adImpression(nativeAd: NativeAd) {
        super.adImpression(nativeAd)

      }

      override fun onAdClicked(nativeAd: NativeAd) {
        super.onAdClicked(nativeAd)
      }

      // The outer nativeAd, which this listener was set on, is used rather than p0.
      override fun onAdLoaded(p0: NativeAd, p1: AppnextAdCreativeType?) {
        super.onAdLoaded(p0, p1)

        loader.visibility = View.GONE
        naAd.visibility = View.VISIBLE

        nativeAd.downloadAndDisplayImage(context, naIcon, nativeAd.iconURL)
        naTitle.text = nativeAd.adTitle;

        nativeAd.setMediaView(naMedia);

        description.text = nativeAd.adDescription

        // Only the install button and the media view are registered as clickable areas of the ad.
        nativeAd.registerClickableViews(arrayListOf<View>(install, naMedia))

        nativeAd.setNativeAdView(naView)

        // The content has changed size since the view was first measured, so a new layout is
        // requested; see the requestLayout override.
        this@RenteTorView.requestLayout()
      }

      // On failure the view still shows content. Coil loads the default icon and media images from
      // the translations, the default image replaces the media view, and the button opens the
      // default deeplink.
      override fun onError(nativeAd: NativeAd, appnextError: AppnextError) {
        loader.visibility = View.GONE
        naAd.visibility = View.VISIBLE

        val defaultIconUrl = config.translations.defaultIconUrl

        naIcon.context.imageLoader.enqueue(
          ImageRequest.Builder(naIcon.context)
            .data(defaultIconUrl)
            .target(naIcon)
            .build()
        )

        val defaultMediaUrl = config.translations.defaultMediaUrl

        naMediaDefault.context.imageLoader.enqueue(
          ImageRequest.Builder(naMediaDefault.context)
            .data(defaultMediaUrl)
            .target(naMediaDefault)
            .build()
        )

        val onClickListener: OnClickListener = OnClickListener {
          val intent =
            Intent(Intent.ACTION_VIEW, Uri.parse(config.translations.defaultButtonDeeplink))

          // If no activity handles the deeplink URI, the exception is caught and only printed, so
          // the click does not crash.
          try {
            this@RenteTorView.context.startActivity(intent)
          } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
          }
        }

        install.setOnClickListener(onClickListener)

        naMediaDefault.visibility = View.VISIBLE
        naMedia.visibility = View.GONE

        // The error is only logged with a stack trace, never thrown.
        Exception("Error loading ads: " + appnextError.errorMessage).printStackTrace()
      }
    })

    // This call comes after the listener is set, so both callbacks are in place before the request
    // starts.
    nativeAd.loadAd(
      NativeAdRequest()
        .setCachingPolicy(NativeAdRequest.CachingPolicy.STATIC_ONLY)
        .setCreativeType(NativeAdRequest.CreativeType.ALL)
    )
  }

  private fun clean() {
    if (childCount > 0) {
      removeAllViews()
    }

    // The field is cleared before destroy so it never points to a destroyed ad.
    nativeAd?.let {
      nativeAd = null
      it.destroy()
    }
  }

  /**
   * The manager calls this when React drops the view; after clean, the props receiver is disposed
   * too.
   */
  fun dispose() {
    this.clean()
    propsReceiver.dispose()
  }

  /**
   * Each layout request also posts measureAndLayout, so changes such as a loaded ad get remeasured
   * and laid out on a later turn of the message loop.
   */
  override fun requestLayout() {
    super.requestLayout()
    post(measureAndLayout)
  }

  // Measures and lays out the view again with its current bounds
  private val measureAndLayout = Runnable {
    measure(
      MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
      MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
    )
    layout(left, top, right, bottom)
  }

  @SuppressLint("DrawAllocation")
  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    // The size is that of the largest visible child, but no less than the suggested minimum, and
    // GONE children are skipped. Each child gets the parent's width spec with an unspecified
    // height, so it takes its full content height. Example: children of 300x120 and 280x200 give
    // 300x200.
    var maxWidth = 0
    var maxHeight = 0
    for (i in 0 until childCount) {
      val child = getChildAt(i)
      if (child.visibility != GONE) {
        child.measure(widthMeasureSpec, MeasureSpec.UNSPECIFIED)
        maxWidth = max(maxWidth, child.measuredWidth)
        maxHeight = max(maxHeight, child.measuredHeight)
      }
    }

    val width = max(maxWidth, suggestedMinimumWidth)
    val height = max(maxHeight, suggestedMinimumHeight)

    setMeasuredDimension(width, height)

    // Passes the measured size on to React Native's UI manager, where there is one (bridgeless has none)
    (context as ThemedReactContext).runOnNativeModulesQueueThread {
      (context as ThemedReactContext).getNativeModule(UIManagerModule::class.java)
        ?.updateNodeSize(id, width, height)
    }
  }

  /**
   * PropsReceiver is given render as a function reference.
   */
  private val propsReceiver = PropsReceiver(::render)
}
