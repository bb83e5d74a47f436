/*
 * Converts PostDTO to and from JSON objects with Moshi. Reading matches each key against a fixed
 * option table and keeps values in local variables. It builds the object only after the whole JSON
 * object is consumed, so a missing required field fails at the end. Writing emits all six fields
 * in one fixed order. Field adapters are resolved once in the constructor and reused on every
 * call.
 */
package com.chat.list

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PostDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PostDTO>() {
    /**
     * The key order here fixes the indices that selectName returns in fromJson, so reordering it
     * breaks the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "author", "createdAt",
        "media", "caption", "aspectRatio")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    private val nullableProfileDTOAdapter: JsonAdapter<ProfileDTO?> =
        moshi.adapter(ProfileDTO::class.java, emptySet(), "author")

    /**
     * Shared by createdAt, caption and aspectRatio, and the name passed here only labels errors.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "createdAt")

    private val listOfMediaDTOAdapter: JsonAdapter<List<MediaDTO>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, MediaDTO::class.java),
            emptySet(), "media")

    /**
     * Capacity 29 is the exact output length: 21 characters for the prefix, 7 for PostDTO and 1
     * for the closing parenthesis.
     */
    override fun toString(): String = buildString(29) {
        append("GeneratedJsonAdapter(").append("PostDTO").append(')')
    }

    override fun fromJson(reader: JsonReader): PostDTO {
        var id: String? = null
        var author: ProfileDTO? = null
        var createdAt: String? = null
        var media: List<MediaDTO>? = null
        var caption: String? = null
        var aspectRatio: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key overwrites the earlier value, and -1 means the key is not in options.
            when (reader.selectName(options)) {
                // An explicit JSON null for id or media throws at once, unlike a key that is
                // absent.
                0 -> id = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> author = nullableProfileDTOAdapter.fromJson(reader)
                2 -> createdAt = nullableStringAdapter.fromJson(reader)
                3 -> media = listOfMediaDTOAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("media", "media", reader)
                4 -> caption = nullableStringAdapter.fromJson(reader)
                5 -> aspectRatio = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key absent from the object surfaces here as a missing-property error, while
        // absent optional fields stay null.
        return PostDTO(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            author = author,
            createdAt = createdAt,
            media = media ?: throw Util.missingProperty("media", "media", reader),
            caption = caption,
            aspectRatio = aspectRatio
        )
    }

    /**
     * A null post is rejected rather than written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: PostDTO?) {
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
        listOfMediaDTOAdapter.toJson(writer, value_.media)
        writer.name("caption")
        nullableStringAdapter.toJson(writer, value_.caption)
        writer.name("aspectRatio")
        nullableStringAdapter.toJson(writer, value_.aspectRatio)
        writer.endObject()
    }
}
