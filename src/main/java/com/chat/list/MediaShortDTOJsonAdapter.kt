/*
 * Reads and writes MediaShortDTO as a JSON object holding a single fileUrl string, using Moshi's
 * streaming API and a string adapter taken from the Moshi instance. fromJson skips every other key
 * together with its value, keeps the last fileUrl seen, and builds the DTO after endObject.
 */
package com.chat.list

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MediaShortDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MediaShortDTO>() {
    @OptIn(ExperimentalStdlibApi::class)
    private val options: JsonReader.Options = JsonReader.Options.of("fileUrl")

    @OptIn(ExperimentalStdlibApi::class)
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "fileUrl")

    @OptIn(ExperimentalStdlibApi::class)
    public override fun fromJson(reader: JsonReader): MediaShortDTO {
        var fileUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for fileUrl fails at once, naming the field and the reader path.
                0 -> fileUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileUrl",
                        "fileUrl", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If fileUrl never appeared, missingProperty fails here; for {"x":1} the loop skips x, and
        // then this throws.
        return MediaShortDTO(
            fileUrl = fileUrl ?: throw Util.missingProperty("fileUrl", "fileUrl", reader),
        )
    }

    @OptIn(ExperimentalStdlibApi::class)
    public override fun toJson(writer: JsonWriter, value_: MediaShortDTO?) {
        // Null input is refused; nullSafe is the way to write a null value.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("fileUrl")
        stringAdapter.toJson(writer, value_.fileUrl)
        writer.endObject()
    }

    public override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("MediaShortDTO").append(')') }
}
