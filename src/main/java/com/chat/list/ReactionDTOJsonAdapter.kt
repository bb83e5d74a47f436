/*
 * Converts ReactionDTO to and from JSON through three delegate adapters that are looked up once
 * from Moshi. fromJson collects count, me and emoji into nullable locals while it scans the keys,
 * and it skips unknown names. After the object ends, it throws if any of the three is absent.
 * toJson writes the three keys in a fixed order.
 */
package com.chat.list

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

class ReactionDTOJsonAdapter(
    moshi: Moshi
) : JsonAdapter<ReactionDTO>() {
    /**
     * The order fixes the indexes used in fromJson: count is 0, me is 1 and emoji is 2.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("count", "me", "emoji")

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java, emptySet()
    , "count"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java, emptySet()
    , "me"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java, emptySet()
    , "emoji"
    )

    /**
     * A capacity of 33 is exactly the length of GeneratedJsonAdapter(ReactionDTO).
     */
    override fun toString(): String = buildString(33) {
            append("GeneratedJsonAdapter(").append("ReactionDTO").append(')')
        }

    override fun fromJson(reader: JsonReader): ReactionDTO {
        var count: Int? = null
        var me: Boolean? = null
        var emoji: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null count fails here at once; a value that is not a valid int is
                    // rejected inside intAdapter.
                    count = intAdapter.fromJson(reader) ?: throw unexpectedNull("count",
                            "count", reader)
                }
                1 -> {
                    me = booleanAdapter.fromJson(reader) ?: throw unexpectedNull("me", "me",
                            reader)
                }
                2 -> {
                    emoji = stringAdapter.fromJson(reader) ?: throw unexpectedNull("emoji", "emoji", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // The value must be consumed after its name, or the next read would be
                    // misaligned.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"count":2,"me":true} reaches this point with emoji still null and throws
        // missingProperty for emoji.
        return ReactionDTO(
            count = count ?: throw missingProperty("count", "count", reader),
            me = me ?: throw missingProperty("me", "me", reader),
            emoji = emoji ?: throw missingProperty("emoji", "emoji", reader),
        )
    }

    /**
     * A null value_ throws; since all three fields are non-null, every key is always written.
     */
    override fun toJson(writer: JsonWriter, value_: ReactionDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("count")
        intAdapter.toJson(writer, value_.count)
        writer.name("me")
        booleanAdapter.toJson(writer, value_.me)
        writer.name("emoji")
        stringAdapter.toJson(writer, value_.emoji)
        writer.endObject()
    }
}
