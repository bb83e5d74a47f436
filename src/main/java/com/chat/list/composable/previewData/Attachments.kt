/*
 * Holds raw JSON strings, each one chat message shaped like a GraphQL response object, for chat
 * list composable previews to parse. Every value is a triple-quoted raw string passed through
 * trimIndent, so escape sequences are not processed and the blank first and last lines next to the
 * quotes are dropped. Each closing brace sits at column zero, so the common indent is zero and no
 * other whitespace is removed. The samples vary what hangs off a message: no attachment, a FILE
 * attachment, a PROFILE attachment whose union resolves to a bot, and a reply whose quoted message
 * carries a video story. Each value is an independent top-level string with no shared state.
 */
package com.chat.list.composable.previewData

/**
 * Message with no attachments of its own whose replyMessage is a second, plain text message, both
 * written by the same profile id. The inner message repeats the outer shape (author, flags, meta,
 * attachments, reactions) but has no replyMessage key at all, so the reply stops one level deep
 * with that key absent rather than null. Both reactions lists are empty. The text matches
 * replyAttachmentPreviewData apart from the indent of the opening brace.
 */
val attachmentsPreviewData = """
{
  "__typename": "Message",
  "author": {
    "__typename": "ChannelMember",
    "profileUnion": {
      "__typename": "Profile",
      "id": "ec032c3e-404e-4f32-9b28-6686bbbfe1a5",
      "displayName": "@sample-user",
      "username": "User_1708946804299",
      "instagramUsername": null,
      "isAllStoryViewed": false,
      "hasStory": false
    }
  },
  "content": "With message",
  "createdAt": "2024-06-20T06:41:53.802Z",
  "id": "6673cf31b24f8c837248ad61",
  "flags": {
    "hasReply": false,
    "isEdited": false,
    "isForwarded": false,
    "isNew": false,
    "isSeen": false,
  },
  "meta": null,
  "attachments": [],
  "replyMessage": {
    "__typename": "Message",
    "author": {
      "__typename": "ChannelMember",
      "profileUnion": {
        "__typename": "Profile",
        "id": "ec032c3e-404e-4f32-9b28-6686bbbfe1a5",
        "displayName": "@sample-user",
        "username": "User_1708946804299",
        "instagramUsername": null,
        "isAllStoryViewed": false,
        "hasStory": false
      }
    },
    "content": "Test message",
    "createdAt": "2024-06-19T16:58:15.690Z",
    "id": "66730e27b24f8c837248ac6c",
    "flags": {
      "hasReply": false,
      "isEdited": false,
      "isForwarded": false,
      "isNew": false,
      "isSeen": false,
    },
    "meta": null,
    "attachments": [],
    "reactions": []
  },
  "reactions": []
}
""".trimIndent()

/**
 * Message carrying one attachment of type FILE, where code, post and story are null and only the
 * file object is filled. The file meta gives extension pdf, mime application/pdf, a long name
 * containing spaces and a size of 142786 bytes. As a worked number, dividing by 1024 gives about
 * 139.4 KiB while dividing by 1000 gives about 142.8 kB, so the figure a preview shows depends on
 * the formatter it uses. aspectRatio is written a16x9 with a lowercase a. The message object has
 * neither a meta nor a replyMessage key. The reactions list holds many identical entries, each
 * with me false and count 1.
 */
val fileAttachmentPreviewData = """
    {
  "__typename": "Message",
  "author": {
    "__typename": "ChannelMember",
    "profileUnion": {
      "__typename": "Profile",
      "id": "fbf689e6-5c47-4ad9-9176-9957e6b4fb06",
      "displayName": "66666",
      "username": "User_1707293288991",
      "instagramUsername": "sample_user7",
      "isAllStoryViewed": false,
      "hasStory": false
    }
  },
  "content": "Pdfz",
  "createdAt": "2024-05-17T08:17:20.037Z",
  "id": "66471290670200b14bbb4b33",
  "flags": {
    "hasReply": false,
    "isEdited": false,
    "isForwarded": false,
    "isNew": false,
    "isSeen": false,
  },
  "attachments": [
    {
      "__typename": "MessageAttachment",
      "id": "66471290670200b14bbb4b35",
      "type": "FILE",
      "code": null,
      "post": null,
      "story": null,
      "file": {
        "__typename": "File",
        "id": "66471287670200b14bbb4b2b",
        "uploadToken": null,
        "url": "https://cdn.app.example/messenger-files/fbf689e6-5c47-4ad9-9176-9957e6b4fb06/ad31ad120f507f29647879f03ae75643.jpg",
        "meta": {
          "__typename": "FileMeta",
          "extension": "pdf",
          "mime": "application/pdf",
          "name": "file-sample_150k aksdjaksljdlkajdklajsldja asd adaskldjalkdjs.pdf",
          "size": 142786,
          "aspectRatio": "a16x9"
        }
      }
    }
  ],
  "reactions": [
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    }
  ]
}
""".trimIndent()

