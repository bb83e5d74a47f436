/*
 * Holds one process-wide on-disk media cache and the data and media source factories that read
 * through it. init builds the instance on its first call and returns the same one afterwards.
 * instance is lateinit, so it must not be read before init has run.
 */
package com.video.sharedExoPlayer

import android.content.Context
import androidx.media3.database.StandaloneDatabaseProvider
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.cache.CacheDataSource
import androidx.media3.datasource.cache.LeastRecentlyUsedCacheEvictor
import androidx.media3.datasource.cache.SimpleCache
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import java.io.File

internal class SharedExoPlayerMediaCache private constructor(context: Context) {
    private val _cacheDir = File(context.cacheDir, CACHE_DIR_NAME)

    val cacheDBProvider: StandaloneDatabaseProvider = StandaloneDatabaseProvider(context)

    val cache = SimpleCache(
        _cacheDir,
        LeastRecentlyUsedCacheEvictor(MAX_CACHE_SIZE),
        cacheDBProvider
    )

    val dataSourceFactory = DefaultDataSource.Factory(context)

    /**
     * Reads are served from the cache and filled from the default upstream source. With
     * FLAG_IGNORE_CACHE_ON_ERROR, a cache read failure sends the request upstream instead.
     */
    val cacheDataSourceFactory: CacheDataSource.Factory = CacheDataSource.Factory()
        .setCache(cache)
        .setUpstreamDataSourceFactory(dataSourceFactory)
        .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)

    val mediaSourceFactory = DefaultMediaSourceFactory(cacheDataSourceFactory)

    companion object {
        lateinit var instance: SharedExoPlayerMediaCache
        fun init(context: Context) : SharedExoPlayerMediaCache {
            if (!Companion::instance.isInitialized) instance = SharedExoPlayerMediaCache(context)
            return instance
        }
    }
}
