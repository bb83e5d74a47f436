// Stand-in for React Native's host (Hermes/JSI/Fabric/JNI cannot run on the JVM): see README, "Stand-ins".
package rnhost

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.facebook.react.ReactRootView
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeHost
import com.facebook.react.BaseReactPackage
import com.facebook.react.ReactPackage
import com.facebook.react.ViewManagerOnDemandReactPackage
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.interfaces.fabric.ReactSurface
import com.facebook.react.bridge.queue.MessageQueueThread
import com.facebook.react.bridge.queue.ReactQueueConfiguration
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Proxy
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.FutureTask

/** What JS would have received: every call on a JS module, the UIManager or the EventDispatcher. */
object JsRecorder {
    val calls = CopyOnWriteArrayList<String>()
    fun record(s: String) { calls += s; println("JS <- $s") }

    @Suppress("UNCHECKED_CAST") @JvmOverloads
    fun <T> proxy(type: Class<T>, label: String = type.simpleName, handle: (String, Array<Any?>) -> Any? = { _, _ -> Unit }): T =
        Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { self, m, a ->
            val args = a ?: arrayOf()
            when {
                m.name == "toString" && args.isEmpty() -> "StandIn(${type.simpleName})"
                m.name == "hashCode" && args.isEmpty() -> System.identityHashCode(self)
                m.name == "equals" && args.size == 1 -> self === args[0]
                else -> handle(m.name, args).let { r -> if (r == Unit) { record("$label.${m.name}(${args.joinToString()})"); zero(m.returnType) } else r }
            }
        } as T

    private fun zero(t: Class<*>): Any? = when (t) {
        java.lang.Boolean.TYPE -> false; Integer.TYPE -> 0; java.lang.Long.TYPE -> 0L
        java.lang.Float.TYPE -> 0f; java.lang.Double.TYPE -> 0.0; else -> null
    }
}

/**
 * The queues React Native's host gives its React context when it makes it: the UI queue on the main looper, and the
 * native modules' queue on a thread of its own (where the start calls modules), which also serves as the JS queue.
 */
object HostQueues {
    private const val MODULES = "mqt_v_native"
    private val modulesThread = Executors.newSingleThreadExecutor { Thread(it, MODULES).apply { isDaemon = true } }
    private val ui = queue({ Looper.myLooper() == Looper.getMainLooper() }) { Handler(Looper.getMainLooper()).post(it) }
    private val modules = queue({ Thread.currentThread().name == MODULES }) { modulesThread.execute(it) }
    val config: ReactQueueConfiguration = JsRecorder.proxy(ReactQueueConfiguration::class.java) { name, _ ->
        when (name) { "getUIQueueThread" -> ui; "getNativeModulesQueueThread", "getJSQueueThread" -> modules; else -> Unit }
    }

    /**
     * Only these four calls act; any other MessageQueueThread call is only recorded and gives
     * null, false or zero, so for example quitting the queue stops no thread.
     */
    private fun queue(here: () -> Boolean, post: (Runnable) -> Unit) = JsRecorder.proxy(MessageQueueThread::class.java) { name, args ->
        when (name) {
            "runOnQueue" -> { post(args[0] as Runnable); true }
            "callOnQueue" -> FutureTask(args[0] as Callable<*>).also(post)
            "isOnThread" -> here()
            "assertIsOnThread" -> { check(here()) { args.getOrNull(0) ?: "not on the queue's thread" }; null }
            else -> Unit
        }
    }
}

/** ReactHost stand-in: a surface with an empty root view, lifecycle forwarded to the context. */
class StandInReactHost private constructor(val app: Context, val reactNativeHost: ReactNativeHost) {
    val context = HostReactContext(app).also { com.facebook.react.uimanager.DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(app) }
    var rootView: ReactRootView? = null

    @Suppress("UNCHECKED_CAST")
    val packages: List<ReactPackage> by lazy {    // ReactNativeHost.getPackages() is protected; asked once, as the host does
        ReactNativeHost::class.java.getDeclaredMethod("getPackages").apply { isAccessible = true }.invoke(reactNativeHost) as List<ReactPackage>
    }

    private val created = HashMap<String, NativeModule>()
    private val listed by lazy { packages.filter { it !is BaseReactPackage }.associateWith { it.createNativeModules(context) } }

