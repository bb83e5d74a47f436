// Stand-in for the IMA SDK's ad event (com.google.ads.interactivemedia.v3): the stand-in loader never sends one.
package com.google.ads.interactivemedia.v3.api

interface AdEvent {
  val type: AdEventType
  val ad: Ad

  /**
   * A subset: the IMA SDK defines many more event types.
   */
  enum class AdEventType { LOADED, STARTED, SKIPPED, AD_PROGRESS, COMPLETED, ALL_ADS_COMPLETED, TAPPED, CLICKED }

  fun interface AdEventListener {
    fun onAdEvent(adEvent: AdEvent)
  }
}
