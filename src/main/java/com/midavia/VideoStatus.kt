/*
 * Three playback states; getByValue maps an ordinal back to its status, or null when out of range.
 */
package com.midavia

enum class VideoStatus {
  INACTIVE,
  ACTIVE,
  STANDBY;

  companion object {
    private val VALUES = entries.toTypedArray()

    fun getByValue(value: Int): VideoStatus? {
      for (status in VALUES) {
        if (status.ordinal == value) {
          return status
        }
      }
      return null
    }
  }
}
