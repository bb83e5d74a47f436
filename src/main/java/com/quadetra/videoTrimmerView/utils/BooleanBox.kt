/*
 * Mutable single-Boolean holder, shareable and changeable by reference.
 */
package com.quadetra.videoTrimmerView.utils

data class BooleanBox(var value: Boolean)
