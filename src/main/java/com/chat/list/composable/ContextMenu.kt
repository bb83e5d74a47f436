/*
 * Shows a focusable, centred popup holding MessagePopup while props.enabled is true, and calls
 * props.onDismiss on back press or a dismiss request.
 */
package com.chat.list.composable

import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties

@Composable
fun ContextMenu(props: ContextMenuProps) {
    // Returning early removes the popup from composition, so toggling enabled opens and closes it.
    if (!props.enabled) return

    Popup(
        alignment = Alignment.Center,
        offset = IntOffset.Zero,
        properties = PopupProperties(
            focusable = true,
            dismissOnBackPress = true,
        ),
        onDismissRequest = props.onDismiss,
    ) {
        MessagePopup(
            isMyMessage = props.isMyMessage,
            item = props.item,
            origItem = props.origItem,
            onDismiss = props.onDismiss,
            hideCopy = props.hideCopy,
        )
    }
}
