// Stand-in for the Appnext ad SDK (no registry serves it): callbacks of a native ad request.
package com.appnext.nativeads;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

public class NativeAdListener {
    public void onAdLoaded(NativeAd nativeAd, AppnextAdCreativeType creativeType) {}

    public void onAdClicked(NativeAd nativeAd) {}

    public void onError(NativeAd nativeAd, AppnextError error) {}

    public void adImpression(NativeAd nativeAd) {}
}
