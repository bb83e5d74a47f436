/*
 * Turns an ACTION_SEND or ACTION_SEND_MULTIPLE share of images or videos into a deep link for
 * MainActivity. Each intent given to onCreate or onNewIntent resets the media list and copies
 * every shared stream into a temp file under filesDir. The pattern's <type> is then filled from
 * the first item, and <media> from the encoded, comma-joined paths. The VIEW intent goes to a live
 * MainActivity when selfRef yields one; otherwise it is started, and the hosting activity finishes
 * on every path.
 */
package com.zenvetec.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import com.zenvetec.app.newarchitecture.utils.fixFilePathToJs
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class IntentHelper(
    private val activity: Activity,
    private val deeplinkPattern: String
) {

    /**
     * The reel pattern has no <type> placeholder, so replacing <type> leaves that URL unchanged.
     */
    companion object {
        const val CREATE_STORY_DEEPLINK_PATTERN =
            "rn-looky://navigate/creativity/story?media=<media>&type=<type>"

        const val CREATE_FEED_DEEPLINK_PATTERN =
            "rn-looky://navigate/creativity/post?media=<media>&type=<type>"

        const val CREATE_REELS_DEEPLINK_PATTERN =
            "rn-looky://navigate/creativity/reel?media=<media>"
    }

    /**
     * Holds only the current intent's media, since processIntent clears it before filling it.
     */
    private val mediaList = mutableListOf<SharedMedia>()

    /**
     * Должен вызываться в onCreate активити в котором работает.
     */
    fun onCreate(intent: Intent?) {
        processIntent(intent)
    }

    /**
     * Должен вызываться в onNewIntent активити в котором работает.
     */
    fun onNewIntent(intent: Intent?) {
        processIntent(intent)
    }

    private fun processIntent(intent: Intent?) {
        mediaList.clear()

        if (intent?.type == "*/*") {
            Toast.makeText(
                activity,
                ContextCompat.getString(activity, R.string.share_mixedContent_explanation),
                Toast.LENGTH_LONG,
            ).show()
            activity.finish()
        }

        val files = getMediaListFromIntent(intent)
        mediaList.addAll(files)

        if (mediaList.isEmpty()) {
            activity.finish()
            return
        }

        createIntent(deeplinkPattern)?.also {
            // When selfRef yields a running MainActivity, the intent is passed to its onNewIntent
            // directly instead of starting a new activity.
            val activity: MainActivity? = MainActivity.selfRef.get()
            if (activity != null) {
                activity.onNewIntent(it)
            } else {
                this.activity.startActivity(it)
            }
        }

        activity.finish()
    }

    private fun createIntent(
        deeplinkPattern: String
    ): Intent? {
        if (mediaList.isEmpty()) {
            activity.finish()
            return null
        }

        // Every item carries the same type, because getMediaListFromIntent passes one decoded type
        // to each, so the first item stands for all.
        val mediaType = mediaList.firstOrNull()?.type ?: run {
            activity.finish()
            return null
        }

        // Example: with paths p1 and p2, type video and the feed pattern, Uri.encode escapes the
        // slashes and the comma, giving ...post?media=<encoded "p1,p2">&type=video as a single
        // query value.
        val mediaPaths = mediaList.map { it.path }.joinToString(",")

        val deeplinkUrl = deeplinkPattern
            .replace("<type>", mediaType)
            .replace("<media>", Uri.encode(mediaPaths))

        return Intent(activity, MainActivity::class.java).apply {
            action = Intent.ACTION_VIEW
            data = Uri.parse(deeplinkUrl)
        }
    }

    private fun getMediaListFromIntent(intent: Intent?): List<SharedMedia> {
        // The MIME type is checked before the action, so an unsupported type returns empty
        // whatever the action is.
        val type = decodeMimeType(intent?.type) ?: return emptyList()

        val action = intent?.action ?: return emptyList()

        return when (action) {
            Intent.ACTION_SEND -> handleSendMedia(intent, type)
            Intent.ACTION_SEND_MULTIPLE -> handleSendMultipleMedia(intent, type)
            else -> emptyList()
        }
    }

    private fun handleSendMedia(intent: Intent, type: String): List<SharedMedia> {
        return try {
            // IntentCompat reads the typed Parcelable extra across API levels, and a missing
            // stream yields an empty list.
            val uri = IntentCompat.getParcelableExtra(
                intent,
                Intent.EXTRA_STREAM,
                Uri::class.java
            ) ?: return emptyList()

            val sharedFileData = saveFileToInternalStorage(uri, type) ?: return emptyList()

            listOf(sharedFileData)
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }

    }

    private fun handleSendMultipleMedia(intent: Intent, type: String): List<SharedMedia> {
        return try {
            val uris = IntentCompat.getParcelableArrayListExtra(
                intent,
                Intent.EXTRA_STREAM,
                Uri::class.java
            )

            if (uris.isNullOrEmpty()) return emptyList()

            // mapNotNull drops URIs whose copy failed with an IOException, so the remaining files
            // still go through.
            val sharedFiles = uris.mapNotNull { uri ->
                saveFileToInternalStorage(
                    uri, type
                )
            }

            sharedFiles.ifEmpty { emptyList() }
        } catch (e: Exception) {
            e.printStackTrace()
            emptyList()
        }


    }

    /**
     * Only IOException is caught here and turned into null. Any other exception reaches the
     * caller's catch, which returns an empty list, so in a multiple share one such failure empties
     * the whole batch.
     */
    private fun saveFileToInternalStorage(imageUri: Uri, type: String): SharedMedia? {
        try {
            val inputStream = activity.contentResolver.openInputStream(imageUri)

            val file = File.createTempFile("shared_image", ".jpg", activity.filesDir)

            inputStream?.use { input ->
                FileOutputStream(file).use { output ->
                    input.copyTo(output)
                }
            }

            val filePath = file.absolutePath
            return SharedMedia(fixFilePathToJs(filePath), type)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }

    private fun decodeMimeType(mime: String?): String? {
        return when {
            mime == "*/*" -> null
            mime?.startsWith("image/") == true -> "photo"
            mime?.startsWith("video/") == true -> "video"
            else -> null
        }
    }
}
