// Stand-in for the IMA SDK's ad error event (com.google.ads.interactivemedia.v3).
package com.google.ads.interactivemedia.v3.api

interface AdErrorEvent {
  val error: AdError

  fun interface AdErrorListener {
    fun onAdError(adErrorEvent: AdErrorEvent)
  }
}
