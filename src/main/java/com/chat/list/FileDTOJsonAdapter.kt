/*
 * Converts FileDTO to and from a JSON object with the keys id, url and meta, and delegates the
 * nested meta to the FileMetaDTO adapter from Moshi. Reading fills three locals in whatever key
 * order the input uses. After the closing brace it checks that id and meta were seen, while url
 * may be absent or null and stays null. Writing emits the three names in a fixed order.
 */
package com.chat.list

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class FileDTOJsonAdapter(moshi: Moshi) : JsonAdapter<FileDTO>() {
    /**
     * selectName returns 0, 1 or 2 by position in this list, or -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "url", "meta")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "url")

    private val fileMetaDTOAdapter: JsonAdapter<FileMetaDTO> = moshi.adapter(FileMetaDTO::class.java, emptySet(),
        "meta")

    override fun toString(): String {
        // Capacity 29 is the exact result length: 20 prefix characters, two parentheses and the 7
        // characters of FileDTO.
        return StringBuilder(29).append("GeneratedJsonAdapter").append('(').append("FileDTO").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): FileDTO {
        reader.beginObject()
        var id: String? = null
        var url: String? = null
        var meta: FileMetaDTO? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null for id throws immediately, whereas a missing id throws only
                    // after the object ends; a repeated key keeps the last value.
                    id = stringAdapter.fromJson(reader) ?:
                            throw unexpectedNull("id", "id", reader)
                }
                1 -> {
                    url = nullableStringAdapter.fromJson(reader)
                }
                2 -> {
                    meta = fileMetaDTOAdapter.fromJson(reader) ?:
                            throw unexpectedNull("meta", "meta", reader)
                }
            }
        }
        reader.endObject()
        return FileDTO(
            id = id ?: throw missingProperty("id", "id", reader),
            url = url,
            meta = meta ?: throw missingProperty("meta", "meta", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: FileDTO?) {
        // Null input is rejected; callers that need null output must wrap this adapter with
        // nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("url")
        nullableStringAdapter.toJson(writer, value_.url)
        writer.name("meta")
        fileMetaDTOAdapter.toJson(writer, value_.meta)
        writer.endObject()
    }
}
