/*
 * Holds one message as a raw JSON string: text content, an author wrapped in a ChannelMember with
 * a Profile, empty attachments and reactions, and a replyMessage object of the same shape.
 */
package com.chat.list.composable.previewData

/**
 * The nested replyMessage has no replyMessage key of its own and was created earlier than the
 * outer message; meta and instagramUsername are null in both.
 */
val messageListItemPreviewData = """{
  "__typename": "Message",
  "author": {
    "__typename": "ChannelMember",
    "profileUnion": {
      "__typename": "Profile",
      "id": "ec032c3e-404e-4f32-9b28-6686bbbfe1a5",
      "displayName": "Sample User",
      "username": "sample_user_0001",
      "instagramUsername": null,
      "isAllStoryViewed": false,
      "hasStory": false
    }
  },
  "content": "With message",
  "createdAt": "2024-06-20T06:41:53.802Z",
  "id": "6673cf31b24f8c837248ad61",
  "isSeen": false,
  "meta": null,
  "isForwarded": false,
  "attachments": [],
  "replyMessage": {
    "__typename": "Message",
    "author": {
      "__typename": "ChannelMember",
      "profileUnion": {
        "__typename": "Profile",
        "id": "ec032c3e-404e-4f32-9b28-6686bbbfe1a5",
        "displayName": "Sample User",
        "username": "sample_user_0001",
        "instagramUsername": null,
        "isAllStoryViewed": false,
        "hasStory": false
      }
    },
    "content": "Test message",
    "createdAt": "2024-06-19T16:58:15.690Z",
    "id": "66730e27b24f8c837248ac6c",
    "isSeen": false,
    "meta": null,
    "isForwarded": false,
    "attachments": [],
    "reactions": []
  },
  "reactions": []
}"""
