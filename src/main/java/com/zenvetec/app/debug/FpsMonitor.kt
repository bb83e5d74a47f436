/*
 * Counts Choreographer frames and writes the rate to a TextView. The rate is computed about every
 * 300 ms. init must supply the view before start has any effect. start re-arms the callback, and
 * doFrame posts itself again on each frame until stop removes it. release also drops the view.
 */
package com.zenvetec.app.debug

import android.view.Choreographer
import android.widget.TextView

import com.zenvetec.app.R

private const val INTERVAL_NS = 300_000_000

class FPSMonitor : Choreographer.FrameCallback {
  private var display: TextView? = null
  private var frameCount = 0
  private var lastFrameTimeNanos: Long = 0

  override fun doFrame(frameTimeNanos: Long) {
    when (lastFrameTimeNanos) {
      // The first frame after construction only records a baseline timestamp.
      0L -> lastFrameTimeNanos = frameTimeNanos
      else -> {
        val elapsed = frameTimeNanos - lastFrameTimeNanos
        frameCount += 1
        if (elapsed >= INTERVAL_NS) {
          // Example: 18 frames over 300,000,000 ns gives 18 * 1e9 / 3e8 = 60.
          val fps = (frameCount * 1000000000.0 / elapsed).toInt()
          frameCount = 0
          lastFrameTimeNanos = frameTimeNanos
          display?.let {
            it.text = it.context.getString(R.string.current_fps, fps.toString())
          }
        }
      }
    }
    Choreographer.getInstance().postFrameCallback(this)
  }

  fun init(display: TextView) {
    this.display = display
  }

  fun release() {
    stop()
    display = null
  }

  fun start() {
    // Removing first keeps the callback from being queued twice when start is called repeatedly.
    stop()
    display ?: return
    Choreographer.getInstance().postFrameCallback(this)
  }

  fun stop() {
    Choreographer.getInstance().removeFrameCallback(this)
  }
}
