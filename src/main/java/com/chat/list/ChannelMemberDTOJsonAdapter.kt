/*
 * Reads and writes ChannelMemberDTO as a JSON object with one key, profileUnion, and hands the
 * nested value to the ProfileUnionDTO adapter obtained from Moshi. fromJson holds the value in a
 * local while scanning keys and builds the object only after the closing brace. A missing key is
 * therefore reported after the whole object has been consumed.
 */
package com.chat.list

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class ChannelMemberDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ChannelMemberDTO>() {
    /**
     * selectName returns index 0 for profileUnion and -1 for any key not in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("profileUnion")

    private val profileUnionDTOAdapter: JsonAdapter<ProfileUnionDTO?> =
            moshi.adapter(ProfileUnionDTO::class.java, emptySet(), "profileUnion")

    override fun toString(): String {
        return StringBuilder(38).append("GeneratedJsonAdapter").append('(').append("ChannelMemberDTO").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): ChannelMemberDTO {
        reader.beginObject()
        var profileUnion: ProfileUnionDTO? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values, so extra fields in the
                    // payload do not fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null throws here at once; a repeated key overwrites the
                    // earlier value, so the last one wins.
                    profileUnion = profileUnionDTOAdapter.fromJson(reader) ?:
                            throw unexpectedNull("profileUnion", "profileUnion", reader)
                }
            }
        }
        reader.endObject()
        return ChannelMemberDTO(
            profileUnion = profileUnion ?: throw missingProperty("profileUnion", "profileUnion", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: ChannelMemberDTO?) {
        // Null input is rejected; to write a null, wrap the adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("profileUnion")
        profileUnionDTOAdapter.toJson(writer, value_.profileUnion)
        writer.endObject()
    }
}
