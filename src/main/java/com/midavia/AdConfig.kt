/*
 * Holds a video's ad settings; a null or empty vastAdUrl means no ads are set up.
 */
package com.midavia

data class AdConfig(
  val vastAdUrl: String?
)
