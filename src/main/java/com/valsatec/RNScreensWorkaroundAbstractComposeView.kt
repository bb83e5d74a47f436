/*
 * Hosts Compose content that follows its own LifecycleRegistry, installed as the view-tree
 * lifecycle owner, instead of the lifecycle found through the window. On the first attach where
 * the React context's current activity is a LifecycleOwner, every event from that activity's
 * lifecycle is forwarded into the registry, and later attaches change nothing. The composition is
 * disposed when the registry reaches DESTROYED, which happens through a forwarded ON_DESTROY or
 * through destroy(). destroy() also unhooks both observers.
 */
package com.valsatec

import androidx.compose.ui.platform.AbstractComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.setViewTreeLifecycleOwner
import com.facebook.react.bridge.ReactContext
import kotlin.math.floor

abstract class RNScreensWorkaroundAbstractComposeView(reactContext: ReactContext) :
  AbstractComposeView(reactContext) {

  /**
   * Random whole number from 0 to 9999, held as a Double and used only to tell instances apart in
   * log lines.
   */
  private val id = floor(Math.random() * 10_000)
  protected abstract val log: (getMessage: () -> String) -> Unit

  /**
   * The getter reads innerLifecycleRegistry on each access, so this owner can exist before the
   * registry it exposes is built.
   */
  private val lifecycleOwner = object : LifecycleOwner {
    override val lifecycle: Lifecycle
      get() = innerLifecycleRegistry
  }
  /**
   * Closure that captures the activity's owner; it stays null until attach setup succeeds, so
   * destroy() skips the removal before then.
   */
  private var removeLifecycleOwnerObserver: (() -> Unit)? = null
  private var isLifecycleSetup: Boolean = false
  private fun removeInnerLifecycleRegistryObserver() {
    log { "removeInnerLifecycleRegistryObserver()" }
    innerLifecycleRegistry.removeObserver(innerLifecycleRegistryObserver)
  }

  private val innerLifecycleRegistryObserver: LifecycleEventObserver =
    LifecycleEventObserver { _, event -> log { "[id: $id] innerLifecycleRegistry onStateChanged($event)" } }

  /**
   * Declared after innerLifecycleRegistryObserver because property initializers run in order, and
   * an earlier position would register an uninitialized observer.
   */
  private val innerLifecycleRegistry: LifecycleRegistry = LifecycleRegistry(lifecycleOwner).also {
    it.addObserver(innerLifecycleRegistryObserver)
  }

  private val lifecycleOwnerObserver: LifecycleEventObserver =
    LifecycleEventObserver { _, event ->
      log { "[id: $id] lifecycleOwner.observer.onStateChanged(event: $event)" };
      // handleLifecycleEvent moves the registry to the state that follows the event; for example,
      // the activity's ON_STOP drops the registry to CREATED.
      innerLifecycleRegistry.handleLifecycleEvent(event)
    }

  init {
    println("[id: $id] RNScreensWorkaroundAbstractComposeView.init()")
    // Disposal is tied to the inner registry, so the composition ends only when the registry
    // reaches DESTROYED.
    setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnLifecycleDestroyed(lifecycleOwner))

    setViewTreeLifecycleOwner(lifecycleOwner)
  }

  override fun onAttachedToWindow() {
    log { "[id: $id] onAttachedToWindow" }
    super.onAttachedToWindow()

    // IGNORE NEXT onAttachedToWindow events
    if (isLifecycleSetup) return

    // IGNORE nulls & non lifecycleOwners
    val lifecycleOwner: LifecycleOwner? =
      (context as? ReactContext)?.currentActivity as? LifecycleOwner
    if (lifecycleOwner == null) return

    // Set only after an owner is found, so an attach without an activity owner leaves setup to be
    // tried again on the next attach.
    isLifecycleSetup = true

    log { "[id: $id] adding LifecycleOwner.lifecycle Observer" }
    lifecycleOwner.lifecycle.addObserver(lifecycleOwnerObserver)

    this.removeLifecycleOwnerObserver = {
      log { "removeLifecycleOwnerObserver()" }
      lifecycleOwner.lifecycle.removeObserver(lifecycleOwnerObserver)
    }
  }

  fun destroy() {
    log { "[id: $id] destroy" }
    // ON_DESTROY is sent before the observers are removed, so the DisposeOnLifecycleDestroyed
    // strategy sees the registry reach DESTROYED.
    this.innerLifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    this.removeLifecycleOwnerObserver?.invoke();
    this.removeInnerLifecycleRegistryObserver();

    this.disposeComposition()
  }
}
