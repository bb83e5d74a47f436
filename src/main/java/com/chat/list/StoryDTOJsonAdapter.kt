/*
 * Converts between JSON objects and StoryDTO with Moshi, handing each field to a per-type adapter
 * that is fetched once from the Moshi instance at construction. fromJson accepts the keys in any
 * order and fails if id or media is an explicit null or is absent, while author and createdAt may
 * be null or missing. toJson writes the four keys in a fixed order and refuses a null story.
 */
package com.chat.list

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class StoryDTOJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<StoryDTO>() {
  /**
   * selectName returns an index into this list, so the cases 0 to 3 in fromJson must keep the
   * order id, author, createdAt, media.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "author", "createdAt",
      "media")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableProfileDTOAdapter: JsonAdapter<ProfileDTO?> =
      moshi.adapter(ProfileDTO::class.java, emptySet(), "author")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "createdAt")

  private val mediaDTOAdapter: JsonAdapter<MediaDTO> = moshi.adapter(MediaDTO::class.java,
      emptySet(), "media")

  public override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("StoryDTO").append(')') }

  public override fun fromJson(reader: JsonReader): StoryDTO {
    var id: String? = null
    var author: ProfileDTO? = null
    var createdAt: String? = null
    var media: MediaDTO? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for id fails here at once, but a missing id is only caught after the object
        // ends.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> author = nullableProfileDTOAdapter.fromJson(reader)
        2 -> createdAt = nullableStringAdapter.fromJson(reader)
        3 -> media = mediaDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("media", "media",
            reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects, so the loop resumes at
          // the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Duplicate keys are not rejected, so a later value overwrites an earlier one.
    return StoryDTO(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        author = author,
        createdAt = createdAt,
        media = media ?: throw Util.missingProperty("media", "media", reader)
    )
  }

  /**
   * Keys are written in declaration order regardless of the order in which they were read.
   */
  public override fun toJson(writer: JsonWriter, value_: StoryDTO?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("author")
    nullableProfileDTOAdapter.toJson(writer, value_.author)
    writer.name("createdAt")
    nullableStringAdapter.toJson(writer, value_.createdAt)
    writer.name("media")
    mediaDTOAdapter.toJson(writer, value_.media)
    writer.endObject()
  }
}
