/*
 * Uppercases only the first character and returns an empty string unchanged.
 */
package com.valsatec.utils

fun String.capitalizeFirstChar() = replaceFirstChar { it.uppercaseChar() }
