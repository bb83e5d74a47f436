/*
 * Reads and writes AuthorDTO with Moshi, delegating the single profileUnion object to a
 * ProfileUnionDTO adapter obtained at construction, while unknown keys are skipped.
 */
package com.chat.list

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class AuthorDTOJsonAdapter(moshi: Moshi) : JsonAdapter<AuthorDTO>() {
	private val options: JsonReader.Options = JsonReader.Options.of("profileUnion")

	private val profileUnionDTOAdapter: JsonAdapter<ProfileUnionDTO>

	init {
		val emptySet = emptySet<Annotation>()
		profileUnionDTOAdapter = moshi.adapter(ProfileUnionDTO::class.java, emptySet, "profile")
	}

	override fun toString(): String = buildString(31) {
		append("GeneratedJsonAdapter(").append("AuthorDTO").append(')')
	}

	override fun fromJson(reader: JsonReader): AuthorDTO {
		var profile: ProfileUnionDTO? = null
		reader.beginObject()
		while (reader.hasNext()) {
			when (reader.selectName(options)) {
				0 -> {
					// Errors name both the Kotlin property profile and the JSON key profileUnion,
					// since the two differ.
					profile = profileUnionDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("profile", "profileUnion", reader)
				}

				-1 -> {
					reader.skipName()
					reader.skipValue()
				}
			}
		}
		reader.endObject()
		// An object without profileUnion, such as {}, fails here with missingProperty rather than
		// yielding a null profile.
		return AuthorDTO(profile = profile ?: throw Util.missingProperty("profile", "profileUnion", reader))
	}

	override fun toJson(writer: JsonWriter, value_: AuthorDTO?) {
		if (value_ == null) {
			throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
		}
		writer.beginObject()
		writer.name("profileUnion")
		// Exactly one key is written for every author.
		profileUnionDTOAdapter.toJson(writer, value_.profile)
		writer.endObject()
	}
}
