// Stand-in for the device's MediaStore (Android's media provider and scanner), which Robolectric lacks: see README, "Stand-ins".
package rnhost

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.pm.PackageManager
import android.database.Cursor
import android.database.MatrixCursor
import android.database.sqlite.SQLiteDatabase
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.provider.MediaStore.Files.FileColumns
import android.webkit.MimeTypeMap
import androidx.exifinterface.media.ExifInterface
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.FileNotFoundException

/**
 * The provider of authority `media`: one SQLite table of the device's files (MediaStore's columns), read and
 * written through the Files, Images and Video URIs as on Android 10+ (the collection restricts media_type,
 * an id ends the URI, pending rows are hidden from queries). An inserted image or video gets its file under
 * external storage (relative_path and display name); when a row's file is there and not pending, it is
 * measured as the media scanner does.
 */
class DeviceMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    // The shared storage volume: the public directories' parent (Robolectric's getExternalStorageDirectory is another folder).
    private val volume get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).parentFile!!

    override fun onCreate(): Boolean {
        db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, _display_name TEXT, mime_type TEXT," +
            " media_type INTEGER DEFAULT 0, width INTEGER, height INTEGER, duration INTEGER, orientation INTEGER DEFAULT 0," +
            " bucket_id INTEGER, bucket_display_name TEXT, relative_path TEXT, is_pending INTEGER DEFAULT 0," +
            " date_added INTEGER, date_modified INTEGER, _size INTEGER, owner_package_name TEXT)")
        return true
    }

    // content://media/<volume>/file[/id], content://media/<volume>/{images,video,audio}/media[/id]
    private fun mediaTypeOf(uri: Uri) = when (uri.pathSegments.getOrNull(1)) {
        "images" -> FileColumns.MEDIA_TYPE_IMAGE; "video" -> FileColumns.MEDIA_TYPE_VIDEO; "audio" -> FileColumns.MEDIA_TYPE_AUDIO; else -> null
    }

    private fun where(uri: Uri, selection: String?, args: Array<String>?, extra: String? = null): Pair<String?, Array<String>> {
        val clauses = mutableListOf<String>()
        val values = mutableListOf<String>()
        mediaTypeOf(uri)?.let { clauses += "media_type = ?"; values += "$it" }
        uri.pathSegments.getOrNull(if (mediaTypeOf(uri) == null) 2 else 3)?.let { clauses += "_id = ?"; values += it }
        selection?.let { clauses += "($it)"; values += args.orEmpty() }
        extra?.let { clauses += it }
        return clauses.joinToString(" AND ").ifEmpty { null } to values.toTypedArray()
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?): Cursor =
        if (uri.pathSegments.getOrNull(2) == "thumbnails") MatrixCursor(projection)   // none made yet: a device makes them when asked to load one
        else where(uri, selection, args, "is_pending = 0").let { (w, a) ->
            // Android 13+: without READ_MEDIA_IMAGES / READ_MEDIA_VIDEO the app sees only the files it added itself
            val hidden = listOf(FileColumns.MEDIA_TYPE_IMAGE to Manifest.permission.READ_MEDIA_IMAGES, FileColumns.MEDIA_TYPE_VIDEO to Manifest.permission.READ_MEDIA_VIDEO)
                .filter { context!!.checkSelfPermission(it.second) != PackageManager.PERMISSION_GRANTED }.map { "${it.first}" }
            // Visibility rests on READ_MEDIA_IMAGES and READ_MEDIA_VIDEO alone at every SDK level,
            // and audio rows are never hidden, unlike Android, where READ_EXTERNAL_STORAGE governs
            // before Android 13 and other apps' audio needs READ_MEDIA_AUDIO from Android 13.
            if (hidden.isEmpty()) db.query("files", projection, w, a, null, null, sortOrder)
            else db.query("files", projection, "$w AND (media_type NOT IN (${hidden.joinToString { "?" }}) OR owner_package_name = ?)",
                a + hidden + context!!.packageName, null, null, sortOrder)
        }

    /**
     * No MIME type is ever reported, unlike MediaStore, which gives an item's URI its row's MIME
     * type.
     */
    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        val row = ContentValues(values ?: ContentValues())
        val mime = row.getAsString("mime_type") ?: MimeTypeMap.getSingleton().getMimeTypeFromExtension(File(row.getAsString("_data") ?: row.getAsString("_display_name") ?: "").extension.lowercase())
        val type = mediaTypeOf(uri) ?: row.getAsInteger("media_type") ?: when (mime?.substringBefore('/')) {
            "image" -> FileColumns.MEDIA_TYPE_IMAGE; "video" -> FileColumns.MEDIA_TYPE_VIDEO; "audio" -> FileColumns.MEDIA_TYPE_AUDIO; else -> FileColumns.MEDIA_TYPE_NONE
        }
        if (!row.containsKey("_data")) {
            val ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime)
            val name = row.getAsString("_display_name").let { if (ext == null || it.endsWith(".$ext")) it else "$it.$ext" }
            val dir = row.getAsString("relative_path") ?: if (type == FileColumns.MEDIA_TYPE_VIDEO) Environment.DIRECTORY_MOVIES else Environment.DIRECTORY_PICTURES
            // A display name already in use gives the same path here, so two rows share one file,
            // unlike MediaStore, which makes the new file's name unique.
            row.put("_data", File(File(volume, dir), name).path)
        }
        val file = File(row.getAsString("_data"))
        val root = volume.path + "/"
        row.put("mime_type", mime)
        row.put("media_type", type)
        row.put("_display_name", file.name)
        if (!row.containsKey("relative_path") && file.path.startsWith(root)) row.put("relative_path", file.parent!!.removePrefix(root) + "/")
        row.put("bucket_id", file.parent!!.lowercase().hashCode())   // as MediaStore makes it
        row.put("bucket_display_name", file.parentFile!!.name)
        if (!row.containsKey("owner_package_name")) row.put("owner_package_name", context!!.packageName)   // the app's own file
        if (!row.containsKey("date_added")) row.put("date_added", System.currentTimeMillis() / 1000)
        val id = db.insertOrThrow("files", null, row)
        scan("_id = ?", arrayOf("$id"))
        return ContentUris.withAppendedId(uri, id)
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?): Int {
        val (w, a) = where(uri, selection, args)
        // Only the row changes: a new display name or relative path does not move the file, unlike
        // MediaStore, which renames or moves the file to match.
        return db.update("files", values, w, a).also { scan(w, a) }
    }

    override fun delete(uri: Uri, selection: String?, args: Array<String>?): Int {
        val (w, a) = where(uri, selection, args)
        // Any row and its file can be deleted, unlike Android 10 and later, where deleting another
        // app's media needs the user's consent.
        db.query("files", arrayOf("_data"), w, a, null, null, null).use { while (it.moveToNext()) File(it.getString(0)).delete() }
        return db.delete("files", w, a)
    }

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        val (w, a) = where(uri, null, null)
        val path = db.query("files", arrayOf("_data"), w, a, null, null, null).use { if (it.moveToFirst()) it.getString(0) else null }
            ?: throw FileNotFoundException("No item at $uri")
        return ParcelFileDescriptor.open(File(path).apply { parentFile?.mkdirs() }, ParcelFileDescriptor.parseMode(mode))
    }

    // The scanner: measures the present, not pending files of the rows matching [where].
    private fun scan(where: String?, args: Array<String>) {
        val rows = db.query("files", arrayOf("_id", "_data", "media_type"), listOfNotNull(where, "is_pending = 0").joinToString(" AND "), args, null, null, null)
            .use { c -> generateSequence { if (c.moveToNext()) Triple(c.getLong(0), File(c.getString(1)), c.getInt(2)) else null }.toList() }
        for ((id, file, type) in rows.filter { it.second.isFile }) {
            val facts = ContentValues().apply {
                put("_size", file.length())
                put("date_modified", file.lastModified() / 1000)
                when (type) {
                    FileColumns.MEDIA_TYPE_IMAGE -> {
                        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }.also { BitmapFactory.decodeFile(file.path, it) }
                        put("width", bounds.outWidth); put("height", bounds.outHeight)
                        put("orientation", ExifInterface(file).rotationDegrees)
                    }
                    FileColumns.MEDIA_TYPE_VIDEO -> putAll(measureVideo(file))
                }
            }
            db.update("files", facts, "_id = ?", arrayOf("$id"))
        }
    }

    // A video's size, rotation and duration, as the scanner reads them (media3's extractors); none for a file it cannot read.
    private fun measureVideo(file: File): ContentValues = ContentValues().apply {
        val media = VideoHost.measure(Uri.fromFile(file))
        val video = media?.video ?: return@apply
        put("width", video.width); put("height", video.height); put("orientation", video.rotationDegrees); put("duration", media.durationMs)
    }
}

