// Stand-in for React Native's host (Hermes/JSI/Fabric/JNI cannot run on the JVM): see README, "Stand-ins".
package rnhost

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.BaseJavaModule
import com.facebook.react.uimanager.ReactStylesDiffMap
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.zenvetec.app.MainActivity
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowView
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start, standing in for JS, Android and the user: boots MainApplication and MainActivity, then runs the steps
 * of -Dscript=<json file> in order and prints what JS receives ("JS <- ...") and what the device shows ("start: ...").
 * Steps (README, "Start the app"): call, constants, mount, update, command, wait, tap, longPress, drag, permissions,
 * media, share, push, background, foreground, screenshot. Without -Dscript it does nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = [ShadowDisplaySurfaceView::class, ShadowDisplayVideoView::class,
    ShadowDeviceMediaPlayer::class, ShadowWindowFocusActivity::class, ShadowWindowInputMethodManager::class,
    ShadowCameraController::class, ShadowCameraRecorder::class])
class Start {
    @Test fun start() {
        val path = System.getProperty("script") ?: return println("start: no -Dscript, nothing to do")
        val steps = JSONObject(File(path).readText()).getJSONArray("steps")
        // frames every 16 ms of looper time, as a display gives them (a frame callback that posts the next one,
        // like the FPS meter's, would otherwise keep the looper busy forever)
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // view animations run while the display draws its frames, and end there (Robolectric's own runner only clears them)
        ShadowView.setUseRealViewAnimations(true)
        VideoHost.installDecoder()
        val controller = AppRun.start()
        idle(16)   // the window's first traversal attaches it; then the window manager focuses it, as the shown activity's window
        controller.windowFocusChanged(true)
        val activity = controller.get()
        val host = StandInReactHost.current!!
        println("start: modules ${host.moduleNames}")
        println("start: view managers ${host.viewManagerNames}")
        shadowOf(activity.getSystemService(InputMethodManager::class.java)).setSoftInputVisibilityHandler { shown ->
            println("start: keyboard ${if (shown) "shown" else "hidden"}")
        }
        val views = HashMap<String, Pair<ViewManager<View, *>, View>>()
        val surface by lazy { FabricSurface(activity).also { activity.findViewById<FrameLayout>(android.R.id.content).addView(it, MATCH_PARENT, MATCH_PARENT) } }
        var tag = 2
        // React Native calls modules on its native modules' queue while the main thread runs on
        fun offMain(work: () -> Unit) = host.context.nativeModulesMessageQueueThread!!.callOnQueue { work() }.let { job -> while (!job.isDone) idle(16); job.get() }
        val density = activity.resources.displayMetrics.density
        // a point given in dp inside a mounted view (or the activity's window), on the screen
        fun point(step: JSONObject, key: String, target: String): PointF {
            val at = step.getJSONArray(key)
            val origin = IntArray(2).also { (if (target == "window") activity.window.decorView else views.getValue(target).second).getLocationOnScreen(it) }
            return PointF(origin[0] + at.getDouble(0).toFloat() * density, origin[1] + at.getDouble(1).toFloat() * density)
        }
        var toasts = ShadowToast.shownToastCount()
        for (i in 0 until steps.length()) {
            val step = steps.getJSONObject(i)
            println("start: step $step")
            runCatching {
                when {
                    step.has("call") -> {
                        val (module, method) = step.getString("call").split(".", limit = 2)
                        offMain { JsCalls.invoke(host.module(module), method, step.optJSONArray("args") ?: JSONArray()) }
                    }
                    step.has("constants") -> offMain {
                        val name = step.getString("constants")
                        JsRecorder.record("$name constants ${(host.module(name) as BaseJavaModule).constants}")
                    }
                    step.has("mount") -> {
                        @Suppress("UNCHECKED_CAST")
                        val vm = host.viewManager(step.getString("mount")) as ViewManager<View, *>
                        val view = HostReactContext.createView(vm, tag, host.themedContext(activity), props(step))
                        tag += 2
                        fun size(key: String) = if (step.has(key)) (step.getDouble(key) * density).toInt() else MATCH_PARENT
                        fun at(key: String) = (step.optDouble(key, 0.0) * density).toInt()
                        // Unlike Fabric's frames from layout in pixels, x and y here are dp times
                        // density (with the xhdpi density of 2, an x of 10 gives 20 px), and a
                        // width or height left out becomes MATCH_PARENT, which fills the surface.
                        surface.frames[view] = Rect(at("x"), at("y"), size("width"), size("height"))
                        surface.addView(view, ViewGroup.LayoutParams(size("width"), size("height")))
                        views[step.optString("id", step.getString("mount"))] = vm to view
                    }
                    step.has("update") -> views.getValue(step.getString("update")).let { (vm, v) -> vm.updateProperties(v, props(step)) }
                    step.has("command") -> views.getValue(step.getString("command")).let { (vm, v) ->
                        vm.receiveCommand(v, step.getString("name"), JsCalls.toArray(step.optJSONArray("args") ?: JSONArray()))
                    }
                    step.has("wait") -> idle(step.getLong("wait"))
                    step.has("tap") -> point(step, "at", step.getString("tap")).let { Device.press(it, it, 50, ::idle) }
                    step.has("longPress") -> point(step, "at", step.getString("longPress")).let { Device.press(it, it, step.optLong("hold", 800), ::idle) }
                    step.has("drag") -> step.getString("drag").let { Device.press(point(step, "from", it), point(step, "to", it), step.optLong("ms", 300), ::idle) }
                    step.has("media") -> println("start: ${DeviceMedia.addFolder(File(step.getString("media")))} files added to the device's media")
                    step.has("permissions") -> Device.answerPermissions(controller, step.getString("permissions") == "grant")
                    step.has("share") -> {
                        val share = Device.share(step.getString("share"), step.getString("type"), step.getJSONArray("files").let { f -> (0 until f.length()).map { File(f.getString(it)) } })
                        println("start: ${step.getString("share")} ${if (share.get().isFinishing) "finished" else "stays open"}")
                    }
                    step.has("push") -> { Device.push(step.getJSONObject("push")).forEach { println("start: notification $it") }; idle(100) }
                    step.has("background") -> { Device.home(controller); idle(1000) }   // the process lifecycle reports it 700 ms after
                    step.has("foreground") -> { Device.open(controller); idle(100) }
                    step.has("screenshot") -> {
                        idle(50)
                        val bmp = Device.drawFrame()
                        File(step.getString("screenshot")).apply { parentFile?.mkdirs() }.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
                        println("start: screenshot -> ${step.getString("screenshot")}")
                    }
                }
            }.onFailure { e -> println("start: step failed: ${generateSequence(e) { it.cause }.last()}") }
            idle(0)
            // activities the app started: Android hands one for MainActivity (singleTask) to the running one
            generateSequence { shadowOf(activity.application).nextStartedActivity }.forEach { intent ->
                println("start: activity started: ${intent.action} ${intent.data ?: ""} ${intent.component?.className ?: ""}")
                if (activity.packageManager.resolveActivity(intent, 0)?.activityInfo?.name == MainActivity::class.java.name) controller.newIntent(intent)
            }
            if (toasts < ShadowToast.shownToastCount()) println("start: toast ${ShadowToast.getTextOfLatestToast()}").also { toasts = ShadowToast.shownToastCount() }
        }
        controller.pause().stop()
        idle(0)
        ShadowView.setUseRealViewAnimations(false)
        println("start: ${JsRecorder.calls.size} calls recorded")
    }

