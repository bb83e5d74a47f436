/*
 * Exposes the library's React Native module methods and mostly delegates: logging to LogUtil,
 * caching to ExoPlayerPoolVideoCache, and skipped-view cleanup to the MidaViaViewManager
 * singleton. The debug-color flag and the progress interval live in @Volatile companion fields, so
 * views and the pool's main-thread progress loop read the latest values set from JavaScript. The
 * iOS-only caching web server calls are accepted and ignored.
 */
package com.midavia

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.UiThreadUtil
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule

@ReactModule(name = "MidaViaModule")
class MidaViaModule(reactContext: ReactApplicationContext) : 
    NativeMidaViaModuleSpec(reactContext) {
    
    companion object {
        const val NAME = "MidaViaModule"
        
        /**
         * Read when a MidaViaView is built, so changing it only colors views created afterwards.
         */
        @Volatile
        private var debugColorsEnabled = false
        
        fun isDebugColorsEnabledInternal(): Boolean {
            return debugColorsEnabled
        }
        
        fun setDebugColorsEnabledInternal(enabled: Boolean) {
            debugColorsEnabled = enabled
        }
        
        /**
         * Read on every progress tick, so a new value takes effect from the next scheduled update.
         */
        @Volatile
        private var progressUpdateIntervalMs: Int = 500  // Default 500ms
        
        fun getProgressUpdateIntervalMs(): Int {
            return progressUpdateIntervalMs
        }
        
        fun setProgressUpdateIntervalMsInternal(intervalMs: Int) {
            // Zero or negative falls back to 500 ms, e.g. -1 gives 500.
            progressUpdateIntervalMs = if (intervalMs > 0) intervalMs else 500
        }
    }
    
    override fun getName(): String {
        return NAME
    }
    
    override fun setLoggingEnabled(enabled: Boolean) {
        LogUtil.setLoggingEnabled(enabled)
        LogUtil.d("MidaViaModule", "Logging ${if (enabled) "enabled" else "disabled"} via React method")
    }
    
    override fun isLoggingEnabled(): Boolean {
        return LogUtil.isLoggingEnabled()
    }
    
    override fun setDebugColorsEnabled(enabled: Boolean) {
        setDebugColorsEnabledInternal(enabled)
        LogUtil.d("MidaViaModule", "Debug colors ${if (enabled) "enabled" else "disabled"} via React method")
    }
    
    override fun isDebugColorsEnabled(): Boolean {
        return isDebugColorsEnabledInternal()
    }
    
    /**
     * The cleanup touches views and players, so it is posted to the UI thread; this method returns
     * before it runs, and exceptions there are only logged.
     */
    override fun cleanupTrackedViews() {
        UiThreadUtil.runOnUiThread {
            try {
                // Null until a MidaViaViewManager has been constructed, and again after its
                // cleanup clears it.
                val viewManager = MidaViaViewManager.instance
                if (viewManager != null) {
                    viewManager.cleanupTrackedViews()
                    LogUtil.d("MidaViaModule", "cleanupTrackedViews called successfully")
                } else {
                    LogUtil.w("MidaViaModule", "cleanupTrackedViews: MidaViaViewManager instance not found")
                }
            } catch (e: Exception) {
                LogUtil.e("MidaViaModule", "cleanupTrackedViews error: ${e.message}")
            }
        }
    }
    
    override fun requestGarbageCollection() {
        // System.gc and runFinalization are only requests that the runtime may ignore.
        try {
            // Request garbage collection
            LogUtil.d("MidaViaModule", "🗑️ Requesting garbage collection...")
            System.gc()
            
            // Run finalization
            System.runFinalization()
            
            LogUtil.d("MidaViaModule", "🗑️ Garbage collection requested")
        } catch (e: Exception) {
            LogUtil.e("MidaViaModule", "requestGarbageCollection error: ${e.message}")
        }
    }
    
    override fun setProgressUpdateIntervalMs(intervalMs: Double) {
        // The Double from JavaScript is truncated toward zero, e.g. 250.9 becomes 250, while 0.5
        // becomes 0 and then falls back to 500.
        setProgressUpdateIntervalMsInternal(intervalMs.toInt())
        LogUtil.d("MidaViaModule", "Progress update interval set to ${getProgressUpdateIntervalMs()}ms")
    }
    
    override fun getProgressUpdateIntervalMs(): Double {
        // Companion is named explicitly because this override has the same name and would
        // otherwise call itself.
        return Companion.getProgressUpdateIntervalMs().toDouble()
    }
    
    /**
     * Converts megabytes with 1024 * 1024, e.g. 2.5 MB becomes 2,621,440 bytes.
     */
    override fun setMaxCacheSize(sizeMB: Double) {
        // Fractions of a byte are dropped, and the size only applies if no cache has been created yet.
        ExoPlayerPoolVideoCache.setMaxCacheSize((sizeMB * 1024 * 1024).toLong())
        LogUtil.d("MidaViaModule", "Max cache size set to $sizeMB MB")
    }
    
    override fun clearVideoCache() {
        // Entries are removed only if a cache instance exists; otherwise the call just logs.
        ExoPlayerPoolVideoCache.clearCache(reactApplicationContext)
        LogUtil.d("MidaViaModule", "Video cache cleared")
    }
    
    override fun getCacheInfo(): WritableMap {
        val cacheInfo = ExoPlayerPoolVideoCache.getCacheInfo(reactApplicationContext)
        val map = Arguments.createMap()
        // Longs are sent as doubles, and a missing key becomes 0.0.
        map.putDouble("currentSize", cacheInfo["currentSize"]?.toDouble() ?: 0.0)
        map.putDouble("maxSize", cacheInfo["maxSize"]?.toDouble() ?: 0.0)
        map.putDouble("videoCount", cacheInfo["videoCount"]?.toDouble() ?: 0.0)
        return map
    }
    
    /**
     * Android has no such server, so the flag is ignored and the getter below always reports
     * false.
     */
    override fun setCachingHLSWebServerEnabled_iOS(enabled: Boolean) {
        LogUtil.d("MidaViaModule", "setCachingHLSWebServerEnabled_iOS called on Android (no-op)")
    }
    
    override fun isCachingHLSWebServerEnabled_iOS(): Boolean {
        return false
    }
}