/**
 * Reuses the outer message of fileAttachmentPreviewData (same id, author, content and reaction
 * list) but swaps the attachment for one of type PROFILE, where file, code, post and story are
 * null and profileUnion holds the target. In GraphQL, __typename names the concrete type, which is
 * how members of a union are told apart. Here the attachment's profileUnion is a Bot whose nested
 * owner is a Profile, while the message author's profileUnion is a Profile. The attachment object
 * lists __typename last rather than first, and its lines are indented with tabs, which trimIndent
 * keeps because the common indent is still zero.
 */
val profileAttachmentPreviewData = """
    {
  "__typename": "Message",
  "author": {
    "__typename": "ChannelMember",
    "profileUnion": {
      "__typename": "Profile",
      "id": "fbf689e6-5c47-4ad9-9176-9957e6b4fb06",
      "displayName": "66666",
      "username": "User_1707293288991",
      "instagramUsername": "sample_user7",
      "isAllStoryViewed": false,
      "hasStory": false
    }
  },
  "content": "Pdfz",
  "createdAt": "2024-05-17T08:17:20.037Z",
  "id": "66471290670200b14bbb4b33",
  "flags": {
    "hasReply": false,
    "isEdited": false,
    "isForwarded": false,
    "isNew": false,
    "isSeen": false,
  },
  "attachments": [
    {
		"id": "6735fb30225f690cc0046fa3",
		"type": "PROFILE",
		"code": null,
		"post": null,
		"story": null,
		"file": null,
		"profileUnion": {
			"id": "5761d119-63c3-49a4-b7de-5697dd4e478d",
			"avatarUrl": "https://cdn.app.example/profile/b89c9b49-0bdb-4db0-8b05-c4f92a6fe4db/337966662_644737520715816_4201438739113677051_n.jpg",
			"description": "Im bot",
			"name": "Котик бот",
			"username": "first_real_bot_bot",
			"owner": {
				"id": "c6197e55-8bba-457e-aa36-c36ffc463e25",
				"isBrand": false,
				"isBusiness": false,
				"bio": "",
				"username": "User_171083777157454",
				"currentName": "∞User_171083777157454",
				"displayName": "",
				"instagramUsername": null,
				"isPrivate": false,
				"isVirtual": false,
				"verified": false,
				"status": "ACTIVE",
				"externalLink": "",
				"postsCount": 44,
				"followersCount": 7,
				"followingsCount": 5,
				"followingRequestsCount": 0,
				"isFollowed": false,
				"isFollow": false,
				"hasStory": false,
				"isAllStoryViewed": false,
				"isInstagramPrivate": false,
				"instagramLastSync": null,
				"createdAt": "2024-03-19T08:42:51.574Z",
				"isOthersCanDownloadContent": false,
				"myRelation": {
					"followStatus": "NONE",
					"accessRestricted": false,
					"inBlacklist": false,
					"muted": false,
					"__typename": "MyRelation"
				},
				"relationToMe": {
					"followStatus": "NONE",
					"inBlacklist": false,
					"__typename": "RelationToMe"
				},
				"avatar": null,
				"donations": {
					"url": "",
					"__typename": "Donations"
				},
				"syncInst": {
					"status": "NONE",
					"username": null,
					"qrConnecting": null,
					"error": null,
					"__typename": "SyncInst"
				},
				"neuroblog": null,
				"__typename": "Profile"
			},
			"__typename": "Bot"
		},
		"__typename": "MessageAttachment"
	}
  ],
  "reactions": [
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    },
    {
      "__typename": "Reaction",
      "emoji": "❤️",
      "me": false,
      "count": 1
    }
  ]
}
""".trimIndent()

/**
 * Carries the same message as attachmentsPreviewData field for field; the only textual difference
 * is the four spaces before the opening brace. trimIndent takes the smallest indent over all
 * non-blank lines. The closing brace at column zero makes that zero, so those spaces survive. JSON
 * ignores whitespace between tokens, so both strings parse to the same tree.
 */
