/*
 * Returns its receiver; reading it after a when makes that when an expression.
 */
package com.chat.utils

val <T> T.exhaustive: T
    get() = this
