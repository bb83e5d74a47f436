/*
 * Starts each share activity from a real send intent, then reads back what that activity did: the
 * intent it started, a toast, or nothing. A share copies the shared files into the app's files dir
 * and opens MainActivity with a deep link. The link's media parameter lists the copies, and its
 * type parameter says photo or video. The push tests feed a raw receive intent to the messaging
 * service and check how the service rewrites it. They also feed a JSON push to the running app and
 * check the notification it posts.
 */
package com.zenvetec.app

import android.content.Intent
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import rnhost.AppRun
import rnhost.Device
import java.io.File

/** The share targets and the push service, as Android starts them from the manifest. */
@RunWith(RobolectricTestRunner::class)
class ShareAndPushTest {
    private fun shared(name: String, bytes: String) = Uri.fromFile(File.createTempFile("shared-$name", ".bin").apply { writeText(bytes) })

    @Test fun sharedImagesAreCopiedAndOpenMainActivityWithTheFeedLink() {
        MainActivity.selfRef.clear()   // no MainActivity running (those of earlier tests here were never destroyed)
        val intent = Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(shared("a", "one"), shared("b", "two")))
        // setup() runs create, start and resume, so the activity handles the intent the way it
        // would on a real launch.
        val share = Robolectric.buildActivity(ShareToFeedActivity::class.java, intent).setup().get()
        // Returns the next intent the activity started, or null when it started none; the
        // mixed-content case below relies on that null.
        val opened = shadowOf(share).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        val link = opened.data!!
        assertTrue(link.toString().startsWith("rn-looky://navigate/creativity/post?media="))
        assertEquals("photo", link.getQueryParameter("type"))
        val copies = link.getQueryParameter("media")!!.split(",").map { File(it.removePrefix("file://")) }
        assertEquals(listOf("one", "two"), copies.map { it.readText() })
        // The copies sit in the share activity's filesDir rather than the temp dir, which proves
        // the files were copied and not just passed along.
        assertTrue(copies.all { it.parentFile == share.filesDir })
        // The share activity finishes itself once it has handed off, or once it has shown its
        // toast.
        assertTrue(share.isFinishing)
    }

    @Test fun aSharedVideoOpensTheStoryLinkAndMixedContentIsExplained() {
        MainActivity.selfRef.clear()
        val video = Intent(Intent.ACTION_SEND).setType("video/mp4").putExtra(Intent.EXTRA_STREAM, shared("v", "clip"))
        val story = Robolectric.buildActivity(ShareToStoriesActivity::class.java, video).setup().get()
        val link = shadowOf(story).nextStartedActivity.data!!
        assertTrue(link.toString().startsWith("rn-looky://navigate/creativity/story?media="))
        assertEquals("video", link.getQueryParameter("type"))

        val mixed = Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
            .putParcelableArrayListExtra(Intent.EXTRA_STREAM, arrayListOf(shared("c", "x")))
        val reels = Robolectric.buildActivity(ShareToReelsActivity::class.java, mixed).setup().get()
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.share_mixedContent_explanation), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(reels).nextStartedActivity)
        assertTrue(reels.isFinishing)
    }

    @Test fun aDeeplinkPushCarriesItsLinkAsGcmNLink() {
        // create() runs only onCreate, which is enough to call handleIntent directly.
        val service = Robolectric.buildService(AppFirebaseMessagingService::class.java).create().get()
        // A notification push whose click_action names the deep-link action and whose data carries
        // the target link.
        val push = Intent("com.google.android.c2dm.intent.RECEIVE")
            .putExtra("gcm.n.click_action", "app.deeplink").putExtra("link", "rn-looky://navigate/post/1")
        runCatching { service.handleIntent(push) }   // then Firebase's own handling, which needs its push servers
        // The service edits the same intent object it was given, so the extras are read back from
        // push. The link is copied to gcm.n.link, and click_action is removed.
        assertEquals("rn-looky://navigate/post/1", push.getStringExtra("gcm.n.link"))
        assertNull(push.getStringExtra("gcm.n.click_action"))
    }

    @Test fun aForegroundPushPostsItsNotificationWithItsLink() {
        // AppRun.start() brings the app up first, so the push arrives while the app is in the
        // foreground.
        AppRun.start()
        val push = JSONObject("""{"data": {"link": "rn-looky://navigate/post/1"},
            "notification": {"title": "Ann", "body": "liked your post", "click_action": "app.deeplink"}}""")
        // The one expected entry joins the notification's title and body with the link taken from
        // the data block.
        assertEquals(listOf("Ann: liked your post (rn-looky://navigate/post/1)"), Device.push(push))
    }
}
