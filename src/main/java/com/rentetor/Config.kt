/*
 * Carries a style resource id, placement id and ad texts; data-class equality drives change
 * detection.
 */
package com.rentetor

data class Config(
    val theme: Int,
    val placementId: String,
    val translations: Translations
)
