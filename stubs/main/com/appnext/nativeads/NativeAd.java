// Stand-in for the Appnext ad SDK (no registry serves it): a native ad slot. It serves no ad:
// every load ends in onError on the main thread, so the caller's own no-ad path runs.
package com.appnext.nativeads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import com.appnext.core.AppnextError;
import java.util.ArrayList;

public class NativeAd {
    public static final String NO_AD = "No ad: the Appnext stand-in serves none";

    private final Handler main = new Handler(Looper.getMainLooper());
    private NativeAdListener listener;
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {}

    public void setAdListener(NativeAdListener listener) { this.listener = listener; }

    public void setPrivacyPolicyColor(int color) {}

    public void setPrivacyPolicyPosition(int position) {}

    public void loadAd(NativeAdRequest request) {
        main.post(() -> {
            if (!destroyed && listener != null) listener.onError(this, new AppnextError(NO_AD));
        });
    }

    /** No ad is ever loaded, so there is no title, description or icon. */
    public String getAdTitle() { return null; }

    public String getAdDescription() { return null; }

    public String getIconURL() { return null; }

    /** Only reached after a loaded ad, which never happens here. */
    public void downloadAndDisplayImage(Context context, ImageView view, String url) {}

    public void setMediaView(MediaView mediaView) {}

    public void registerClickableViews(ArrayList<View> views) {}

    public void setNativeAdView(NativeAdView view) {}

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
