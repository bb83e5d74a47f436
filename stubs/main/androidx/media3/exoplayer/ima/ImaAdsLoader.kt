// Stand-in for media3's IMA ads loader (androidx.media3:media3-exoplayer-ima, not served): serves no ad.
package androidx.media3.exoplayer.ima

import android.content.Context
import androidx.media3.common.AdPlaybackState
import androidx.media3.common.AdViewProvider
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DataSpec
import androidx.media3.exoplayer.source.ads.AdsLoader
import androidx.media3.exoplayer.source.ads.AdsMediaSource
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import java.io.IOException

@UnstableApi
class ImaAdsLoader private constructor(private val adErrorListener: AdErrorEvent.AdErrorListener?) : AdsLoader {

  class Builder(context: Context) {
    private var adErrorListener: AdErrorEvent.AdErrorListener? = null

    /**
     * The listener is dropped, so no ad event reaches it; the IMA loader forwards its SDK's ad
     * events to this listener.
     */
    fun setAdEventListener(listener: AdEvent.AdEventListener): Builder = this

    fun setAdErrorListener(listener: AdErrorEvent.AdErrorListener): Builder = apply { adErrorListener = listener }

    /**
     * The settings are dropped too; the IMA loader hands them to the SDK.
     */
    fun setImaSdkSettings(settings: ImaSdkSettings): Builder = this

    fun build(): ImaAdsLoader = ImaAdsLoader(adErrorListener)
  }

  override fun setPlayer(player: Player?) {}

  override fun release() {}

  override fun setSupportedContentTypes(vararg contentTypes: Int) {}

  /**
   * Every ad request comes back empty: the error listener hears of it, and the content plays with
   * no ad groups.
   */
  override fun start(
    adsMediaSource: AdsMediaSource,
    adTagDataSpec: DataSpec,
    adsId: Any,
    adViewProvider: AdViewProvider,
    eventListener: AdsLoader.EventListener
  ) {
    val error = AdError(AdError.AdErrorType.LOAD, AdError.AdErrorCode.VAST_EMPTY_RESPONSE, "No ad served")
    adErrorListener?.onAdError(object : AdErrorEvent {
      override val error = error
    })
    eventListener.onAdPlaybackState(AdPlaybackState(adsId))
  }

  override fun stop(adsMediaSource: AdsMediaSource, eventListener: AdsLoader.EventListener) {}

  override fun handlePrepareComplete(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int) {}

  override fun handlePrepareError(adsMediaSource: AdsMediaSource, adGroupIndex: Int, adIndexInAdGroup: Int, exception: IOException) {}
}
