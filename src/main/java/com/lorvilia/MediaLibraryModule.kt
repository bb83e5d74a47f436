package com.lorvilia

import android.content.ContentUris
import android.content.ContentValues
import android.database.Cursor
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64
import android.webkit.MimeTypeMap
import androidx.exifinterface.media.ExifInterface
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.concurrent.Executors

/**
 * The MediaLibrary module: the device's photo and video library (MediaStore), files on disk and
 * image/video processing. Every callback gets one argument: the result, or `{error: message}`.
 * The work runs on one background thread, in call order.
 */
@ReactModule(name = NativeMediaLibrarySpec.NAME)
class MediaLibraryModule(reactContext: ReactApplicationContext) : NativeMediaLibrarySpec(reactContext) {
  /**
   * With a single thread, a long download or decode delays every later call to this module, and
   * two calls never overlap.
   */
  private val executor = Executors.newSingleThreadExecutor()
  /**
   * This is a getter, so each use reads the resolver from the context.
   */
  private val resolver get() = reactApplicationContext.contentResolver
  /**
   * The external Files collection holds both images and videos, so one query can cover both media
   * types.
   */
  private val filesUri: Uri = MediaStore.Files.getContentUri("external")

  /**
   * cacheDir answers synchronously, unlike the callback methods; save writes unnamed outputs to
   * the same directory.
   */
  override fun cacheDir(): String = reactApplicationContext.cacheDir.absolutePath

  // Runs [work] off the JS thread and hands its result, or its failure as {error}, to the callback.
  private fun inBackground(callback: Callback, work: () -> Any?) {
    executor.execute {
      val result = try {
        work()
      } catch (e: Exception) {
        // An exception without a message falls back to toString, so the error string is never
        // null.
        Arguments.createMap().apply { putString("error", e.message ?: e.toString()) }
      }
      // The callback runs on the executor thread, and the result may be null, as it is for
      // getAsset with no match.
      callback.invoke(result)
    }
  }

