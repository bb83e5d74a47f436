package com.chat

/**
 * File-private, so only code in MessagesListViewManager.kt can use this tag.
 */
private const val TAG = "MessagesListViewManager"
