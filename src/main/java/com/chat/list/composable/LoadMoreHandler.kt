/*
 * Shows a centered progress spinner at one end of the chat list while the shared chat state
 * reports loading toward that end.
 */
package com.chat.list.composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.chat.list.composable.stateMachine.ChatState

@Composable
fun LoadMoreHandler(
    isBefore: Boolean,
    loadingState: State<ChatState>
) {
    val state = loadingState.value
    // isBefore picks which end this call serves; the top end matches only BeforeLoading.
    val shouldLoadBefore = isBefore && state == ChatState.BeforeLoading
    // An AfterLoading state flagged silent shows no spinner, so such loads give no visual
    // feedback.
    val shouldLoadAfter = !isBefore && state is ChatState.AfterLoading && !state.silent

    // In every other state nothing is emitted, so the slot takes no space.
    if (shouldLoadBefore || shouldLoadAfter) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 40.dp)
                .padding(bottom = 8.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top
        ) {
            CircularProgressIndicator()
        }
    }
}