    private fun props(step: JSONObject) = ReactStylesDiffMap(JsCalls.toMap(step.optJSONObject("props") ?: JSONObject()))

    private fun idle(ms: Long) = AppRun.idle(ms, frames = true)
}

/**
 * The surface's root view as Fabric mounts into it: each view is measured at exactly its frame's size (MATCH_PARENT:
 * the surface's) and laid out at its frame, whatever size it would measure itself or asks for. A frame is kept as
 * left, top, width, height.
 */
class FabricSurface(context: Context) : ViewGroup(context) {
    val frames = HashMap<View, Rect>()

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec))
        frames.forEach { (view, frame) -> view.measure(exactly(width(frame)), exactly(height(frame))) }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) =
        frames.forEach { (view, frame) -> view.layout(frame.left, frame.top, frame.left + width(frame), frame.top + height(frame)) }

    private fun width(frame: Rect) = if (frame.right < 0) measuredWidth else frame.right
    private fun height(frame: Rect) = if (frame.bottom < 0) measuredHeight else frame.bottom
    private fun exactly(size: Int) = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
}

/** The app started as the launcher starts it, for tests: MainApplication, then MainActivity created and resumed. */
object AppRun {
    fun start(): org.robolectric.android.controller.ActivityController<MainActivity> {
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { (RuntimeEnvironment.getApplication() as ReactApplication).reactHost }
    }

    val host: StandInReactHost get() = StandInReactHost.current!!

    /** Calls Module.method with JSON arguments, as JS would; returns what JS received meanwhile. */
    fun call(target: String, args: String = "[]"): List<String> {
        val before = JsRecorder.calls.size
        val (module, method) = target.split(".", limit = 2)
        // The module runs on the calling thread, not on the native modules' queue that React
        // Native and the start's call step use.
        JsCalls.invoke(host.module(module), method, JSONArray(args))
        idle()
        return JsRecorder.calls.drop(before)
    }

    /** Lets the main looper run [ms] of its time while background threads run in real time; with [frames], the display draws every 16 ms. */
    fun idle(ms: Long = 0, frames: Boolean = false) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = ms
        do {
            looper.idle()
            // Each 16 ms of looper time is given only 8 ms of real time, so background threads run
            // at about half the pace they would on a device: idle(1000) makes 63 passes and sleeps
            // about 504 ms.
            if (left > 0) { Thread.sleep(8); looper.idleFor(Duration.ofMillis(16)); if (frames) Device.drawFrame() }
            left -= 16
        } while (left > 0)
    }
}
