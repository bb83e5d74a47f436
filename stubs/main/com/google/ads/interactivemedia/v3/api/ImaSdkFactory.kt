// Stand-in for the IMA SDK's factory (com.google.ads.interactivemedia.v3; served versions lack initialize): no ad service behind it.
package com.google.ads.interactivemedia.v3.api

import android.content.Context

class ImaSdkFactory private constructor() {
  fun createImaSdkSettings(): ImaSdkSettings = ImaSdkSettings()

  fun initialize(context: Context, settings: ImaSdkSettings) {}

  companion object {
    private val instance = ImaSdkFactory()

    @JvmStatic
    fun getInstance(): ImaSdkFactory = instance
  }
}
