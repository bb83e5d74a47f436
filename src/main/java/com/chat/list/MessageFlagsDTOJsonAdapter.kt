/*
 * Converts MessageFlagsDTO to and from a JSON object with five boolean keys. Three keys are
 * required and two are nullable. fromJson collects the values in any order, skips unknown keys,
 * then builds the object directly, because no property uses a default. toJson writes the keys back
 * in the same fixed order.
 */
package com.chat.list

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MessageFlagsDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MessageFlagsDTO>() {
    /**
     * The index of each name here is what selectName returns and what the branches in fromJson
     * match on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "hasReply",
        "isEdited",
        "isForwarded",
        "isNew",
        "isSeen",
    )

    /**
     * Reads the primitive Boolean type; fromJson converts a JSON null from it into unexpectedNull
     * for hasReply, isEdited and isForwarded.
     */
    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(
        Boolean::class.java,
        emptySet(),
        "hasReply",
    )

    /**
     * javaObjectType selects the boxed Boolean, which can carry null for isNew and isSeen.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(
        Boolean::class.javaObjectType,
        emptySet(),
        "isNew",
    )

    /**
     * Each local stays null until its key is read, so after the loop a null local means the key
     * was absent; if a key repeats, its last value wins.
     */
    override fun fromJson(reader: JsonReader): MessageFlagsDTO {
        var hasReply: Boolean? = null
        var isEdited: Boolean? = null
        var isForwarded: Boolean? = null
        var isNew: Boolean? = null
        var isSeen: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> hasReply =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("hasReply", "hasReply", reader)

                1 -> isEdited =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isEdited", "isEdited", reader)

                2 -> isForwarded =
                    booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isForwarded", "isForwarded", reader)

                3 -> isNew = nullableBooleanAdapter.fromJson(reader)
                4 -> isSeen = nullableBooleanAdapter.fromJson(reader)
                -1 -> {
                    // An unrecognised name is skipped along with its value, so extra keys in the
                    // input are ignored.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Absent required flags throw missingProperty; absent isNew or isSeen simply stay null.
        return MessageFlagsDTO(
            hasReply = hasReply ?: throw Util.missingProperty("hasReply", "hasReply", reader),
            isEdited = isEdited ?: throw Util.missingProperty("isEdited", "isEdited", reader),
            isForwarded = isForwarded ?: throw Util.missingProperty("isForwarded", "isForwarded", reader),
            isNew = isNew,
            isSeen = isSeen,
        )
    }

    /**
     * A null value_ throws instead of writing JSON null; whether null isNew or isSeen keys are
     * written depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: MessageFlagsDTO?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("hasReply")
        booleanAdapter.toJson(writer, value_.hasReply)
        writer.name("isEdited")
        booleanAdapter.toJson(writer, value_.isEdited)
        writer.name("isForwarded")
        booleanAdapter.toJson(writer, value_.isForwarded)
        writer.name("isNew")
        nullableBooleanAdapter.toJson(writer, value_.isNew)
        writer.name("isSeen")
        nullableBooleanAdapter.toJson(writer, value_.isSeen)
        writer.endObject()
    }

    /**
     * 37 is only the builder's starting capacity for this label.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("MessageFlagsDTO")
        append(')')
    }
}
