/*
 * Gives each ExoPlayer it builds a media source that reads through one shared on-disk LRU cache in
 * the app cache directory and fetches misses over HTTP. The cache is created lazily on the first
 * createExoPlayer call and then reused, so setMaxCacheSize only counts if it is called before
 * that. clearCache and getCacheInfo act on that same instance, and while it does not exist yet
 * they only log or report zeros.
 */
package com.midavia

import android.content.Context
import androidx.media3.common.util.UnstableApi
import androidx.media3.database.ExoDatabaseProvider
import androidx.media3.datasource.DataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import java.io.File

/**
 * A Kotlin object, so the cache and its size setting are process-wide state shared by every
 * caller.
 */
@UnstableApi
object ExoPlayerPoolVideoCache {
    /**
     * Null until getSimpleCache first runs; clearCache and getCacheInfo check it but never create
     * it.
     */
    private var simpleCache: SimpleCache? = null
    
    // 配置参数 - 可通过外部调用进行配置
    private var maxCacheSize: Long = 200 * 1024 * 1024  // 默认200MB

    /**
     * 获取或创建ExoPlayer缓存实例（单例模式）
     */
    private fun getSimpleCache(context: Context): SimpleCache {
        // Created only once; later calls ignore their context and any maxCacheSize set since.
        if (simpleCache == null) {
            val cacheDir = File(context.cacheDir, "exoCache")
            // Evicts least recently used entries once the total passes maxCacheSize as read here,
            // e.g. 200 * 1024 * 1024 = 209,715,200 bytes by default.
            val cacheEvictor = LeastRecentlyUsedCacheEvictor(maxCacheSize)
            simpleCache = SimpleCache(cacheDir, cacheEvictor, ExoDatabaseProvider(context))
        }
        return simpleCache!!
    }

    /**
     * 构建缓存数据源工厂，支持跨协议重定向
     */
    private fun buildCacheDataSourceFactory(context: Context): DataSource.Factory {
        // Cross-protocol redirects let an http URL redirect to https or back, which
        // DefaultHttpDataSource does not follow by default.
        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)

        // Reads are served from the cache first and misses go upstream over HTTP;
        // FLAG_IGNORE_CACHE_ON_ERROR makes a cache read error fall back to the network instead of
        // failing playback.
        val cacheDataSourceFactory = CacheDataSource.Factory()
            .setCache(getSimpleCache(context))
            .setUpstreamDataSourceFactory(httpDataSourceFactory)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

        return cacheDataSourceFactory
    }

    /**
     * 基于缓存工厂创建ExoPlayer实例
     * 该方法创建的ExoPlayer实例具备视频缓存能力
     */
    fun createExoPlayer(context: Context): ExoPlayer {
        // 直接使用ExoPlayer缓存
        val player = ExoPlayer.Builder(context)
            .setMediaSourceFactory(
                DefaultMediaSourceFactory(buildCacheDataSourceFactory(context))
            )
            .build()
        // Each call builds a new player; releasing it is left to the caller.
        return player
    }

    /**
     * 设置最大缓存大小
     * @param bytes 最大缓存字节数
     */
    fun setMaxCacheSize(bytes: Long) {
        // 注意：只在缓存实例创建前设置才会生效
        // 当前版本不支持在运行时动态更改缓存大小
        maxCacheSize = bytes
        // Logs the size in MB as well, e.g. 104857600 bytes shows as 100.0 MB.
        LogUtil.d("ExoPlayerPoolVideoCache", "Max cache size set to $bytes bytes (${bytes / (1024.0 * 1024.0)} MB)")
    }

    /**
     * 清理视频缓存
     */
    fun clearCache(context: Context) {
        try {
            simpleCache?.let { cache ->
                val keys = cache.getKeys()
                // Removes every cached resource key by key; the cache itself stays open for later
                // reads.
                keys.forEach { key ->
                    cache.removeResource(key)
                }
                LogUtil.d("ExoPlayerPoolVideoCache", "Video cache cleared successfully")
            } ?: run {
                LogUtil.w("ExoPlayerPoolVideoCache", "Cache not initialized, nothing to clear")
            }
        } catch (e: Exception) {
            // Exceptions are logged here and not rethrown to the caller.
            LogUtil.e("ExoPlayerPoolVideoCache", "Error clearing cache: ${e.message}")
        }
    }

    /**
     * 获取缓存信息
     */
    fun getCacheInfo(context: Context): Map<String, Long> {
        return try {
            // maxSize reports the current setting, which can differ from the limit the live cache
            // was built with if it changed afterwards.
            simpleCache?.let { cache ->
                val usedSpace = cache.getCacheSpace()
                // videoCount is the number of cache keys, one per cached resource.
                val keys = cache.getKeys()
                mapOf(
                    "currentSize" to usedSpace,
                    "maxSize" to maxCacheSize,
                    "videoCount" to keys.size.toLong()
                )
            } ?: mapOf(
                "currentSize" to 0L,
                "maxSize" to maxCacheSize,
                "videoCount" to 0L
            )
        } catch (e: Exception) {
            LogUtil.e("ExoPlayerPoolVideoCache", "Error getting cache info: ${e.message}")
            // On error the caller gets the same zero map as for a cache that was never created.
            mapOf(
                "currentSize" to 0L,
                "maxSize" to maxCacheSize,
                "videoCount" to 0L
            )
        }
    }
}
