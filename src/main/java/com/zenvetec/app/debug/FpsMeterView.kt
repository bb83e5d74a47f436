/*
 * Shows the live frame rate as a translucent text view. The owned FPSMonitor writes into the text;
 * the view follows the host activity's lifecycle while it is attached to a window. Monitoring
 * starts on ON_RESUME and stops on ON_PAUSE. The observer is added on attach and removed on
 * detach, so a detached view gets no lifecycle events.
 */
package com.zenvetec.app.debug

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.facebook.react.bridge.ReactContext
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerHelper

class FpsMeterView(context: ThemedReactContext) : AppCompatTextView(context),
  LifecycleEventObserver {
  private val fpsMonitor = FPSMonitor()
  /**
   * Measures with the current size as an unspecified hint, then lays out at the same origin, so a
   * longer or shorter FPS string resizes the view.
   */
  private val measureAndLayout = Runnable {
    measure(
      MeasureSpec.makeMeasureSpec(width, MeasureSpec.UNSPECIFIED),
      MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED)
    )
    layout(left, top, left + measuredWidth, top + measuredHeight)
  }

  init {
    fpsMonitor.init(this)
    alpha = 0.8f
  }

  override fun requestLayout() {
    super.requestLayout()
    // Runs the manual measure and layout on the next loop pass, after this request has been
    // recorded.
    post(measureAndLayout)
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    activityLifecycle?.addObserver(this)
  }

  override fun onDetachedFromWindow() {
    activityLifecycle?.removeObserver(this)
    super.onDetachedFromWindow()
  }

  fun release() {
    fpsMonitor.release()
  }

  override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
    when (event) {
      Lifecycle.Event.ON_RESUME -> {
        fpsMonitor.start()
      }
      Lifecycle.Event.ON_PAUSE -> {
        fpsMonitor.stop()
      }
      else -> {
      }
    }
  }

  /**
   * Null when the view is not attached or the React context's base context is not a
   * LifecycleOwner; the observer is then not registered at all.
   */
  private val activityLifecycle: Lifecycle?
    get() = this.takeIf { isAttachedToWindow }?.let {
      this.reactContext.baseContext as? LifecycleOwner
    }?.let { it.lifecycle }

  private val reactContext: ReactContext
    get() = UIManagerHelper.getReactContext(this)
}