    /** The module names that the app's packages offer, as JS sees them. */
    val moduleNames: List<String>
        get() = packages.flatMap { p -> if (p is BaseReactPackage) p.getReactModuleInfoProvider().getReactModuleInfos().keys else listed.getValue(p).map { it.name } }

    /** A module by name, created once and initialized, as React Native's host does when JS first asks for it. */
    fun module(name: String): NativeModule = created.getOrPut(name) {
        packages.firstNotNullOfOrNull { p -> if (p is BaseReactPackage) p.getModule(name, context) else listed.getValue(p).firstOrNull { it.name == name } }
            ?.also { it.initialize() } ?: throw IllegalArgumentException("no native module $name")
    }

    /** A module of this type that JS has already asked for, as the host's module registry answers. */
    fun <T> moduleOf(type: Class<T>): T? = created.values.firstOrNull { type.isInstance(it) }?.let { type.cast(it) }

    /** The surface's context that Fabric gives views. */
    fun themedContext(activity: Activity) = themed(context, activity)

    val viewManagerNames: List<String>
        get() = packages.flatMap { p -> if (p is ViewManagerOnDemandReactPackage) p.getViewManagerNames(context) else p.createViewManagers(context).map { it.name } }

    private val managers = HashMap<String, ViewManager<*, *>>()

    /** A view manager by its JS name, created once: one manager serves every view of its component, as in React Native. */
    fun viewManager(name: String): ViewManager<*, *> = managers.getOrPut(name) {
        packages.firstNotNullOfOrNull { p ->
            if (p is ViewManagerOnDemandReactPackage) p.createViewManager(context, name) else p.createViewManagers(context).firstOrNull { it.name == name }
        } ?: throw IllegalArgumentException("no view manager $name")
    }

    /**
     * Other ReactHost calls, such as start, reload or destroy, are only recorded and return null
     * rather than a task, and they start or tear down nothing.
     */
    val reactHost: ReactHost = JsRecorder.proxy(ReactHost::class.java) { name, args ->
        when (name) {
            "createSurface" -> surface(args[0] as Context, args[1] as String)
            "getCurrentReactContext" -> context
            "getLifecycleState" -> context.lifecycleState
            "onHostResume" -> { context.onHostResume(args.getOrNull(0) as Activity?); null }
            "onHostPause" -> { context.onHostPause(); null }
            "onHostDestroy" -> { context.onHostDestroy(); null }
            "onNewIntent" -> { newIntent(args[0] as Intent); null }
            else -> Unit
        }
    }

    /** As React Native's host: a VIEW intent's link goes to JS (Linking's `url` event), then the context hears of the intent. */
    private fun newIntent(intent: Intent) {
        val link = intent.data
        if (intent.action == Intent.ACTION_VIEW && link != null) {
            context.getJSModule(RCTDeviceEventEmitter::class.java).emit("url", JavaOnlyMap.of("url", link.toString()))
        }
        context.onNewIntent(context.currentActivity, intent)
    }

    private fun surface(ctx: Context, appKey: String): ReactSurface {
        val view = ReactRootView(ctx).also { rootView = it }   // ReactDelegate casts surface.view to ReactRootView
        // Every surface reports ID 1 and isRunning true, and its start and stop are only recorded,
        // where Fabric gives each surface its own ID and runs it only once started.
        return JsRecorder.proxy(ReactSurface::class.java) { name, _ ->
            when (name) { "getView" -> view; "getContext" -> ctx; "getModuleName" -> appKey; "isRunning" -> true; "getSurfaceID" -> 1; else -> Unit }
        }
    }

    companion object {
        /** A surface's context as Fabric gives it to views: over [context], with its queues. */
        @JvmStatic fun themed(context: HostReactContext, activity: Activity) =
            com.facebook.react.uimanager.ThemedReactContext(context, activity, "looky", 1).apply { initializeMessageQueueThreads(HostQueues.config) }

        @Volatile var current: StandInReactHost? = null
        /**
         * A new host is made whenever the application context differs from the current host's, and
         * the host argument is ignored while it matches, where DefaultReactHost keeps the first
         * host it made for the whole process.
         */
        @JvmStatic fun get(context: Context, host: ReactNativeHost): ReactHost {
            val app = context.applicationContext
            val c = current
            return (if (c != null && c.app === app) c else StandInReactHost(app, host).also { current = it }).reactHost
        }
    }
}
