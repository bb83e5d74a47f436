// Stand-in for the Appnext ad SDK (no registry serves it): the view an ad's image or video plays in; empty, as no ad loads.
package com.appnext.nativeads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) { super(context); }

    public MediaView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setMute(boolean mute) {}
}
