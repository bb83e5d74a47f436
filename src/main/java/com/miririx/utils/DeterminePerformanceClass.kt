/*
 * Works out a device tier from 1 to 4 once and caches it in a top-level variable, so later calls
 * return the cached tier without reading anything again. It takes the media performance class from
 * DefaultDevicePerformance first and uses the Play services reader only when the first gives no
 * positive value. A failure to create or read either reader counts as having no reading. The raw
 * class is then mapped to a tier by comparing it with Android SDK version codes.
 */
package com.miririx.utils

import android.content.Context
import android.os.Build
import androidx.core.performance.DefaultDevicePerformance
import androidx.core.performance.play.services.PlayServicesDevicePerformance

private const val NOT_DETERMINED_PERFORMANCE_CLASS = -1
/**
 * Cached tier; it stays at the -1 sentinel until a call gets past the mapping step.
 */
private var _determinedPerformanceClass: Int = NOT_DETERMINED_PERFORMANCE_CLASS

fun determinePerformanceClass(context: Context): Int {
  println("determinePerformanceClass() | current determinedPerformanceClass: $_determinedPerformanceClass")

  if (_determinedPerformanceClass != NOT_DETERMINED_PERFORMANCE_CLASS) {
    return _determinedPerformanceClass
  }

  val deviceReportedPerformance = DefaultDevicePerformance()
  // Set to null when construction throws, so the reads below skip this source.
  val playServicesReportedPerformance = try {
    // fall back to null if the play services reader can't be created
    PlayServicesDevicePerformance(context)
  } catch (e: Exception) {
    println("determinePerformanceClass() | Error accessing PlayServicesDevicePerformance: ${e.message}")
    null
  }

  // Stays 0 when neither source reports a positive value or when reading throws.
  var rawPerformanceClass = 0;

  try {
    /**
     * check both performance classes
     * use the valid reading
     * default to the `deviceReportedPerformance.mediaPerformanceClass`
     * or
     * to the `playServicesReportedPerformance.mediaPerformanceClass`
     */
    if (deviceReportedPerformance.mediaPerformanceClass > 0) {
      rawPerformanceClass = deviceReportedPerformance.mediaPerformanceClass
    } else if (playServicesReportedPerformance != null && playServicesReportedPerformance.mediaPerformanceClass > 0) {
      rawPerformanceClass = playServicesReportedPerformance.mediaPerformanceClass
    }
  } catch (e: Exception) {
    println("determinePerformanceClass() | Error getting rawPerformanceClass: ${e.message}")
  }

  // Thresholds are checked from highest to lowest. For example, a raw value of 33 (TIRAMISU) fails
  // the VANILLA_ICE_CREAM check and gives 3, 31 gives 2, and 0 or 30 falls through to 1.
  _determinedPerformanceClass = when {
    /**
     * performanceClass should be normalized 1 - 4
     */
    rawPerformanceClass >= Build.VERSION_CODES.VANILLA_ICE_CREAM -> 4
    rawPerformanceClass >= Build.VERSION_CODES.TIRAMISU -> 3
    rawPerformanceClass >= Build.VERSION_CODES.S -> 2
    else -> 1
  }

  /**
   * Only if neither deviceReportedPerformance nor playServicesReportedPerformance
   * have a valid reading set to performance class `1`
   */
  if (rawPerformanceClass == 0) {
    _determinedPerformanceClass = 1
  }

  println(
    "determinePerformanceClass() | " +
      "deviceReportedPerformance: ${deviceReportedPerformance.mediaPerformanceClass}, " +
      "playServicesReportedPerformance: ${playServicesReportedPerformance?.mediaPerformanceClass ?: "null"}" +
      ", determinedPerformanceClass: $_determinedPerformanceClass"
  )

  return _determinedPerformanceClass
}
