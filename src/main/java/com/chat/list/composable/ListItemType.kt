/*
 * Names the two kinds of chat list item: plain messages and messages with attachments.
 */
package com.chat.list.composable

enum class ListItemType{
    SimpleMessage,
    WithAttachments;
}