  /** Copies the file at `localUrl` into the library (Pictures or Movies, in `album` if given). */
  override fun saveToLibrary(options: ReadableMap, callback: Callback) = inBackground(callback) {
    // pathOf throws when localUrl is missing, and require rejects directories and missing files
    // before anything is written.
    val file = File(pathOf(options.getString("localUrl")))
    require(file.isFile) { "File not found: ${file.path}" }
    // The MIME type comes only from the file extension; an unknown extension becomes
    // application/octet-stream, which is not video/, so the file is saved as a picture.
    val mimeType = mimeTypeOf(file)
    val isVideo = mimeType.startsWith("video/")
    val album = if (options.hasKey("album")) options.getString("album") else null
    val directory = if (isVideo) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
    val collection = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    val values = ContentValues().apply {
      put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
      put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
    }
    val uri: Uri
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // For example, a video with album Trips gets Movies/Trips, and without an album
      // listOfNotNull drops it, leaving Movies. MediaStore then places the file under that
      // relative path.
      values.put(MediaStore.MediaColumns.RELATIVE_PATH, listOfNotNull(directory, album).joinToString("/"))
      // IS_PENDING hides the row while its bytes are still being copied.
      values.put(MediaStore.MediaColumns.IS_PENDING, 1)
      uri = resolver.insert(collection, values) ?: error("Could not add ${file.name} to the library")
      // Both streams are closed by use, even if the copy fails part-way.
      resolver.openOutputStream(uri)!!.use { out -> file.inputStream().use { it.copyTo(out) } }
      // Clearing IS_PENDING makes the finished item visible in the library.
      resolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.IS_PENDING, 0) }, null, null)
    } else {
      @Suppress("DEPRECATION")
      val dir = File(Environment.getExternalStoragePublicDirectory(directory), album ?: "").apply { mkdirs() }
      val target = file.copyTo(File(dir, file.name), overwrite = true)
      @Suppress("DEPRECATION")
      values.put(MediaStore.MediaColumns.DATA, target.absolutePath)
      // The DATA column points the inserted row at the copied file.
      uri = resolver.insert(collection, values) ?: error("Could not add ${file.name} to the library")
    }
    // The new row is read back through queryAssets so the result has the same shape as a getAssets
    // item; if the query finds nothing, a map holding only the id is returned.
    queryAssets(Tuple("${MediaStore.MediaColumns._ID} = ?", arrayOf(ContentUris.parseId(uri).toString())), null, 0, 1)
      .firstOrNull() ?: Arguments.createMap().apply { putString("id", ContentUris.parseId(uri).toString()) }
  }

  /**
   * Lists photos and videos, newest first: `mediaType` ("photo"/"video", one or an array),
   * `collectionId` (from getCollections), `sortBy` ("creationTime"/"modificationTime"), `sortOrder`
   * ("asc"/"desc"), `offset` and `limit`.
   */
  override fun getAssets(options: ReadableMap, callback: Callback) = inBackground(callback) {
    // mediaType may be absent (meaning both types), a single string, or an array whose items are
    // turned into strings before mapping.
    val types = when {
      !options.hasKey("mediaType") -> listOf("photo", "video")
      options.getType("mediaType") == com.facebook.react.bridge.ReadableType.Array ->
        options.getArray("mediaType")!!.toArrayList().map { it.toString() }
      else -> listOf(options.getString("mediaType")!!)
    }
    // Each name becomes MediaStore's numeric media type, passed as a string selection argument;
    // any other name fails the whole call.
    val mediaTypes = types.map {
      when (it) {
        "photo" -> MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
        "video" -> MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
        else -> throw IllegalArgumentException("Unknown mediaType: $it")
      }.toString()
    }
    // One placeholder per type keeps the values out of the SQL text: two types give MEDIA_TYPE IN
    // (?, ?), with the image and video codes as the arguments.
    var selection = "${MediaStore.Files.FileColumns.MEDIA_TYPE} IN (${mediaTypes.joinToString { "?" }})"
    val arguments = mediaTypes.toMutableList()
    // collectionId is a BUCKET_ID as listed by getCollections.
    if (options.hasKey("collectionId")) {
      selection += " AND ${MediaStore.MediaColumns.BUCKET_ID} = ?"
      arguments += options.getString("collectionId")!!
    }
    // Both sort columns hold seconds, and assetOf converts them to milliseconds for JS.
    val column = when (val sortBy = if (options.hasKey("sortBy")) options.getString("sortBy") else "creationTime") {
      "creationTime" -> MediaStore.MediaColumns.DATE_ADDED
      "modificationTime" -> MediaStore.MediaColumns.DATE_MODIFIED
      else -> throw IllegalArgumentException("Unknown sortBy: $sortBy")
    }
    // Any sortOrder other than exactly "asc" sorts in descending order.
    val order = if (options.hasKey("sortOrder") && options.getString("sortOrder") == "asc") "ASC" else "DESC"
    val offset = if (options.hasKey("offset")) options.getInt("offset") else 0
    // With no limit, queryAssets reads to the end of the cursor.
    val limit = if (options.hasKey("limit")) options.getInt("limit") else Int.MAX_VALUE
    // The sort string is built only from the fixed column names and ASC or DESC, never from raw JS
    // text.
    toArray(queryAssets(Tuple(selection, arguments.toTypedArray()), "$column $order", offset, limit))
  }

  /** One asset by its id, or null when the library has no such asset. */
  override fun getAsset(assetId: String, callback: Callback) = inBackground(callback) {
    // For an unknown id the cursor yields no row, so firstOrNull gives null and inBackground
    // passes that null straight to the callback.
    queryAssets(Tuple("${MediaStore.MediaColumns._ID} = ?", arrayOf(assetId)), null, 0, 1).firstOrNull()
  }

  /** Downloads `url` and gives its bytes as `{base64}`. */
  override fun downloadAsBase64(options: ReadableMap, callback: Callback) = inBackground(callback) {
    // The cast to HttpURLConnection fails for a URL that is not http or https, and that failure
    // reaches JS as an error map.
    val connection = URL(options.getString("url")).openConnection() as HttpURLConnection
    try {
      // Reading responseCode sends the request; any status outside 200 to 299 fails with "HTTP"
      // followed by the code.
      if (connection.responseCode !in 200..299) error("HTTP ${connection.responseCode}")
      // The whole body is held in memory, then encoded with NO_WRAP so the base64 string has no
      // line breaks.
      val bytes = connection.inputStream.use { it.readBytes() }
      Arguments.createMap().apply { putString("base64", Base64.encodeToString(bytes, Base64.NO_WRAP)) }
    } finally {
      // disconnect runs on both the success and the failure path.
      connection.disconnect()
    }
  }

  /** The files of the directory `path`, newest first, only those with one of `extensions` if given. */
  override fun getFromDisk(options: ReadableMap, callback: Callback) = inBackground(callback) {
    val dir = File(pathOf(options.getString("path")))
    require(dir.isDirectory) { "Not a directory: ${dir.path}" }
    // Extensions are compared in lower case and without the dot, so ["JPG"] matches photo.jpg
    // while ".jpg" matches nothing.
    val extensions = if (options.hasKey("extensions")) options.getArray("extensions")!!.toArrayList().map { it.toString().lowercase() } else null
    // Subdirectories are dropped, and only regular files are listed.
    val files = dir.listFiles()!!.filter { it.isFile && (extensions == null || it.extension.lowercase() in extensions) }
    toArray(files.sortedByDescending { it.lastModified() }.map { file ->
      Arguments.createMap().apply {
        putString("filename", file.name)
        putString("uri", Uri.fromFile(file).toString())
        // mediaType is inferred from the extension alone, giving photo, video or unknown.
        putString("mediaType", mediaTypeOf(mimeTypeOf(file)))
        putDouble("size", file.length().toDouble())
        // creationTime is the last-modified time in milliseconds, the same value the list is
        // sorted by.
        putDouble("creationTime", file.lastModified().toDouble())
      }
    })
  }

  /** The albums holding photos or videos: `{id, filename, count}`. */
  override fun getCollections(callback: Callback) = inBackground(callback) {
    // The map keeps insertion order, so albums follow the display-name order of the query; each
    // value pairs an album name with the number of rows seen for it.
    val collections = linkedMapOf<String, Pair<String, Int>>()
    resolver.query(
      filesUri,
      arrayOf(MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME),
      "${MediaStore.Files.FileColumns.MEDIA_TYPE} IN (?, ?)",
      arrayOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE.toString(), MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO.toString()),
      "${MediaStore.MediaColumns.BUCKET_DISPLAY_NAME} ASC",
    )?.use { cursor ->
      while (cursor.moveToNext()) {
        // Rows without a bucket id are skipped and counted nowhere.
        val id = cursor.getString(0) ?: continue
        // The first row of a bucket fixes its name, or an empty name if it is null; later rows
        // only add to the count, so three photos in one folder give count 3.
        val (name, count) = collections[id] ?: ((cursor.getString(1) ?: "") to 0)
        collections[id] = name to count + 1
      }
    }
    toArray(collections.map { (id, value) ->
      Arguments.createMap().apply {
        putString("id", id)
        putString("filename", value.first)
        putInt("count", value.second)
      }
    })
  }

  /** The sizes of `images` (paths or URIs), as shown: a 90° or 270° EXIF rotation swaps them. */
  override fun imageSizes(options: ReadableMap, callback: Callback) = inBackground(callback) {
    // There is one result per input, in order, and a single unreadable image fails the whole call.
    toArray(options.getArray("images")!!.toArrayList().map { image ->
      val uri = image.toString()
      // inJustDecodeBounds reads only the header into outWidth and outHeight, without allocating
      // pixels.
      val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
      open(uri).use { BitmapFactory.decodeStream(it, null, bounds) }
      // A width that is not positive means the header could not be read.
      if (bounds.outWidth <= 0) error("Cannot read image: $uri")
      // The stream is opened a second time because the bounds decode consumed and closed the first
      // one.
      val rotation = open(uri).use { ExifInterface(it).rotationDegrees }
      // For example, a 4000x3000 image tagged with a 90° rotation reports width 3000 and height
      // 4000.
      val swap = rotation == 90 || rotation == 270
      Arguments.createMap().apply {
        putDouble("width", (if (swap) bounds.outHeight else bounds.outWidth).toDouble())
        putDouble("height", (if (swap) bounds.outWidth else bounds.outHeight).toDouble())
      }
    })
  }

  /** Scales `uri` to `width` x `height`; with only one of them, the other keeps the aspect ratio. */
  override fun imageResize(props: ReadableMap, callback: Callback) = inBackground(callback) {
    // The full image is decoded without applying its EXIF rotation, and then scaled.
    val source = decode(props.getString("uri")!!)
    // Sizes arrive as doubles and are truncated; a missing or non-positive value means the size is
    // derived from the other one.
    val width = if (props.hasKey("width")) props.getDouble("width").toInt() else 0
    val height = if (props.hasKey("height")) props.getDouble("height").toInt() else 0
    require(width > 0 || height > 0) { "width or height is required" }
    // The integer math truncates: a 1000x750 source with only height 300 gives w = 1000 * 300 /
    // 750 = 400.
    val w = if (width > 0) width else source.width * height / source.height
    // The same source with only width 400 gives h = 750 * 400 / 1000 = 300.
    val h = if (height > 0) height else source.height * width / source.width
    // The true flag asks for filtered scaling, and save picks the output path and format.
    save(Bitmap.createScaledBitmap(source, w, h, true), props)
  }

  /** Cuts the rectangle `x`, `y`, `width`, `height` (pixels) out of `uri`. */
  override fun imageCrop(props: ReadableMap, callback: Callback) = inBackground(callback) {
    val source = decode(props.getString("uri")!!)
    // The Rect is built from x and y, then right and bottom add the width and height, so x 10 with
    // width 50 gives left 10 and right 60.
    val rect = Rect(props.getInt("x"), props.getInt("y"), 0, 0).apply {
      right = left + props.getInt("width")
      bottom = top + props.getInt("height")
    }
    // An empty or inverted rectangle, or any edge past the bitmap, is rejected before the bitmap
    // is cut.
    require(!rect.isEmpty && Rect(0, 0, source.width, source.height).contains(rect)) {
      "Crop rectangle $rect is outside the ${source.width}x${source.height} image"
    }
    save(Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height()), props)
  }

  /** Draws `images` in order over the first one, each scaled to its size, into one image. */
  override fun combineImages(props: ReadableMap, callback: Callback) = inBackground(callback) {
    // Every image is decoded up front, so an unreadable one fails the call before any drawing
    // starts.
    val images = props.getArray("images")!!.toArrayList().map { decode(it.toString()) }
    require(images.isNotEmpty()) { "No images to combine" }
    // A mutable ARGB_8888 copy of the first image serves as the canvas and fixes the output size.
    val result = images[0].copy(Bitmap.Config.ARGB_8888, true)
    val canvas = Canvas(result)
    val bounds = Rect(0, 0, result.width, result.height)
    // With a null source rectangle and paint, each overlay is stretched over the whole output, so
    // a 100x100 overlay on a 400x300 base fills all 400x300.
    images.drop(1).forEach { canvas.drawBitmap(it, null, bounds, null) }
    save(result, props)
  }

  /** Copies the library video `identifier` (an asset id) to `resultSavePath`. */
  override fun exportVideo(props: ReadableMap, callback: Callback) = inBackground(callback) {
    // identifier has to be a numeric MediaStore id; a non-numeric one fails in toLong and reaches
    // JS as an error map.
    val source = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, props.getString("identifier")!!.toLong())
    // Missing parent directories are created, and an existing file at the target is overwritten.
    val target = File(pathOf(props.getString("resultSavePath"))).apply { parentFile?.mkdirs() }
    (resolver.openInputStream(source) ?: error("Cannot read video $source")).use { input ->
      target.outputStream().use { input.copyTo(it) }
    }
    Arguments.createMap().apply { putString("url", Uri.fromFile(target).toString()) }
  }

  /** The frame of video `url` at `time` seconds (0 if not given), saved as an image. */
  override fun fetchVideoFrame(props: ReadableMap, callback: Callback) = inBackground(callback) {
    val url = props.getString("url")!!
    val retriever = MediaMetadataRetriever()
    try {
      if (url.startsWith("http://") || url.startsWith("https://")) retriever.setDataSource(url, HashMap())
      else if (url.startsWith("content://")) retriever.setDataSource(reactApplicationContext, Uri.parse(url))
      else retriever.setDataSource(pathOf(url))
      val time = if (props.hasKey("time")) props.getDouble("time") else 0.0
      // Seconds become microseconds, so time 1.5 asks for 1,500,000; OPTION_CLOSEST_SYNC returns
      // the nearest sync frame, which need not be at exactly that time.
      val frame = retriever.getFrameAtTime((time * 1_000_000).toLong(), MediaMetadataRetriever.OPTION_CLOSEST_SYNC)
        ?: error("No frame at $time s in $url")
      save(frame, props)
    } finally {
      // release runs whether or not a frame was found.
      retriever.release()
    }
  }

  // Rows of the library matching [query], as assets, [offset] rows skipped and at most [limit] given.
  private fun queryAssets(query: Tuple, sortOrder: String?, offset: Int, limit: Int): List<WritableMap> {
    val assets = mutableListOf<WritableMap>()
    // A null cursor gives an empty list. To skip rows, the cursor moves to row offset - 1 so that
    // the next moveToNext lands on row offset, and an offset past the end returns an empty list.
    resolver.query(filesUri, ASSET_COLUMNS, query.selection, query.arguments, sortOrder)?.use { cursor ->
      if (offset > 0 && !cursor.moveToPosition(offset - 1)) return assets
      // For example, offset 20 with limit 10 moves to row 19 and then reads rows 20 to 29, or
      // fewer at the end.
      while (assets.size < limit && cursor.moveToNext()) assets += assetOf(cursor)
    }
    return assets
  }

  /**
   * Columns are looked up by name, so every name read here has to be in ASSET_COLUMNS, or
   * getColumnIndexOrThrow fails.
   */
  private fun assetOf(cursor: Cursor): WritableMap = Arguments.createMap().apply {
    fun column(name: String) = cursor.getColumnIndexOrThrow(name)
    val id = cursor.getLong(column(MediaStore.MediaColumns._ID))
    // Any row that is not a video is reported as a photo.
    val isVideo = cursor.getInt(column(MediaStore.Files.FileColumns.MEDIA_TYPE)) == MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO
    val contentUri = if (isVideo) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
    @Suppress("DEPRECATION")
    val path = cursor.getString(column(MediaStore.MediaColumns.DATA))
    putString("id", id.toString())
    putString("filename", cursor.getString(column(MediaStore.MediaColumns.DISPLAY_NAME)))
    putString("uri", if (path != null) Uri.fromFile(File(path)).toString() else ContentUris.withAppendedId(contentUri, id).toString())
    putString("mediaType", if (isVideo) "video" else "photo")
    putDouble("width", cursor.getDouble(column(MediaStore.MediaColumns.WIDTH)))
    putDouble("height", cursor.getDouble(column(MediaStore.MediaColumns.HEIGHT)))
    // DURATION is in milliseconds, so 12500 becomes 12.5 seconds, and photos report 0.
    putDouble("duration", if (isVideo) cursor.getLong(column(MediaStore.MediaColumns.DURATION)) / 1000.0 else 0.0)
    // DATE_ADDED and DATE_MODIFIED are in seconds, and multiplying by 1000 gives JS milliseconds.
    putDouble("creationTime", cursor.getLong(column(MediaStore.MediaColumns.DATE_ADDED)) * 1000.0)
    putDouble("modificationTime", cursor.getLong(column(MediaStore.MediaColumns.DATE_MODIFIED)) * 1000.0)
  }

  /**
   * Items keep their list order, so sorted query results stay sorted in JS.
   */
  private fun toArray(items: List<WritableMap?>): WritableArray =
    Arguments.createArray().apply { items.forEach { pushMap(it) } }

  // A file path from what JS gives: a path or a file:// URI.
  private fun pathOf(url: String?): String = requireNotNull(url) { "No path given" }.removePrefix("file://")

  private fun open(uri: String): InputStream =
    if (uri.startsWith("content://")) resolver.openInputStream(Uri.parse(uri)) ?: error("Cannot read $uri")
    else File(pathOf(uri)).inputStream()

  /**
   * decodeStream gives null for data it cannot decode, and that null becomes an error naming the
   * URI.
   */
  private fun decode(uri: String): Bitmap = open(uri).use { BitmapFactory.decodeStream(it) } ?: error("Cannot read image: $uri")

  // Writes [bitmap] to `resultSavePath` (a new file in the cache if not given): PNG for a .png path,
  // else JPEG at `quality` (0-1, 1 if not given).
  private fun save(bitmap: Bitmap, props: ReadableMap): WritableMap {
    // Without resultSavePath, the file gets a random UUID name ending in .jpg, so the output is
    // JPEG.
    val target = if (props.hasKey("resultSavePath")) File(pathOf(props.getString("resultSavePath")))
    else File(reactApplicationContext.cacheDir, "${UUID.randomUUID()}.jpg")
    target.parentFile?.mkdirs()
    // A quality of 0.8 becomes 80, and PNG output ignores the quality value.
    val quality = if (props.hasKey("quality")) (props.getDouble("quality") * 100).toInt() else 100
    // Only a .png extension, in any case, selects PNG; every other extension is written as JPEG.
    val format = if (target.extension.equals("png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
    target.outputStream().use { bitmap.compress(format, quality, it) }
    return Arguments.createMap().apply {
      putString("url", Uri.fromFile(target).toString())
      // The width and height are those of the saved bitmap, after any resize, crop or combine.
      putInt("width", bitmap.width)
      putInt("height", bitmap.height)
    }
  }

  /**
   * The type comes from a lower-cased extension lookup only, and the file's content is never read.
   */
  private fun mimeTypeOf(file: File): String =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "application/octet-stream"

  private fun mediaTypeOf(mimeType: String) = when {
    mimeType.startsWith("image/") -> "photo"
    mimeType.startsWith("video/") -> "video"
    else -> "unknown"
  }

  companion object {
    /**
     * ASSET_COLUMNS is the projection every assetOf read relies on; DATA is deprecated, which is
     * why the warning is suppressed.
     */
    @Suppress("DEPRECATION")
    private val ASSET_COLUMNS = arrayOf(
      MediaStore.MediaColumns._ID,
      MediaStore.MediaColumns.DISPLAY_NAME,
      MediaStore.MediaColumns.DATA,
      MediaStore.Files.FileColumns.MEDIA_TYPE,
      MediaStore.MediaColumns.WIDTH,
      MediaStore.MediaColumns.HEIGHT,
      MediaStore.MediaColumns.DURATION,
      MediaStore.MediaColumns.DATE_ADDED,
      MediaStore.MediaColumns.DATE_MODIFIED,
    )
  }
}
