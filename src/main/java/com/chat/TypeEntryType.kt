/*
 * Holds string constants used as type identifiers. Most values are the constant's name in camel
 * case, while ShowMembers and ChangeChatPhoto carry an "on" prefix.
 */
package com.chat

object TypeEntryType {
  const val Link = "link"
  const val ShareBot = "shareBot"
  const val PromoCode = "promoCode"
  const val CopyLinkPress = "copyLinkPress"
  const val AddUserPress = "addUserPress"
  const val Story = "story"
  const val Avatar = "avatar"
  const val File = "file"
  const val Reply = "reply"
  const val Post = "post"
  const val Message = "message"
  const val Profile = "profile"
  const val User = "user"
  const val BotInfo = "botInfo"
  const val ShowMembers = "onShowMembers"
  const val ChangeChatPhoto = "onChangeChatPhoto"
}
