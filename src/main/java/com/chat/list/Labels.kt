/*
 * Bundles a fixed set of strings into one read-only value that is passed around whole, with each
 * string read by its property name.
 */
package com.chat.list

/**
 * Every property is a required val with no default, so a caller must supply all the strings at
 * construction. Being a data class, two instances compare equal when all their strings match, and
 * copy() can replace a few of them.
 */
data class Labels(
    val botOwnerText: String,
    val botAuthorText: String,
    val theirReactionOnStoryMessageLabel: String,
    val myReactionOnStoryMessageLabel: String,
    val theirStoryMessageLabel: String,
    val myStoryMessageLabel: String,
    val theirBotMessageLabel: String,
    val myBotMessageLabel: String,
    val chatChangeTitleAndCoverButton: String,
    val members: String,
    val copyLink: String,
    val addMembers: String,
    val replyMediaTypeLabel_image: String,
    val replyMediaTypeLabel_video: String,
    val replyMediaTypeLabel_pdf: String,
    val replyMediaTypeLabel_post: String,
    val replyMediaTypeLabel_story: String,
    val replyMediaTypeLabel_file: String,
    val replyMediaTypeLabel_profile: String,
    val replyMediaTypeLabel_bot: String,
    val forwardAuthorLabel: String,
    val changed: String,
)
