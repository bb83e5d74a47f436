// Stand-in for React Native's host (Hermes/JSI/Fabric/JNI cannot run on the JVM): see README, "Stand-ins".
package rnhost

import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import org.json.JSONArray
import org.json.JSONObject

/** Calls a @ReactMethod the way JS would: by module and method name, with JSON arguments. */
object JsCalls {
    fun invoke(module: NativeModule, method: String, args: JSONArray) {
        // codegen specs carry @ReactMethod on the spec's abstract method: look up the class chain
        val annotated = generateSequence<Class<*>>(module.javaClass) { it.superclass }
            .flatMap { c -> c.declaredMethods.filter { it.name == method && it.isAnnotationPresent(ReactMethod::class.java) } }.first()
        val m = module.javaClass.getMethod(method, *annotated.parameterTypes)
        var i = 0
        val values = m.parameterTypes.map { t ->
            when (t) {
                // not PromiseImpl: its reject() builds a WritableNativeMap directly (JNI)
                Promise::class.java -> JsRecorder.proxy(Promise::class.java, label = "${module.name}.$method promise")
                Callback::class.java -> Callback { a -> JsRecorder.record("${module.name}.$method callback(${a.joinToString()})") }
                else -> convert(args.opt(i++), t)
            }
        }
        val result = m.invoke(module, *values.toTypedArray())
        if (m.returnType != Void.TYPE) JsRecorder.record("${module.name}.$method returned $result")
    }

    private fun convert(v: Any?, t: Class<*>): Any? = when {
        v == null || v == JSONObject.NULL -> null
        t == Int::class.javaPrimitiveType || t == Int::class.javaObjectType -> (v as Number).toInt()
        t == Double::class.javaPrimitiveType || t == Double::class.javaObjectType -> (v as Number).toDouble()
        t == Float::class.javaPrimitiveType || t == Float::class.javaObjectType -> (v as Number).toFloat()
        t == Boolean::class.javaPrimitiveType || t == Boolean::class.javaObjectType -> v as Boolean
        t == String::class.java -> v.toString()
        ReadableMap::class.java.isAssignableFrom(t) -> toMap(v as JSONObject)
        ReadableArray::class.java.isAssignableFrom(t) -> toArray(v as JSONArray)
        else -> v
    }
    /**
     * Whole numbers become Double here, as numbers from JS arrive in React Native's maps and
     * arrays, where org.json would hold them as Integer or Long.
     */
    private fun plain(v: Any?): Any? = when (v) {
        is JSONObject -> toMap(v); is JSONArray -> toArray(v); JSONObject.NULL -> null
        is Int -> v.toDouble(); is Long -> v.toDouble(); else -> v
    }
    fun toMap(o: JSONObject): JavaOnlyMap = JavaOnlyMap.of(*o.keys().asSequence().flatMap { k -> sequenceOf(k, plain(o.get(k))) }.toList().toTypedArray())
    fun toArray(a: JSONArray): JavaOnlyArray = JavaOnlyArray.from((0 until a.length()).map { plain(a.get(it)) })
}
