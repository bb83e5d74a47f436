/*
 * Runs optional pause and resume callbacks, with the event's LifecycleOwner as receiver, while the
 * caller stays in composition. A DisposableEffect adds one observer to the current
 * LocalLifecycleOwner's lifecycle and removes it on dispose or when that lifecycle changes.
 * Callbacks are read through rememberUpdatedState, so each event calls the newest lambdas without
 * re-registering. Remembered flags let the first pause or first resume be skipped.
 */
package com.valsatec.ui.utils.effects

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.valsatec.utils.LogFactory

@Composable
fun UseLifecycleEffect(
    name: String = "UnnamedLifecycleEffect",
    shouldRunOnFirstPause: Boolean = true,
    onPause: (LifecycleOwner.() -> Unit)? = null,
    shouldRunOnFirstResume: Boolean = false,
    onResume: (LifecycleOwner.() -> Unit)? = null
) {
    val log = LogFactory(tag = "UseLifecycleEffect.", messagePrefixGetter = { "$name." })

    log { "composing | shouldRunOnFirstPause: $shouldRunOnFirstPause, isOnPausePresent: ${onPause !== null}, shouldRunOnFirstResume: $shouldRunOnFirstResume, isOnResumePresent: ${onResume !== null}" }

    val lifecycle = LocalLifecycleOwner.current.lifecycle
    // Unkeyed remember keeps these flags across recompositions and lifecycle changes; once true
    // they stay true.
    val didPause = remember { mutableStateOf(false) }
    val didResume = remember { mutableStateOf(false) }
    val actualOnPause = rememberUpdatedState(onPause)
    val actualOnResume = rememberUpdatedState(onResume)

    // Keyed on the lifecycle only, so the shouldRunOnFirst flags captured here change only when
    // the lifecycle does.
    DisposableEffect(lifecycle) {
        val observer = object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                val prefix = "onPause(...) | shouldRunOnFirstPause: $shouldRunOnFirstPause, didPause: ${didPause.value}"

                log { prefix }

                super.onPause(owner)

                // With shouldRunOnFirstPause false, pause one is skipped and pause two onward run
                // the callback; with the default true, every pause runs it.
                if (!shouldRunOnFirstPause && !didPause.value) {
                    log { "$prefix skipping onPause invocation (it's first pause)" }
                } else {
                    val onPause = actualOnPause.value

                    if (onPause != null) {
                        log { "$prefix invoking onPause" }
                        owner.onPause()
                    } else {
                        log { "$prefix onPause is not present, skipping invocation" }
                    }
                }

                // Set whether or not the callback ran, so only the first event can ever be
                // skipped.
                didPause.value = true
            }

            override fun onResume(owner: LifecycleOwner) {
                val prefix = "onResume(...) | shouldRunOnFirstResume: $shouldRunOnFirstResume, didResume: ${didResume.value}"

                log { prefix }

                super.onResume(owner)

                // With the default false, the resume dispatched right after addObserver on an
                // already resumed lifecycle is skipped; later resumes run.
                if (!shouldRunOnFirstResume && !didResume.value) {
                    log { "$prefix skipping onResume invocation (it's first resume)" }
                } else {
                    val onResume = actualOnResume.value

                    if (onResume != null) {
                        log { "$prefix invoking onResume" }
                        owner.onResume()
                    } else {
                        log { "$prefix onResume is not present, skipping invocation" }
                    }
                }

                didResume.value = true
            }
        }

        log { "adding Observer" }

        lifecycle.addObserver(observer)
        onDispose {
            log { "removing Observer" }
            lifecycle.removeObserver(observer)
        }
    }
}
