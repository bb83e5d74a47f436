/*
 * Converts ChannelFlagsDTO to and from JSON with Moshi and rejects explicit nulls for either
 * boolean. As in the channel adapter, fromJson tracks which keys are present in a bit mask. When a
 * key is missing, it falls back to the cached synthetic defaults constructor, so absent flags
 * become false.
 */
package com.chat.list

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ChannelFlagsDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ChannelFlagsDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("isOwner", "isAdmin")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isOwner")

  @Volatile
  private var constructorRef: Constructor<ChannelFlagsDTO>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("ChannelFlagsDTO").append(')') }

  override fun fromJson(reader: JsonReader): ChannelFlagsDTO {
    // Starting at false rather than null keeps these locals non-null on every path, which is why
    // the !! below cannot fail.
    var isOwner: Boolean? = false
    var isAdmin: Boolean? = false
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            isOwner = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isOwner",
                    "isOwner", reader)
            // Clear bit 0: isOwner was given explicitly
            mask0 = mask0 and -2
        }
        1 -> {
          isAdmin = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isAdmin",
              "isAdmin", reader)
          // Clear bit 1: isAdmin was given explicitly
          mask0 = mask0 and -3
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -4 is -1 with bits 0 and 1 cleared, meaning both keys were read.
    return if (mask0 == -4) {
      ChannelFlagsDTO(
          isOwner = isOwner!!,
          isAdmin = isAdmin!!
      )
    } else {
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?:
          ChannelFlagsDTO::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // With only isAdmin present, mask0 is -3. Bit 0 stays set, so the constructor replaces the
      // passed isOwner with its default of false.
      localConstructor.newInstance(
          isOwner,
          isAdmin,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: ChannelFlagsDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Both keys are always written, even when they hold the default false.
    writer.beginObject()
    writer.name("isOwner")
    booleanAdapter.toJson(writer, value.isOwner)
    writer.name("isAdmin")
    booleanAdapter.toJson(writer, value.isAdmin)
    writer.endObject()
  }
}
