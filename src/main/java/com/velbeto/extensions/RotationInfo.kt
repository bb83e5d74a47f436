/*
 * Orientation transform: rotation in degrees, then x and y scale factors.
 */
package com.velbeto.extensions

data class RotationInfo(val hasTransformations: Boolean, val rotate: Float, val sx: Float, val sy: Float)
