/*
 * Converts AttachmentDTO to and from JSON with Moshi. The constructor fetches one delegate adapter
 * per field type from the Moshi instance. fromJson walks the object once, routes each known key to
 * its delegate by index and then builds the data class. toJson writes the seven keys back in a
 * fixed order.
 */
package com.chat.list

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AttachmentDTOJsonAdapter(moshi: Moshi) : JsonAdapter<AttachmentDTO>() {
	/**
	 * Indices returned by selectName follow this order, so 0 is id and 6 is code, and the when
	 * branches in fromJson depend on it.
	 */
	private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "story", "post", "file", "profileUnion", "code")

	private val stringAdapter: JsonAdapter<String>

	private val nullableStoryDTOAdapter: JsonAdapter<StoryDTO?>

	private val nullablePostDTOAdapter: JsonAdapter<PostDTO?>

	private val nullableFileDTOAdapter: JsonAdapter<FileDTO?>

	private val nullableProfileUnionDTOAdapter: JsonAdapter<ProfileUnionDTO?>

	private val nullableStringAdapter: JsonAdapter<String?>

	init {
		val emptySet = emptySet<Annotation>()
		// Both string adapters come from the same lookup, so id and type are kept non-null by the
		// explicit throws in fromJson, not by the adapter.
		stringAdapter = moshi.adapter(String::class.java, emptySet, "id")
		nullableStoryDTOAdapter = moshi.adapter(StoryDTO::class.java, emptySet, "story")
		nullablePostDTOAdapter = moshi.adapter(PostDTO::class.java, emptySet, "post")
		nullableFileDTOAdapter = moshi.adapter(FileDTO::class.java, emptySet, "file")
		nullableProfileUnionDTOAdapter = moshi.adapter(ProfileUnionDTO::class.java, emptySet, "profileUnion")
		nullableStringAdapter = moshi.adapter(String::class.java, emptySet, "code")
	}

	override fun toString(): String = buildString(35) {
		append("GeneratedJsonAdapter(").append("AttachmentDTO").append(')')
	}

	/**
	 * A key repeated in the input overwrites the earlier value, and an explicit null for story,
	 * post, file, profileUnion or code gives the same result as leaving the key out.
	 */
	override fun fromJson(reader: JsonReader): AttachmentDTO {
		var id: String? = null
		var type: String? = null
		var story: StoryDTO? = null
		var post: PostDTO? = null
		var file: FileDTO? = null
		var profileUnion: ProfileUnionDTO? = null
		var code: String? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					// A JSON null here throws unexpectedNull, while a missing key is caught only
					// after the loop by missingProperty.
					id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
				}

				1 -> {
					type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
				}

				2 -> {
					story = nullableStoryDTOAdapter.fromJson(reader)
				}

				3 -> {
					post = nullablePostDTOAdapter.fromJson(reader)
				}

				4 -> {
					file = nullableFileDTOAdapter.fromJson(reader)
				}

				5 -> {
					profileUnion = nullableProfileUnionDTOAdapter.fromJson(reader)
				}

				6 -> {
					code = nullableStringAdapter.fromJson(reader)
				}

				-1 -> {
					// Unknown keys are skipped, both name and value, so extra fields do not fail
					// parsing.
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		return AttachmentDTO(
			id = id ?: throw Util.missingProperty("id", "id", reader),
			type = type ?: throw Util.missingProperty("type", "type", reader),
			story = story,
			post = post,
			file = file,
			profileUnion = profileUnion,
			code = code
		)
	}

	/**
	 * Only non-null values are accepted; callers writing a possibly null attachment need the
	 * nullSafe wrapper named in the message.
	 */
	override fun toJson(writer: JsonWriter, value_: AttachmentDTO?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("id")
		stringAdapter.toJson(writer, value_.id)
		writer.name("type")
		stringAdapter.toJson(writer, value_.type)
		writer.name("story")
		nullableStoryDTOAdapter.toJson(writer, value_.story)
		writer.name("post")
		nullablePostDTOAdapter.toJson(writer, value_.post)
		writer.name("file")
		nullableFileDTOAdapter.toJson(writer, value_.file)
		writer.name("profileUnion")
		nullableProfileUnionDTOAdapter.toJson(writer, value_.profileUnion)
		writer.name("code")
		nullableStringAdapter.toJson(writer, value_.code)
		writer.endObject()
	}
}
