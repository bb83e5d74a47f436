/*
 * Exercises MediaLibraryModule's bridge methods under Robolectric. It covers image sizing and
 * editing on real PNG files, library queries over videos registered with DeviceMedia, saving and
 * exporting, HTTP download to base64, directory listing and frame extraction. Every call goes
 * through call, which converts JSON arguments to bridge types, invokes the method by reflection
 * with a callback, and blocks until that callback fires. A result is either the payload or a map
 * with an error string, which error pulls out.
 */
package com.lorvilia

import android.Manifest
import android.graphics.BitmapFactory
import android.os.Environment
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import rnhost.DeviceMedia
import rnhost.HostReactContext
import rnhost.TestVideo
import java.awt.image.BufferedImage
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class MediaLibraryTest {
    @get:Rule val tmp = TemporaryFolder()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Taken from MediaLibraryPackage by name, as a host would look it up.
     */
    private val module = MediaLibraryPackage().getModule("MediaLibrary", HostReactContext(app)) as MediaLibraryModule

    /**
     * Writes a blank ARGB PNG of the given size with desktop ImageIO and returns its plain path.
     */
    private fun png(name: String, w: Int, h: Int): String =
        File(tmp.root, name).also { ImageIO.write(BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB), "png", it) }.path

    // Calls the module's method with JSON arguments and waits for the one value its callback gets.
    private fun call(method: String, vararg args: Any): Any? {
        val result = CompletableFuture<Any?>()
        // Each argument is converted by js, so Int values arrive as Double, as JS numbers would.
        // The callback completes the future with its one argument.
        val values = args.map { js(it) } + Callback { a -> result.complete(a.single()) }
        // Only a method with a unique name can be called this way, and the callback must be its
        // last parameter. Arguments keep their order.
        module.javaClass.methods.single { it.name == method }.invoke(module, *values.toTypedArray())
        // Waits at most ten seconds, so a method that never calls back fails the test with a
        // timeout.
        return result.get(10, TimeUnit.SECONDS)
    }

    // JSON as the bridge hands it over (JavaOnlyMap.from is broken in RN 0.81: it takes the map as one key)
    private fun js(v: Any?): Any? = when (v) {
        is JSONObject -> JavaOnlyMap.of(*v.keys().asSequence().flatMap { sequenceOf(it, js(v.get(it))) }.toList().toTypedArray())
        is JSONArray -> JavaOnlyArray.from((0 until v.length()).map { js(v.get(it)) })
        is Int -> v.toDouble()
        else -> v
    }

    /**
     * Copies each map in a result array into a HashMap for plain equality checks.
     */
    private fun maps(array: ReadableArray) = (0 until array.size()).map { array.getMap(it)!!.toHashMap() }

    /**
     * Gives null for success payloads and for non-map results such as arrays.
     */
    private fun error(result: Any?) = (result as? ReadableMap)?.takeIf { it.hasKey("error") }?.getString("error")

    private fun sizeOf(url: String) = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        .also { BitmapFactory.decodeFile(url.removePrefix("file://"), it) }.let { it.outWidth to it.outHeight }

    @Test fun measuresResizesCropsAndCombinesImages() {
        // a is 40 by 20 and b is 10 by 30.
        val a = png("a.png", 40, 20)
        val b = png("b.png", 10, 30)
        val sizes = call("imageSizes", JSONObject().put("images", JSONArray().put(a).put("file://$b"))) as ReadableArray
        assertEquals(listOf(mapOf("width" to 40.0, "height" to 20.0), mapOf("width" to 10.0, "height" to 30.0)), maps(sizes))
        assertEquals(app.cacheDir.absolutePath, module.cacheDir())

        // Only the width is given: 20 / 40 scales the height of 20 down to 10.
        val resized = call("imageResize", JSONObject().put("uri", a).put("width", 20).put("resultSavePath", "${tmp.root}/r.png")) as ReadableMap
        assertEquals(20 to 10, sizeOf(resized.getString("url")!!))             // height keeps the aspect ratio
        // The crop ends exactly at the edges, x 30 + 10 = 40 and y 5 + 15 = 20, and is accepted.
        val cropped = call("imageCrop", JSONObject().put("uri", a).put("x", 30).put("y", 5).put("width", 10).put("height", 15)) as ReadableMap
        assertEquals(10 to 15, sizeOf(cropped.getString("url")!!))
        val combined = call("combineImages", JSONObject().put("images", JSONArray().put(a).put(b)).put("resultSavePath", "${tmp.root}/c.png")) as ReadableMap
        assertEquals(40 to 20, sizeOf(combined.getString("url")!!))            // the first image's size

        // x 35 + width 10 = 45, which runs past a's width of 40.
        assertTrue(error(call("imageCrop", JSONObject().put("uri", a).put("x", 35).put("y", 0).put("width", 10).put("height", 10)))!!.contains("outside"))
        // Neither width nor height is given.
        assertTrue(error(call("imageResize", JSONObject().put("uri", a)))!!.contains("width or height"))
        // A missing file gives an error rather than a size.
        assertTrue(error(call("imageSizes", JSONObject().put("images", JSONArray().put("${tmp.root}/none.png")))) != null)
    }

    private fun ids(result: Any?) = maps(result as ReadableArray).map { it["id"] }

    @Test fun getAssetsQueriesTheLibraryAndPagesItsRows() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO)   // the user let the app read them
        val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        for (i in 1..4) {   // 2.5 s videos, f1-f3 in album b1, f4 in b2; added at 100 + i s, modified at 200 + i s
            // With 25 frames, each clip is the 2.5 s one the query reports.
            val file = TestVideo.write(File(dcim, "b${if (i < 4) 1 else 2}/f$i.mp4").apply { parentFile!!.mkdirs() }, frames = 25)
            // Seconds are multiplied by 1000 because setLastModified takes milliseconds. The
            // module reports this value as modificationTime.
            file.setLastModified((200L + i) * 1000)
            // dateAdded is given in seconds and reaches creationTime in milliseconds, so f2's 102
            // becomes 102000.0.
            DeviceMedia.add(file.path, dateAdded = 100L + i)
        }
        val albums = maps(call("getCollections") as ReadableArray)
        // Albums come from the DCIM subfolders and are counted by file.
        assertEquals(listOf("b1" to 3.0, "b2" to 1.0), albums.map { it["filename"] to it["count"] })

        // Album b1 sorted by modification time ascending is f1, f2, f3. Offset 1 and limit 2 skip
        // f1 and take f2 and f3.
        val page = call("getAssets", JSONObject().put("mediaType", "video").put("collectionId", albums[0]["id"]).put("sortBy", "modificationTime")
            .put("sortOrder", "asc").put("offset", 1).put("limit", 2)) as ReadableArray
        assertEquals(listOf("2", "3"), ids(page))
        assertEquals(
            mapOf("id" to "2", "filename" to "f2.mp4", "uri" to "file://$dcim/b1/f2.mp4", "mediaType" to "video", "width" to 64.0,
                "height" to 48.0, "duration" to 2.5, "creationTime" to 102_000.0, "modificationTime" to 202_000.0),
            page.getMap(0)!!.toHashMap())

        assertEquals(listOf("4", "3", "2", "1"), ids(call("getAssets", JSONObject())))   // photos and videos, newest first
        // No photos were added.
        assertEquals(listOf<String>(), ids(call("getAssets", JSONObject().put("mediaType", "photo"))))
        // An unsupported media type is rejected by name.
        assertTrue(error(call("getAssets", JSONObject().put("mediaType", "audio")))!!.contains("audio"))
        assertEquals("f4.mp4", (call("getAsset", "4") as ReadableMap).getString("filename"))
        // An unknown id gives null, not an error map.
        assertNull(call("getAsset", "9"))
    }

    @Test fun saveToLibraryCopiesTheFileIntoTheAlbumAndExportVideoCopiesItOut() {
        // Ten frames make a one-second clip.
        val clip = TestVideo.write(tmp.newFile("clip.mp4"), frames = 10)

        // The album name becomes a folder under the public Movies directory.
        val asset = call("saveToLibrary", JSONObject().put("localUrl", "file://${clip.path}").put("album", "Looky")) as ReadableMap
        val saved = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), "Looky/clip.mp4")
        assertEquals("file://$saved", asset.getString("uri"))
        // The saved file is a byte-for-byte copy of the clip.
        assertArrayEquals(clip.readBytes(), saved.readBytes())
        // measured by the library once the file was written
        assertEquals(listOf(64.0, 48.0, 1.0), listOf("width", "height", "duration").map { asset.getDouble(it) })
        // A bare path to a file that does not exist.
        assertTrue(error(call("saveToLibrary", JSONObject().put("localUrl", "${tmp.root}/none.jpg")))!!.contains("File not found"))

        // Exported by the asset id returned from saving, into a subfolder the test never created.
        val exported = call("exportVideo", JSONObject().put("identifier", asset.getString("id")).put("resultSavePath", "${tmp.root}/out/v.mp4")) as ReadableMap
        assertArrayEquals(clip.readBytes(), File(exported.getString("url")!!.removePrefix("file://")).readBytes())
    }

    @Test fun downloadAsBase64GivesTheBodyOrTheHttpError() {
        // Port 0 lets the system pick a free port, which is read back below.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val body = if (ex.requestURI.path == "/img") "hello".toByteArray() else ByteArray(0)
            // A length of -1 tells HttpServer that no body follows, so the 404 responses here
            // carry none.
            ex.sendResponseHeaders(if (body.isEmpty()) 404 else 200, if (body.isEmpty()) -1 else body.size.toLong())
            ex.responseBody.use { it.write(body) }
        }
        server.start()
        try {
            val base = "http://127.0.0.1:${server.address.port}"
            // The body bytes come back base64 encoded.
            assertEquals("aGVsbG8=", (call("downloadAsBase64", JSONObject().put("url", "$base/img")) as ReadableMap).getString("base64"))
            // A non-success status comes back as an error naming the code.
            assertEquals("HTTP 404", error(call("downloadAsBase64", JSONObject().put("url", "$base/none"))))
        } finally {
            // Runs even when an assertion fails, so the port is freed.
            server.stop(0)
        }
    }

    @Test fun getFromDiskListsTheDirectoryNewestFirstFilteredByExtension() {
        val dir = tmp.newFolder("media")
        // The modification times make new.MP4 newest, then notes.txt, then old.jpg.
        listOf("old.jpg" to 1_000L, "new.MP4" to 3_000L, "notes.txt" to 2_000L).forEach { (name, time) ->
            File(dir, name).apply { writeText("x"); setLastModified(time) }
        }
        // Extensions match ignoring case, so new.MP4 passes the mp4 filter while notes.txt is left
        // out.
        val files = call("getFromDisk", JSONObject().put("path", "file://${dir.path}").put("extensions", JSONArray().put("jpg").put("mp4"))) as ReadableArray
        // Newest first, with the media type taken from the extension.
        assertEquals(listOf("new.MP4" to "video", "old.jpg" to "photo"),
            (0 until files.size()).map { files.getMap(it)!!.let { f -> f.getString("filename") to f.getString("mediaType") } })
        assertEquals(3, (call("getFromDisk", JSONObject().put("path", dir.path)) as ReadableArray).size())
        // A path to a file rather than a directory is rejected.
        assertTrue(error(call("getFromDisk", JSONObject().put("path", "${dir.path}/old.jpg")))!!.contains("Not a directory"))
    }

    @Test fun fetchVideoFrameSavesTheFrameAtTheGivenTime() {
        val video = TestVideo.write(tmp.newFile("v.mp4"), 20).path   // 2 s, 64x48: the host's retriever gives its frames
        // 1.5 s falls inside the clip.
        val frame = call("fetchVideoFrame", JSONObject().put("url", "file://$video").put("time", 1.5)) as ReadableMap
        // The saved frame keeps the video's 64 by 48 size.
        assertEquals(64 to 48, sizeOf(frame.getString("url")!!))
        // 3 s is past the end of the 2 s clip. A bare path is still accepted as input, since the
        // error is about the frame.
        assertTrue(error(call("fetchVideoFrame", JSONObject().put("url", video).put("time", 3)))!!.contains("No frame"))
    }
}
