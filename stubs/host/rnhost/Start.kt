// Stand-in for React Native's host (Hermes/JSI/Fabric/JNI cannot run on the JVM): see README, "Stand-ins".
package rnhost

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.facebook.react.ReactApplication
import com.facebook.react.bridge.JavaOnlyArray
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * The app's start, standing in for JS: boots MainApplication and MainActivity, then runs the steps
 * of -Dscript=<json file> in order and prints what JS receives ("JS <- ...").
 * Steps: {"call": "Module.method", "args": [...]}; {"mount": "Component", "id": "name", "props": {...}, "width": dp, "height": dp};
 * {"update": "name", "props": {...}}; {"command": "name", "name": "cmd", "args": [...]}; {"wait": ms};
 * {"screenshot": "file.png"}. Without -Dscript it does nothing.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class Start {
    @Test fun start() {
        val path = System.getProperty("script") ?: return println("start: no -Dscript, nothing to do")
        val steps = JSONObject(File(path).readText()).getJSONArray("steps")
        // frames every 16 ms of looper time, as a display gives them (a frame callback that posts the next one,
        // like the FPS meter's, would otherwise keep the looper busy forever)
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val controller = AppRun.start()
        val activity = controller.get()
        val host = StandInReactHost.current!!
        println("start: modules ${host.moduleNames}")
        println("start: view managers ${host.viewManagerNames}")
        val views = HashMap<String, Pair<ViewManager<View, *>, View>>()
        var tag = 2
        for (i in 0 until steps.length()) {
            val step = steps.getJSONObject(i)
            println("start: step $step")
            runCatching {
                when {
                    step.has("call") -> {
                        val (module, method) = step.getString("call").split(".", limit = 2)
                        JsCalls.invoke(host.module(module), method, step.optJSONArray("args") ?: JSONArray())
                    }
                    step.has("mount") -> {
                        @Suppress("UNCHECKED_CAST")
                        val vm = host.viewManager(step.getString("mount")) as ViewManager<View, *>
                        val view = HostReactContext.createView(vm, tag, host.themedContext(activity), props(step))
                        tag += 2
                        val d = activity.resources.displayMetrics.density
                        fun size(key: String) = if (step.has(key)) (step.getDouble(key) * d).toInt() else ViewGroup.LayoutParams.MATCH_PARENT
                        activity.findViewById<FrameLayout>(android.R.id.content).addView(view, FrameLayout.LayoutParams(size("width"), size("height")))
                        views[step.optString("id", step.getString("mount"))] = vm to view
                    }
                    step.has("update") -> views.getValue(step.getString("update")).let { (vm, v) -> vm.updateProperties(v, props(step)) }
                    step.has("command") -> views.getValue(step.getString("command")).let { (vm, v) ->
                        vm.receiveCommand(v, step.getString("name"), JsCalls.toArray(step.optJSONArray("args") ?: JSONArray()))
                    }
                    step.has("wait") -> idle(step.getLong("wait"))
                    step.has("screenshot") -> {
                        idle(50)
                        val decor = activity.window.decorView
                        val bmp = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888).also { decor.draw(Canvas(it)) }
                        File(step.getString("screenshot")).apply { parentFile?.mkdirs() }.outputStream().use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
                        println("start: screenshot -> ${step.getString("screenshot")}")
                    }
                }
            }.onFailure { e -> println("start: step failed: ${generateSequence(e) { it.cause }.last()}") }
            idle(0)
        }
        controller.pause().stop()
        idle(0)
        println("start: ${JsRecorder.calls.size} calls recorded")
    }

    private fun props(step: JSONObject) = ReactStylesDiffMap(JsCalls.toMap(step.optJSONObject("props") ?: JSONObject()))

    private fun idle(ms: Long) = AppRun.idle(ms)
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
        JsCalls.invoke(host.module(module), method, JSONArray(args))
        idle()
        return JsRecorder.calls.drop(before)
    }

    /** Lets the main looper run [ms] of its time while background threads run in real time. */
    fun idle(ms: Long = 0) {
        val looper = shadowOf(Looper.getMainLooper())
        var left = ms
        do {
            looper.idle()
            if (left > 0) { Thread.sleep(8); looper.idleFor(Duration.ofMillis(16)) }
            left -= 16
        } while (left > 0)
    }
}
