// Stand-in for the Appnext ad SDK (no registry serves it): start-up call only; it serves no ad.
package com.appnext.base;

import android.content.Context;

public final class Appnext {
    private Appnext() {}

    /** Nothing to start: this stand-in has no ad network behind it. */
    public static void init(Context context) {}
}
