// Stand-in for androidx.core:core-performance-play-services, which no registry serves here: see README.
package androidx.core.performance.play.services

import android.content.Context

/** Google Play services' reading of the media performance class: there are no Play services here, so no reading (0). */
class PlayServicesDevicePerformance(context: Context) {
    val mediaPerformanceClass: Int = 0
}
