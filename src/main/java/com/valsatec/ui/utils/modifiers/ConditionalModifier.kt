/*
 * Appends the chain built by ifTrue only when condition holds; otherwise the receiver is returned
 * unchanged.
 */
package com.valsatec.ui.utils.modifiers

import androidx.compose.ui.Modifier

fun Modifier.conditional(condition: Boolean, ifTrue: Modifier.() -> Modifier): Modifier {
    return if (condition) {
        then(ifTrue.invoke(Modifier))
    } else {
        this
    }
}
