/*
 * Converts BotDTO to and from JSON objects with Moshi, handing each value to an adapter obtained
 * from the Moshi instance at construction. fromJson reads keys in any order into local variables,
 * then checks that the five non-null properties arrived before building the object. toJson writes
 * the properties back in a fixed order. The JSON key avatarUrl maps to the avatar property, and
 * __typename maps to typename.
 */
package com.chat.list

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class BotDTOJsonAdapter(moshi: Moshi) : JsonAdapter<BotDTO>() {
  /**
   * selectName returns a key's position in this list, so the order here must match the when
   * branches in fromJson: __typename is 0 and owner is 6.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("__typename", "id", "avatarUrl",
      "description", "name", "username", "owner")

  /**
   * One non-null String adapter serves typename, id, name and username, for both reading and
   * writing.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "typename")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "avatar")

  private val profileDTOAdapter: JsonAdapter<ProfileDTO> = moshi.adapter(ProfileDTO::class.java,
      emptySet(), "owner")

  /**
   * Capacity 28 is exactly the length of the result, GeneratedJsonAdapter(BotDTO): 21 + 6 + 1
   * characters.
   */
  override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("BotDTO").append(')') }

  override fun fromJson(reader: JsonReader): BotDTO {
    var typename: String? = null
    var id: String? = null
    var avatar: String? = null
    var description: String? = null
    var name: String? = null
    var username: String? = null
    var owner: ProfileDTO? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice overwrites the earlier value, so the last occurrence wins.
      when (reader.selectName(options)) {
        0 -> {
            typename = stringAdapter.fromJson(reader)
            if (typename == null) {
                throw Util.unexpectedNull("typename", "__typename", reader)
            }
        }
        1 -> {
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        // avatar and description accept either a JSON null or a missing key, and stay null in both
        // cases.
        2 -> avatar = nullableStringAdapter.fromJson(reader)
        3 -> description = nullableStringAdapter.fromJson(reader)
        4 -> {
            name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                    reader)
        }
        5 -> {
            username = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("username",
                    "username", reader)
        }
        6 -> owner = profileDTOAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("owner", "owner", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An explicit JSON null for a required field has already failed inside the loop with
    // unexpectedNull, so a field still null here was never present and missingProperty is thrown.
    return BotDTO(
        typename = typename ?: throw Util.missingProperty("typename", "__typename", reader),
        id = id ?: throw Util.missingProperty("id", "id", reader),
        avatar = avatar,
        description = description,
        name = name ?: throw Util.missingProperty("name", "name", reader),
        username = username ?: throw Util.missingProperty("username", "username", reader),
        owner = owner ?: throw Util.missingProperty("owner", "owner", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: BotDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("__typename")
    stringAdapter.toJson(writer, value.typename)
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("avatarUrl")
    nullableStringAdapter.toJson(writer, value.avatar)
    writer.name("description")
    nullableStringAdapter.toJson(writer, value.description)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("username")
    stringAdapter.toJson(writer, value.username)
    writer.name("owner")
    profileDTOAdapter.toJson(writer, value.owner)
    writer.endObject()
  }
}
