package com.rentetor

/**
 * Prop names; each must match the key the view's props are sent under.
 */
private const val PROP_PLACEMENT_ID = "placementId"
private const val PROP_TRANSLATION_RESOURCES = "translationResources"
private const val PROP_THEME = "theme"
