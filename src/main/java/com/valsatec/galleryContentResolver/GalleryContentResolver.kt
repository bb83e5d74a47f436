/*
 * Queries MediaStore's external Files table for images and videos and turns each row into a
 * GalleryAsset with a type-specific content URI. All public calls run on the IO dispatcher and go
 * through one query helper, which needs init to have stored a ContentResolver first and warns when
 * run on the main thread. Results come newest first, and albums are formed by grouping those rows
 * by bucket.
 */
package com.valsatec.galleryContentResolver

import android.content.ContentResolver
import android.content.ContentUris
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import com.valsatec.annotations.GalleryContentResolverSupportedMediaType
import com.valsatec.dataClasses.GalleryAsset
import com.valsatec.dataClasses.GalleryAssetType
import com.valsatec.dataClasses.GalleryAssetsAlbum
import com.valsatec.utils.LogFactory
import com.valsatec.utils.warnIfOnMainThread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads the device's images and videos, and their albums (buckets), from MediaStore.
 */
object GalleryContentResolver {
    private val log = LogFactory("GalleryContentResolver")

    /**
     * Null until init; query then fails with IllegalStateException.
     */
    private var contentResolver: ContentResolver? = null

    /**
     * One table holding images and videos alike, told apart by MEDIA_TYPE.
     */
    private val filesUri: Uri = MediaStore.Files.getContentUri("external")

    private val projection = arrayOf(
        MediaStore.Files.FileColumns._ID,
        MediaStore.Files.FileColumns.DATA,
        MediaStore.Files.FileColumns.MEDIA_TYPE,
        MediaStore.Files.FileColumns.DURATION,
        MediaStore.Files.FileColumns.WIDTH,
        MediaStore.Files.FileColumns.HEIGHT,
        MediaStore.Files.FileColumns.ORIENTATION,
        MediaStore.Files.FileColumns.BUCKET_ID,
        MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
    )

    fun init(contentResolver: ContentResolver) {
        this.contentResolver = contentResolver
    }

    /**
     * One placeholder per type, so two types give "media_type IN (?,?)"; the values go in as
     * selection args.
     */
    private fun mediaTypesSelection(types: List<GalleryAssetType>) =
        "${MediaStore.Files.FileColumns.MEDIA_TYPE} IN (${types.joinToString(",") { "?" }})"

    /**
     * Synchronous; the public callers wrap it in the IO dispatcher. Each row is paired with its
     * bucket name, which getAlbums uses.
     */
    private fun query(selection: String, args: Array<String>): List<Pair<GalleryAsset, String?>> {
        warnIfOnMainThread("GalleryContentResolver.query")
        val resolver = contentResolver ?: error("GalleryContentResolver.init() was not called")
        val output = mutableListOf<Pair<GalleryAsset, String?>>()
        // Newest added first, with the higher id first on ties; a null cursor leaves the list
        // empty, and use closes the cursor.
        resolver.query(
            filesUri, projection, selection, args,
            "${MediaStore.Files.FileColumns.DATE_ADDED} DESC, ${MediaStore.Files.FileColumns._ID} DESC",
        )?.use { cursor ->
            while (cursor.moveToNext()) output.add(cursor.toGalleryAsset() to cursor.getStringOrNull(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME))
        }
        log { "query(selection: $selection, args: ${args.toList()}) | found: ${output.size}" }
        return output
    }

    /**
     * getColumnIndex returns -1 for a column outside the projection; that and SQL NULL both give
     * null.
     */
    private fun Cursor.getStringOrNull(column: String) = getColumnIndex(column).let { if (it < 0 || isNull(it)) null else getString(it) }
    /**
     * The same lookups, giving 0 instead.
     */
    private fun Cursor.getLongOrZero(column: String) = getColumnIndex(column).let { if (it < 0 || isNull(it)) 0L else getLong(it) }

    private fun Cursor.toGalleryAsset(): GalleryAsset {
        val id = getLongOrZero(MediaStore.Files.FileColumns._ID)
        // Every media type but video is treated as an image.
        val type = if (getLongOrZero(MediaStore.Files.FileColumns.MEDIA_TYPE).toInt() == GalleryAssetType.Video.mediaTypeInt)
            GalleryAssetType.Video else GalleryAssetType.Image
        // The URI is built on the video or image table, not on the Files table the row came from.
        val contentUri = if (type == GalleryAssetType.Video) MediaStore.Video.Media.EXTERNAL_CONTENT_URI
            else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        return GalleryAsset(
            id = id,
            uri = ContentUris.withAppendedId(contentUri, id),
            absolutePath = getStringOrNull(MediaStore.Files.FileColumns.DATA) ?: "",
            durationMs = getLongOrZero(MediaStore.Files.FileColumns.DURATION).toInt(),
            type = type,
            rawHeight = getLongOrZero(MediaStore.Files.FileColumns.HEIGHT).toDouble(),
            rawWidth = getLongOrZero(MediaStore.Files.FileColumns.WIDTH).toDouble(),
            orientationDegrees = getLongOrZero(MediaStore.Files.FileColumns.ORIENTATION).toInt(),
            albumId = getLongOrZero(MediaStore.Files.FileColumns.BUCKET_ID),
        )
    }

    /**
     * All assets of the given types, newest first.
     */
    suspend fun getAllAssets(types: List<GalleryAssetType>): List<GalleryAsset> = withContext(Dispatchers.IO) {
        // An empty list returns at once without querying.
        if (types.isEmpty()) emptyList()
        else query(mediaTypesSelection(types), types.map { it.mediaTypeInt.toString() }.toTypedArray()).map { it.first }
    }

    /**
     * One album per bucket, in the order of their newest asset, each with that asset as preview.
     */
    suspend fun getAlbums(types: List<GalleryAssetType>): List<GalleryAssetsAlbum> = withContext(Dispatchers.IO) {
        if (types.isEmpty()) return@withContext emptyList()
        // groupBy keeps first-seen order and rows come newest first, so each group starts with its
        // newest asset, which gives both the preview and the name.
        query(mediaTypesSelection(types), types.map { it.mediaTypeInt.toString() }.toTypedArray())
            .groupBy { it.first.albumId }
            .map { (albumId, assets) ->
                GalleryAssetsAlbum(
                    id = albumId ?: 0L,
                    name = assets.first().second ?: "",
                    previewUri = assets.first().first.uri,
                    assetsAmount = assets.size,
                )
            }
    }

    /**
     * Null when no row has both the id and the media type, so an image id asked for as a video
     * gives null.
     */
    suspend fun getGalleryAssetById(
        id: Long,
        @GalleryContentResolverSupportedMediaType mediaType: Int,
    ): GalleryAsset? = withContext(Dispatchers.IO) {
        query(
            "${MediaStore.Files.FileColumns._ID} = ? AND ${MediaStore.Files.FileColumns.MEDIA_TYPE} = ?",
            arrayOf(id.toString(), mediaType.toString()),
        ).firstOrNull()?.first
    }
}
