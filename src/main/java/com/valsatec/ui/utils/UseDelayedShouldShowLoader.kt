/*
 * Reports whether a loader should show: true only once condition has stayed true for delayMs,
 * false as soon as condition turns false. Each condition change disposes the old effect,
 * cancelling its pending job first.
 */
package com.valsatec.ui.utils

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@Composable
fun useDelayedShouldShowLoader(
  condition: Boolean,
  delayMs: Long = 100L,
): Boolean {
  val shouldShowLoader = remember { mutableStateOf(false) }
  val loaderJob = remember { mutableStateOf<Job?>(null) }

  val scope = rememberCoroutineScope()

  DisposableEffect(condition) {
    loaderJob.value = scope.launch {
      if (!condition) {
        loaderJob.value?.cancel()
        shouldShowLoader.value = false
        return@launch
      }

      // With the default 100 ms, a condition true for only 80 ms is cancelled here, so the loader
      // never shows.
      delay(delayMs)

      shouldShowLoader.value = true
    }

    onDispose {
      loaderJob.value?.cancel()
    }
  }

  return shouldShowLoader.value
}
