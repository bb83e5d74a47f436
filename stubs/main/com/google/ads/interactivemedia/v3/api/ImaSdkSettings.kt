// Stand-in for the IMA SDK's settings (com.google.ads.interactivemedia.v3): the ad language only.
package com.google.ads.interactivemedia.v3.api

class ImaSdkSettings {
  var language: String = "en"
}
