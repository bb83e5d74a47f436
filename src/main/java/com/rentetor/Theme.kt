/*
 * PropsReceiver maps Dark to the dark native-ad style and Light to the light one.
 */
package com.rentetor

enum class Theme {
    Dark,
    Light
}
