// Stand-in for androidx.core:core-performance, which no registry serves here: see README.
package androidx.core.performance

import android.os.Build

/** The media performance class the device itself declares (Build.VERSION.MEDIA_PERFORMANCE_CLASS, API 31+), else 0. */
class DefaultDevicePerformance {
    val mediaPerformanceClass: Int =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) Build.VERSION.MEDIA_PERFORMANCE_CLASS else 0
}