val replyAttachmentPreviewData = """
    {
  "__typename": "Message",
  "author": {
    "__typename": "ChannelMember",
    "profileUnion": {
      "__typename": "Profile",
      "id": "ec032c3e-404e-4f32-9b28-6686bbbfe1a5",
      "displayName": "@sample-user",
      "username": "User_1708946804299",
      "instagramUsername": null,
      "isAllStoryViewed": false,
      "hasStory": false
    }
  },
  "content": "With message",
  "createdAt": "2024-06-20T06:41:53.802Z",
  "id": "6673cf31b24f8c837248ad61",
  "flags": {
    "hasReply": false,
    "isEdited": false,
    "isForwarded": false,
    "isNew": false,
    "isSeen": false,
  },
  "meta": null,
  "attachments": [],
  "replyMessage": {
    "__typename": "Message",
    "author": {
      "__typename": "ChannelMember",
      "profileUnion": {
        "__typename": "Profile",
        "id": "ec032c3e-404e-4f32-9b28-6686bbbfe1a5",
        "displayName": "@sample-user",
        "username": "User_1708946804299",
        "instagramUsername": null,
        "isAllStoryViewed": false,
        "hasStory": false
      }
    },
    "content": "Test message",
    "createdAt": "2024-06-19T16:58:15.690Z",
    "id": "66730e27b24f8c837248ac6c",
    "flags": {
      "hasReply": false,
      "isEdited": false,
      "isForwarded": false,
      "isNew": false,
      "isSeen": false,
    },
    "meta": null,
    "attachments": [],
    "reactions": []
  },
  "reactions": []
}
""".trimIndent()

/**
 * Message with no attachments whose replyMessage carries a STORY attachment, so the video sits one
 * level down, inside the quoted message rather than the outer one. The story media has mediaType
 * VIDEO and two separate URLs: a fileUrl ending in .mp4 and a previewUrl ending in .jpg. The story
 * author and both message authors share one profile id. The inner message has a single reaction
 * with me true and count 1, while the outer reactions list is empty. aspectRatio here is A16x9
 * with a capital A.
 */
val replyAttachmentWithVideoPreviewData = """
{
  "__typename": "Message",
  "author": {
    "__typename": "ChannelMember",
    "profileUnion": {
      "__typename": "Profile",
      "id": "ec032c3e-404e-4f32-9b28-6686bbbfe1a5",
      "displayName": "@sample-user",
      "username": "User_1708946804299",
      "instagramUsername": null,
      "isAllStoryViewed": false,
      "hasStory": false
    }
  },
  "content": "With story",
  "createdAt": "2024-06-20T06:49:23.094Z",
  "id": "6673d0f3b24f8c837248ae50",
  "flags": {
    "hasReply": false,
    "isEdited": false,
    "isForwarded": false,
    "isNew": false,
    "isSeen": false,
  },
  "meta": null,
  "attachments": [],
  "replyMessage": {
    "__typename": "Message",
    "author": {
      "__typename": "ChannelMember",
      "profileUnion": {
        "__typename": "Profile",
        "id": "ec032c3e-404e-4f32-9b28-6686bbbfe1a5",
        "displayName": "@sample-user",
        "username": "User_1708946804299",
        "instagramUsername": null,
        "isAllStoryViewed": false,
        "hasStory": false
      }
    },
    "content": "44",
    "createdAt": "2024-06-10T11:44:02.125Z",
    "id": "6666e7023bd3acb2aa26be2d",
    "flags": {
      "hasReply": false,
      "isEdited": false,
      "isForwarded": false,
      "isNew": false,
      "isSeen": false,
    },
    "meta": null,
    "attachments": [
      {
        "__typename": "MessageAttachment",
        "id": "6666e7023bd3acb2aa26be31",
        "type": "STORY",
        "code": null,
        "post": null,
        "story": {
          "__typename": "Story",
          "id": "cb913cea-5e0f-44b7-8d27-7fab4869d28a",
          "author": {
            "__typename": "Profile",
            "instagramUsername": null,
            "displayName": "@sample-user",
            "username": "User_1708946804299",
            "hasStory": false,
            "id": "ec032c3e-404e-4f32-9b28-6686bbbfe1a5",
            "isAllStoryViewed": false,
            "avatar": null,
            "neuroblog": null
          },
          "media": {
            "__typename": "Media",
            "id": "cb913cea-5e0f-44b7-8d27-7fab4869d28a",
            "mediaType": "VIDEO",
            "fileUrl": "https://cdn.app.example/story/cb913cea-5e0f-44b7-8d27-7fab4869d28a/9fe04898c0fb69f76fc06343bc30d20c.mp4",
            "previewUrl": "https://cdn.app.example/story/cb913cea-5e0f-44b7-8d27-7fab4869d28a/d028ac495fa79e2c3560312c583351a4.jpg",
            "aspectRatio": "A16x9"
          }
        },
        "file": null
      }
    ],
    "reactions": [
      {
        "__typename": "Reaction",
        "emoji": "👍",
        "me": true,
        "count": 1
      }
    ]
  },
  "reactions": []
}
""".trimIndent()
