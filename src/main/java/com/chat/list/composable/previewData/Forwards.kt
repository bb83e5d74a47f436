/*
 * Holds a raw JSON sample of a forwarded message for chat list previews. Its shape differs from
 * the attachment samples: the author sits under profile rather than profileUnion, and isSeen and
 * isForwarded are top-level booleans rather than fields of a flags object.
 */
package com.chat.list.composable.previewData

/**
 * The outer message has isForwarded true, and refMessage holds the forwarded message with
 * isForwarded false. replyMessage is null, so the forward is not also a reply. Both authors share
 * one profile id but carry different display names.
 */
val forwardWithText_previewData = """
{
  "__typename": "Message",
  "author": {
    "__typename": "ChannelMember",
    "profile": {
      "__typename": "Profile",
      "id": "ec032c3e-404e-4f32-9b28-6686bbbfe1a5",
      "displayName": "Sample Author",
      "username": "User_1708946804299",
      "instagramUsername": null,
      "isAllStoryViewed": true,
      "hasStory": false
    }
  },
  "content": "Main content",
  "createdAt": "2024-06-20T07:59:21.587Z",
  "id": "6673e159b24f8c837248afe8",
  "isSeen": false,
  "meta": null,
  "isForwarded": true,
  "refMessage": {
    "__typename": "Message",
    "author": {
      "__typename": "ChannelMember",
      "profile": {
        "__typename": "Profile",
        "id": "ec032c3e-404e-4f32-9b28-6686bbbfe1a5",
        "displayName": "Mr. Forward",
        "username": "User_1708946804299",
        "instagramUsername": null,
        "isAllStoryViewed": true,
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
  "attachments": [],
  "replyMessage": null,
  "reactions": []
}
""".trimIndent()
