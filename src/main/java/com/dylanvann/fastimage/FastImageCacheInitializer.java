/*
 * Registers two disk cache sizes with ExtraDiskCacheAdapter: a map keyed "primary" and "secondary"
 * holds byte counts (250 * 1024 * 1024 = 262,144,000 and 104,857,600) and is passed with the
 * context in one init call.
 */
package com.dylanvann.fastimage;

import android.content.Context;

import java.util.HashMap;

public class FastImageCacheInitializer {
    private static final int SECONDARY_DISK_CACHE_SIZE = 100 * 1024 * 1024; // 100MB

    public static void init(Context context) {
        HashMap<String, Integer> cacheConfig = new HashMap<>();

        // Primary cache
        cacheConfig.put("primary", 250 * 1024 * 1024); // 250MB

        // Secondary cache
        cacheConfig.put("secondary", SECONDARY_DISK_CACHE_SIZE);

        ExtraDiskCacheAdapter.init(context, cacheConfig);
    }
}
