/*
 * Converts ProfileDTO to and from JSON with Moshi's streaming reader and writer. The delegate
 * adapters are looked up once from the Moshi instance at construction and shared by both
 * directions. fromJson matches each key against options by index and stores the decoded value in a
 * nullable local. When the object closes, it checks the required values and builds the DTO. toJson
 * writes all nine keys in one fixed order, including the optional ones.
 */
package com.chat.list

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ProfileDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ProfileDTO>() {
    /**
     * The position of each name here is the index selectName returns, so this order must match the
     * when branches in fromJson: __typename is 0 and isAllStoryViewed is 8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "__typename", "id", "avatar", "username", "currentName", "displayName",
        "instagramUsername", "hasStory", "isAllStoryViewed"
    )

    /**
     * Shared by all four non-null string properties; the last argument is only the property name
     * Moshi reports if the lookup fails.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet()
    , "typename"
    )

    /**
     * A JSON null here gives a null avatar rather than an error, unlike the required fields that
     * are checked with unexpectedNull.
     */
    private val nullableMediaShortDTOAdapter: JsonAdapter<MediaShortDTO?> =
        moshi.adapter(MediaShortDTO::class.java, emptySet(), "avatar")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java, emptySet()
    , "currentName"
    )

    /**
     * Shared by hasStory and isAllStoryViewed; each call site turns a JSON null from it into an
     * error.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet()
    , "hasStory"
    )

    /**
     * A capacity of 32 is exactly the length of GeneratedJsonAdapter(ProfileDTO).
     */
    override fun toString(): String = buildString(32) {
            append("GeneratedJsonAdapter(").append("ProfileDTO").append(')')
        }

    /**
     * Consumes exactly one JSON object whose keys may come in any order; a repeated key simply
     * overwrites the earlier value, because each branch reassigns its local.
     */
    override fun fromJson(reader: JsonReader): ProfileDTO {
        // Every local starts as null, so after the loop a null required value means its key never
        // appeared.
        var typename: String? = null
        var id: String? = null
        var avatar: MediaShortDTO? = null
        var username: String? = null
        var currentName: String? = null
        var displayName: String? = null
        var instagramUsername: String? = null
        var hasStory: Boolean? = null
        var isAllStoryViewed: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched index, or -1 for an unknown name; for example
            // {"id":"7","extra":1} gives 1 and then -1.
            when (reader.selectName(options)) {
                0 -> {
                    // A key that is present but null fails here with unexpectedNull, which differs
                    // from the missingProperty error thrown later when the key is absent.
                    typename = stringAdapter.fromJson(reader) ?: throw unexpectedNull("typename",
                            "__typename", reader)
                }
                1 -> {
                    id = stringAdapter.fromJson(reader) ?: throw unexpectedNull("id", "id",
                            reader)
                }
                2 -> {
                    // There is no null check here, so a JSON null avatar ends the same as a
                    // missing key.
                    avatar = nullableMediaShortDTOAdapter.fromJson(reader)
                }
                3 -> {
                    username = stringAdapter.fromJson(reader) ?: throw unexpectedNull("username",
                            "username", reader)
                }
                4 -> {
                    currentName = nullableStringAdapter.fromJson(reader)
                }
                5 -> {
                    displayName = stringAdapter.fromJson(reader) ?: throw unexpectedNull("displayName", "displayName",
                            reader)
                }
                6 -> {
                    instagramUsername = nullableStringAdapter.fromJson(reader)
                }
                7 -> {
                    // JSON booleans only; a null fails here, and any other type is rejected inside
                    // booleanAdapter.
                    hasStory = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("hasStory",
                            "hasStory", reader)
                }
                8 -> {
                    isAllStoryViewed = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("isAllStoryViewed", "isAllStoryViewed", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipName leaves the value unread, so skipValue must follow or the next
                    // selectName would land on a value instead of a name.
                    reader.skipValue()
                }
            }
        }
        // Closing the object leaves the reader positioned after it for the caller.
        reader.endObject()
        // Each absent required key throws missingProperty here, while the optional ones may stay
        // null; for example, an object without avatar or currentName still builds.
        return ProfileDTO(
            typename = typename ?: throw missingProperty("typename", "__typename", reader),
            id = id ?: throw missingProperty("id", "id", reader),
            avatar = avatar,
            username = username ?: throw missingProperty("username", "username", reader),
            currentName = currentName,
            displayName = displayName ?: throw missingProperty("displayName", "displayName", reader),
            instagramUsername = instagramUsername,
            hasStory = hasStory ?: throw missingProperty("hasStory", "hasStory", reader),
            isAllStoryViewed = isAllStoryViewed ?: throw missingProperty("isAllStoryViewed", "isAllStoryViewed", reader),
        )
    }

    /**
     * value_ must not be null; callers that want null output wrap the adapter in nullSafe(). Null
     * optional fields are written as JSON nulls or dropped, depending on the writer's
     * serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: ProfileDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("__typename")
        stringAdapter.toJson(writer, value_.typename)
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("avatar")
        nullableMediaShortDTOAdapter.toJson(writer, value_.avatar)
        writer.name("username")
        stringAdapter.toJson(writer, value_.username)
        writer.name("currentName")
        nullableStringAdapter.toJson(writer, value_.currentName)
        writer.name("displayName")
        stringAdapter.toJson(writer, value_.displayName)
        writer.name("instagramUsername")
        nullableStringAdapter.toJson(writer, value_.instagramUsername)
        writer.name("hasStory")
        booleanAdapter.toJson(writer, value_.hasStory)
        writer.name("isAllStoryViewed")
        booleanAdapter.toJson(writer, value_.isAllStoryViewed)
        writer.endObject()
    }
}
