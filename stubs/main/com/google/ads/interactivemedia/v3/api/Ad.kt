// Stand-in for the IMA SDK's ad (com.google.ads.interactivemedia.v3): the fields the pool logs.
package com.google.ads.interactivemedia.v3.api

interface Ad {
  val adId: String
  val title: String
  val adSystem: String
  val contentType: String
  val duration: Double
  val isSkippable: Boolean
  val skipTimeOffset: Double
  val advertiserName: String?
  val surveyUrl: String?
  val dealId: String?
}