/** The device's media as a user puts it there, for the start and the tests: files added to the store of [DeviceMediaStore]. */
object DeviceMedia {
    private val resolver get() = RuntimeEnvironment.getApplication().contentResolver

    /**
     * Copies the images and videos of [dir] onto the device, as Pictures/<dir's name>/... (so each sub-folder is an
     * album, and the folder's own files are one too), and adds them to the store; returns how many.
     */
    fun addFolder(dir: File): Int {
        val target = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), dir.name)
        dir.copyRecursively(target, overwrite = true)
        val media = target.walkTopDown().filter { f ->
            f.isFile && MimeTypeMap.getSingleton().getMimeTypeFromExtension(f.extension.lowercase()).let { it != null && (it.startsWith("image/") || it.startsWith("video/")) }
        }.sorted().toList()
        media.forEach { add(it.path) }
        return media.size
    }

    /** Adds the file at [path] (it may be missing, as a deleted file's row stays) with the given [id] and [dateAdded] (s) if any. */
    fun add(path: String, id: Long? = null, dateAdded: Long? = null): Uri = resolver.insert(MediaStore.Files.getContentUri("external"), ContentValues().apply {
        put("_data", path)
        putNull("owner_package_name")   // the user's, not the app's: the app sees it with the media permissions only
        id?.let { put("_id", it) }
        dateAdded?.let { put("date_added", it) }
    })!!
}
