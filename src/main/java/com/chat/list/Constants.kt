/*
 * Declares a fixed width in dp, visible only inside this module.
 */
package com.chat.list

import androidx.compose.ui.unit.dp

internal val MESSAGE_WIDTH = 261.dp
