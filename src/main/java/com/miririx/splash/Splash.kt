/*
 * Shows the system splash screen and, once it is ready to exit, covers it with a looping Lottie
 * animation. It fades the splash out only when two things are both true: close was requested
 * through hideSplash, and an animation loop ended (or failed, or an immediate hide was asked for).
 * The flags splashCloseRequested and animationEnded gate the closing lambda, which is stored in
 * splashCleaner. Either event can trigger the close, in any order. After the fade, finallyHidden
 * is set, a "nativeSplashState" event carrying "hidden" is sent to JS, and the stored callback
 * runs once.
 */
package com.miririx.splash

import android.animation.Animator
import android.os.Build
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.core.splashscreen.SplashScreenViewProvider

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.RenderMode
import com.facebook.react.bridge.Callback
import com.miririx.MiriRixModule

/**
 * backgroundColor is a color resource ID, resolved through ContextCompat.getColor.
 */
class Splash(private val backgroundColor: Int) {
  var finallyHidden = false
    private set
  private var onSplashRemoved: Callback? = null
  private var animationEnded = false
  private var splashCloseRequested = false
  /**
   * Stays null until the exit listener has run, and is cleared again once the fade starts, so that
   * later triggers cannot start a second fade.
   */
  private var splashCleaner: (() -> Unit)? = null

  fun init(activity: AppCompatActivity) {
    val splash = this

    val splashScreen = activity.installSplashScreen()

    // Runs when the system splash can exit; a hideSplash call before this point only sets the
    // flags.
    splashScreen.setOnExitAnimationListener { splashScreenProvider ->
      val splashScreenView = splashScreenProvider.view as ViewGroup

      val animationView = LottieAnimationView(activity)
      animationView.setBackgroundColor(
        ContextCompat.getColor(
          activity,
          backgroundColor,
        ))
      animationView.repeatCount = LottieDrawable.INFINITE
      splashScreenView.addView(
        (animationView),
        FrameLayout.LayoutParams(
          FrameLayout.LayoutParams.MATCH_PARENT,
          FrameLayout.LayoutParams.MATCH_PARENT,
        ))

      // Disable forced dark mode for the animation view
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        animationView.setForceDarkAllowed(false)
      }

      animationView.setAnimation("splashAnim.json")
      animationView.setRenderMode(RenderMode.SOFTWARE)

      animationView.addAnimatorListener(
        object : Animator.AnimatorListener {
          override fun onAnimationEnd(animation: Animator) {
            splash.onAnimationEnded()
          }

          override fun onAnimationCancel(animation: Animator) {}

          // The animation loops forever, so a finished loop counts as the end
          override fun onAnimationRepeat(animation: Animator) {
            splash.onAnimationEnded()
          }

          override fun onAnimationStart(animation: Animator) {}
        })
      // A failed animation load counts as an ended animation, so the splash can still close.
      animationView.setFailureListener { e ->
        println("Error lottie animation")
        e.printStackTrace()
        splash.onAnimationEnded()
      }

      animationView.playAnimation()

      val closingAnim: () -> Unit = {
        if (splash.splashCloseRequested && splash.animationEnded) {
          splash.splashCleaner = null
          // Stops further loop repeats from calling back into onAnimationEnded.
          animationView.removeAllAnimatorListeners()

          // A 250 ms fade. Both the end path and the cancel path remove the window and invoke the
          // callback.
          splashScreenView
            .animate()
            .alpha(0f)
            .setDuration(250)
            .setListener(
              object : Animator.AnimatorListener {
                override fun onAnimationEnd(animation: Animator) {
                  splash.removeSplashWindow(splashScreenProvider)
                  splash.onSplashRemoved?.invoke()
                  // Cleared after use, because a React Native Callback may be invoked only once.
                  splash.onSplashRemoved = null
                }

                override fun onAnimationCancel(animation: Animator) {
                  splash.removeSplashWindow(splashScreenProvider)
                  splash.onSplashRemoved?.invoke()
                  splash.onSplashRemoved = null
                }

                override fun onAnimationRepeat(animation: Animator) {}

                override fun onAnimationStart(animation: Animator) {}
              })
            .start()
        }
      }

      splash.splashCleaner = closingAnim

      // Covers a hideSplash call that arrived before this exit listener existed.
      if (splash.splashCloseRequested) {
        closingAnim()
      }
    }
  }

  /**
   * Setting immediately marks the animation as ended, so the close does not wait for a loop to
   * finish.
   */
  fun hideSplash(immediately: Boolean, onSplashRemoved: Callback?) {
    this.onSplashRemoved = onSplashRemoved
    splashCloseRequested = true
    if (immediately) {
      animationEnded = true
    }
    splashCleaner?.let { it() }
  }

  internal fun onAnimationEnded() {
    animationEnded = true
    if (splashCloseRequested) {
      splashCleaner?.let { it() }
    }
  }

  private fun removeSplashWindow(splashScreenProvider: SplashScreenViewProvider) {
    splashScreenProvider.remove()
    finallyHidden = true
    // If React is not ready yet, sendEvent queues this event.
    MiriRixModule.sendEvent("nativeSplashState", "hidden")
  }
}
