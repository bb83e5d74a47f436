// Stand-in for the IMA SDK's ad error (com.google.ads.interactivemedia.v3): the one error an empty ad response gives.
package com.google.ads.interactivemedia.v3.api

class AdError(val errorType: AdErrorType, val errorCode: AdErrorCode, message: String) : Exception(message) {
  /**
   * Only LOAD exists here; the IMA SDK also has PLAY errors.
   */
  enum class AdErrorType { LOAD }

  enum class AdErrorCode(val errorNumber: Int) { VAST_EMPTY_RESPONSE(1009) }
}
