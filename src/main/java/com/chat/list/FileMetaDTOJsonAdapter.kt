/*
 * Reads and writes FileMetaDTO as a flat JSON object with five keys. fromJson walks the keys in
 * any order and stores each in a nullable local. After the closing brace it requires name,
 * extension, size and mime, while aspectRatio may stay null. The three required strings share one
 * String adapter, and size uses a primitive long adapter. toJson writes the keys in a fixed order
 * that mirrors the options list.
 */
package com.chat.list

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

public class FileMetaDTOJsonAdapter(moshi: Moshi) : JsonAdapter<FileMetaDTO>() {
    /**
     * Positions in this list are the case numbers below, so reordering the names means renumbering
     * the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "extension", "size", "mime", "aspectRatio")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * Looked up with the primitive long class, which matches the non-null Long field.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType!!, emptySet(), "size")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
        "aspectRatio")

    override fun toString(): String {
        // Capacity 33 is the exact length: 20 prefix characters, two parentheses and the 11
        // characters of FileMetaDTO.
        return StringBuilder(33).append("GeneratedJsonAdapter").append('(').append("FileMetaDTO").append(')').toString()
    }

    override fun fromJson(reader: JsonReader): FileMetaDTO {
        reader.beginObject()
        var name: String? = null
        var extension: String? = null
        var size: Long? = null
        var mime: String? = null
        var aspectRatio: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are consumed name and value together, so the reader stays
                    // aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    name = stringAdapter.fromJson(reader) ?: throw unexpectedNull("name", "name", reader)
                }
                1 -> {
                    extension = stringAdapter.fromJson(reader) ?: throw unexpectedNull("extension", "extension", reader)
                }
                2 -> {
                    size = longAdapter.fromJson(reader) ?: throw unexpectedNull("size", "size", reader)
                }
                3 -> {
                    mime = stringAdapter.fromJson(reader) ?: throw unexpectedNull("mime", "mime", reader)
                }
                4 -> {
                    // There is no null check here, so an explicit null and a missing key both
                    // leave aspectRatio null.
                    aspectRatio = nullableStringAdapter.fromJson(reader)
                }
            }
        }
        reader.endObject()
        return FileMetaDTO(
            name = name ?: throw missingProperty("name", "name", reader),
            extension = extension ?: throw missingProperty("extension", "extension", reader),
            size = size ?: throw missingProperty("size", "size", reader),
            mime = mime ?: throw missingProperty("mime", "mime", reader),
            aspectRatio = aspectRatio
        )
    }

    override fun toJson(writer: JsonWriter, value_: FileMetaDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("extension")
        stringAdapter.toJson(writer, value_.extension)
        writer.name("size")
        longAdapter.toJson(writer, value_.size)
        writer.name("mime")
        stringAdapter.toJson(writer, value_.mime)
        writer.name("aspectRatio")
        nullableStringAdapter.toJson(writer, value_.aspectRatio)
        writer.endObject()
    }
}
