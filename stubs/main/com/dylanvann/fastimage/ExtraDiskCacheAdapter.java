// Stand-in for the react-native-fast-image fork's ExtraDiskCacheAdapter (npm source, not on Maven): see README.
package com.dylanvann.fastimage;

import android.content.Context;

import java.io.File;
import java.util.Map;

/** Named image disk caches ("primary", "secondary", ...): a folder under the app's cache dir, sized in bytes. */
public class ExtraDiskCacheAdapter {
    public static synchronized void init(Context context, Map<String, Integer> cacheSizes) {
        for (Map.Entry<String, Integer> e : cacheSizes.entrySet()) {
            new File(context.getCacheDir(), "fast_image_" + e.getKey()).mkdirs();
        }
    }
}
