// Stand-in for what Android and the user do for the app's jobs, which Robolectric leaves to a test: see README, "Start the app".
package rnhost

import android.app.Activity
import android.app.ActivityManager
import android.app.ActivityManager.RunningAppProcessInfo
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PointF
import android.net.Uri
import android.os.IBinder
import android.os.Process
import android.os.ResultReceiver
import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.view.inputmethod.InputMethodManager
import org.json.JSONObject
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowInputMethodManager
import org.robolectric.shadows.ShadowUiAutomation
import org.robolectric.util.ReflectionHelpers
import java.io.File

/** The display, the touch screen, the system's permission dialog and share sheet, and Firebase's push delivery. */
object Device {
    private val app get() = RuntimeEnvironment.getApplication()
    private var screen: Bitmap? = null

    /**
     * One frame of the display, returned as the screen: every shown window drawn at its place (as touches find them),
     * popups and dialogs included, at the frame's time (view animations advance by it). Compose lays out and starts its
     * image loads while drawing.
     */
    fun drawFrame(): Bitmap {
        val display = app.resources.displayMetrics
        val frame = screen?.takeIf { it.width == display.widthPixels && it.height == display.heightPixels }
            ?: Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888).also { screen = it }
        frame.eraseColor(0)
        val canvas = Canvas(frame)
        val now = SystemClock.uptimeMillis()
        for (root in WindowManagerGlobal.getInstance().windowViews) {
            if (!root.isShown) continue
            // the drawing time a window's ViewRootImpl sets from the frame before it draws (it stays 0 otherwise)
            ReflectionHelpers.getField<Any?>(root, "mAttachInfo")?.let { ReflectionHelpers.setField(it, "mDrawingTime", now) }
            val params = root.layoutParams as WindowManager.LayoutParams
            canvas.save()
            // Each window is placed by its layout params' x and y alone, so gravity is not
            // applied, unlike Android's window manager, which reads x and y as offsets from the
            // edge that the gravity names.
            canvas.translate(params.x.toFloat(), params.y.toFloat())
            root.draw(canvas)
            canvas.restore()
        }
        return frame
    }

    /**
     * A finger put down at [from] (screen pixels), moved to [to] over [ms] and lifted, one event a frame. The system hands
     * each event to the topmost window under it, as Android's input dispatcher does. The finger is held [ms] on every clock
     * the UI reads: the looper's (event times, frames) and real time (Compose times its long press with coroutine delays).
     */
    fun press(from: PointF, to: PointF, ms: Long, idle: (Long) -> Unit) {
        val down = SystemClock.uptimeMillis()
        val real = System.nanoTime()
        fun send(action: Int, p: PointF) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p.x, p.y, 0).apply { source = InputDevice.SOURCE_TOUCHSCREEN }
            ShadowUiAutomation.injectInputEvent(event)
            event.recycle()
        }
        send(MotionEvent.ACTION_DOWN, from)
        val steps = maxOf(1L, ms / 16)
        for (i in 1..steps) {
            idle(16)
            Thread.sleep(maxOf(0L, i * 16 - (System.nanoTime() - real) / 1_000_000))
            idle(0)   // what came due meanwhile (a long press's timeout) runs before the next event
            if (from != to) send(MotionEvent.ACTION_MOVE, PointF(from.x + (to.x - from.x) * i / steps, from.y + (to.y - from.y) * i / steps))
        }
        send(MotionEvent.ACTION_UP, to)
    }

    /** The user goes to the home screen: the activity pauses and stops, and the system ranks the process as cached. */
    fun home(controller: ActivityController<out Activity>) {
        // No onSaveInstanceState runs here, unlike Android, which saves an activity's state as it
        // stops when the user goes home.
        controller.pause().stop()
        rank(RunningAppProcessInfo.IMPORTANCE_CACHED)
    }

    /** The user comes back to the app: the process is in the foreground again and the activity restarts and resumes. */
    fun open(controller: ActivityController<out Activity>) {
        rank(RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
        controller.restart().resume()
    }

    private fun rank(importance: Int) = shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(
        RunningAppProcessInfo(app.packageName, Process.myPid(), arrayOf(app.packageName)).also { it.importance = importance }))

    /**
     * The user answers the system's permission dialog over [controller]'s activity: all of its request granted or denied.
     * The dialog is the activity that `Activity.requestPermissions` started for its result; its answer goes back as that
     * result, through the activity's own dispatch.
     */
    fun answerPermissions(controller: ActivityController<out Activity>, grant: Boolean) {
        val activity = controller.get()
        val request = shadowOf(activity).peekNextStartedActivityForResult()?.intent?.takeIf { it.action == PackageManager.ACTION_REQUEST_PERMISSIONS }
            ?: error("no permission request is waiting for an answer")
        shadowOf(activity).nextStartedActivityForResult   // the dialog closes with its answer
        val names = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!
        // Every name in the request is granted or denied as asked, whether or not the manifest
        // declares it, unlike Android, which always denies a permission that the manifest does not
        // declare.
        if (grant) shadowOf(app).grantPermissions(*names)
        else {
            shadowOf(app).denyPermissions(*names)
            names.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }   // after a first refusal
        }
        // the dialog's activity covered the app's; its answer arrives as the app's activity comes back
        controller.pause()
        val results = IntArray(names.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent()
            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names).putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results))
        controller.resume()
    }

    /** The share sheet: another app shares [files] (as its content URIs) of MIME [type] with the app's activity [name]. */
    fun share(name: String, type: String, files: List<File>): ActivityController<Activity> {
        val uris = files.map { file ->
            Uri.parse("content://rnhost.sharing/${Uri.encode(file.name)}").also { shadowOf(app.contentResolver).registerInputStreamSupplier(it) { file.inputStream() } }
        }
        val intent = Intent(if (uris.size == 1) Intent.ACTION_SEND else Intent.ACTION_SEND_MULTIPLE).setType(type)
            .setClassName(app, if (name.startsWith(".")) app.packageName + name else name).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (uris.size == 1) intent.putExtra(Intent.EXTRA_STREAM, uris[0]) else intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(uris))
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
    }

    private var messages = 0

    /**
     * Firebase delivering `{"token": ...}` (a new token) or a message (`data` keys as they are, `notification` keys as
     * `gcm.n.*`) to the manifest's messaging service; returns the notifications posted meanwhile.
     */
    fun push(push: JSONObject): List<String> {
        val intent = if (push.has("token")) Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", push.getString("token"))
        else Intent("com.google.android.c2dm.intent.RECEIVE").apply {
            putExtra("google.message_id", "m${++messages}")
            push.optJSONObject("data")?.let { data -> data.keys().forEach { putExtra(it, data.getString(it)) } }
            push.optJSONObject("notification")?.let { n -> putExtra("gcm.n.e", "1"); n.keys().forEach { putExtra("gcm.n.$it", n.getString(it)) } }
        }
        val service = app.packageManager.queryIntentServices(Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.packageName), 0)
            .single().serviceInfo.name
        @Suppress("UNCHECKED_CAST")
        val messaging = Robolectric.buildService(Class.forName(service) as Class<com.google.firebase.messaging.FirebaseMessagingService>, intent).create().get()
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val before = notifications.allNotifications
        messaging.handleIntent(intent)
        return notifications.allNotifications.filter { n -> before.none { it === n } }.map { n ->
            "${n.extras.getCharSequence("android.title")}: ${n.extras.getCharSequence("android.text")} (${n.contentIntent?.let { shadowOf(it).savedIntent.data }})"
        }
    }
}

/**
 * An activity whose current focus is its window's focused view, as on a device (Robolectric's gives what a test set); it
 * keeps [ShadowSplashScreen]'s system splash, the activity shadow it replaces.
 */
@Implements(Activity::class)
class ShadowWindowFocusActivity : ShadowSplashScreen() {
    @RealObject private lateinit var activity: Activity
    @Implementation override fun getCurrentFocus(): View? = activity.window?.currentFocus
}

/** The input method: it hides the soft keyboard only for the token of a window on the screen (a detached view has none), as on a device. */
@Implements(InputMethodManager::class)
class ShadowWindowInputMethodManager : ShadowInputMethodManager() {
    @Implementation override fun hideSoftInputFromWindow(windowToken: IBinder?, flags: Int, resultReceiver: ResultReceiver?): Boolean =
        windowToken != null && WindowManagerGlobal.getInstance().windowViews.any { it.windowToken == windowToken } &&
            super.hideSoftInputFromWindow(windowToken, flags, resultReceiver)
}
