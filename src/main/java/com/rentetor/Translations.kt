/*
 * Ad texts and default content links, read from the translation JSON keys of the same names.
 */
package com.rentetor

data class Translations(
    val buttonText: String,
    val defaultTitleText: String,
    val defaultDescriptionText: String,
    val defaultIconUrl: String,
    val defaultMediaUrl: String,
    val defaultButtonDeeplink: String,
)
