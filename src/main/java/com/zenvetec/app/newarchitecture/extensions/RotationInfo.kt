/*
 * Holds an EXIF-derived rotation in degrees and x/y scale factors, where -1 mirrors.
 */
package com.zenvetec.app.newarchitecture.extensions

data class RotationInfo(
  val hasTransformations: Boolean,
  val rotate: Float,
  val sx: Float,
  val sy: Float
)
