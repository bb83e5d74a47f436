/*
 * Converts MediaDTO to and from JSON objects by hand, using Moshi's streaming reader and writer.
 * Reading walks the object's names once and matches each against a fixed option table by index. It
 * keeps each field in a local variable and builds the DTO only after endObject. Two delegate
 * adapters from the Moshi instance handle the values: one for required strings and one for
 * nullable strings. Writing emits the five keys in a fixed order.
 */
package com.chat.list

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class MediaDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MediaDTO>() {
    @OptIn(ExperimentalStdlibApi::class)
    private val options: JsonReader.Options = JsonReader.Options.of("id", "fileUrl", "mediaType",
        "previewUrl", "aspectRatio")

    @OptIn(ExperimentalStdlibApi::class)
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "id")

    @OptIn(ExperimentalStdlibApi::class)
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "fileUrl")

    @OptIn(ExperimentalStdlibApi::class)
    public override fun fromJson(reader: JsonReader): MediaDTO {
        var id: String? = null
        var fileUrl: String? = null
        var mediaType: String? = null
        var previewUrl: String? = null
        var aspectRatio: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice keeps its last value.
            when (reader.selectName(options)) {
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
                        reader)
                1 -> fileUrl = nullableStringAdapter.fromJson(reader)
                2 -> mediaType = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("mediaType", "mediaType", reader)
                3 -> previewUrl = nullableStringAdapter.fromJson(reader)
                4 -> aspectRatio = nullableStringAdapter.fromJson(reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A required key that was absent fails here, while an explicit null already failed with
        // unexpectedNull; missing optional keys become null.
        return MediaDTO(
            id = id ?: throw Util.missingProperty("id", "id", reader),
            fileUrl = fileUrl,
            mediaType = mediaType ?: throw Util.missingProperty("mediaType", "mediaType", reader),
            previewUrl = previewUrl,
            aspectRatio = aspectRatio,
        )
    }

    @OptIn(ExperimentalStdlibApi::class)
    public override fun toJson(writer: JsonWriter, value_: MediaDTO?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("fileUrl")
        nullableStringAdapter.toJson(writer, value_.fileUrl)
        writer.name("mediaType")
        stringAdapter.toJson(writer, value_.mediaType)
        writer.name("previewUrl")
        nullableStringAdapter.toJson(writer, value_.previewUrl)
        writer.name("aspectRatio")
        nullableStringAdapter.toJson(writer, value_.aspectRatio)
        writer.endObject()
    }

    public override fun toString(): String = buildString(30) {
        append("GeneratedJsonAdapter(").append("MediaDTO").append(')') }
}
