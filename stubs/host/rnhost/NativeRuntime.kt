// Stand-in for the device's process start (tests and the start): see README, "Stand-ins".
package rnhost

import android.graphics.Bitmap
import org.robolectric.annotation.GraphicsMode
import org.robolectric.config.ConfigurationRegistry
import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import java.nio.ByteBuffer

/**
 * The native runtime sets up its JNI class references (FileDescriptor and the NIO buffers) when a native call first
 * needs them. Reached first from two threads at once (two images decoding on worker threads), it can set them up with
 * the other thread's JNIEnv, and the process aborts ("Class not found: java/nio/FloatBuffer"). On a device the runtime
 * is set up before the app runs; here Robolectric calls this on the main thread before each native-graphics test and
 * the start, so the set-up happens there (a pixel copy into a buffer needs the references).
 */
class NativeRuntimeSetUp : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        if (ConfigurationRegistry.get(GraphicsMode.Mode::class.java) != GraphicsMode.Mode.NATIVE) return
        DefaultNativeRuntimeLoader.injectAndLoad()
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
    }
}
