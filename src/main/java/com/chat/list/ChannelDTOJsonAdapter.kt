/*
 * Converts ChannelDTO to and from JSON with Moshi. fromJson collects keys into locals and uses a
 * bit mask to record which parameters with defaults (photo, flags) actually appeared. If both
 * appeared, it calls the ordinary constructor. Otherwise it calls Kotlin's synthetic defaults
 * constructor, looked up once by reflection and cached, so missing parameters take their declared
 * defaults. toJson writes the properties in declaration order.
 */
package com.chat.list

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

internal class ChannelDTOJsonAdapter(moshi: Moshi) : JsonAdapter<ChannelDTO>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "type", "name", "photo",
      "members", "flags")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "name")

  private val listOfChannelMemberDTOAdapter: JsonAdapter<List<ChannelMemberDTO>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, ChannelMemberDTO::class.java),
      emptySet(), "members")

  private val nullableChannelFlagsDTOAdapter: JsonAdapter<ChannelFlagsDTO?> =
      moshi.adapter(ChannelFlagsDTO::class.java, emptySet(), "flags")

  /**
   * Cached reflective handle to the defaults constructor. It is volatile so a value stored by one
   * thread is seen by others; a race between threads only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<ChannelDTO>? = null

  override fun toString(): String = buildString(32) {
      append("GeneratedJsonAdapter(").append("ChannelDTO").append(')') }

  override fun fromJson(reader: JsonReader): ChannelDTO {
    var id: String? = null
    var type: String? = null
    var name: String? = null
    var photo: String? = null
    var members: List<ChannelMemberDTO>? = null
    var flags: ChannelFlagsDTO? = null
    // Every bit starts set, meaning "use the default", and a bit is cleared once its parameter is
    // read. Bit positions follow constructor parameter order, so photo is bit 3 and flags is bit
    // 5.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
            id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        }
        1 -> {
            type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type",
                    reader)
        }
        2 -> name = nullableStringAdapter.fromJson(reader)
        3 -> {
          photo = nullableStringAdapter.fromJson(reader)
          // Clear bit 3: photo was given explicitly
          mask0 = mask0 and -9
        }
        4 -> {
            members = listOfChannelMemberDTOAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("members", "members", reader)
        }
        5 -> {
          // An explicit JSON null still clears the bit, so "flags": null yields null flags,
          // whereas a missing flags key yields ChannelFlagsDTO().
          flags = nullableChannelFlagsDTOAdapter.fromJson(reader)
          // Clear bit 5: flags were given explicitly
          mask0 = mask0 and -33
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // -41 is -1 with bits 3 and 5 cleared (8 + 32 = 40), meaning both photo and flags were
    // present, so no defaults are needed.
    if (mask0 == -41) {
      return ChannelDTO(
          id = id ?: throw Util.missingProperty("id", "id", reader) as kotlin.Throwable,
          type = type ?: throw Util.missingProperty("type", "type", reader) as kotlin.Throwable,
          name = name,
          photo = photo,
          members = members ?: throw Util.missingProperty("members", "members", reader) as
          kotlin.Throwable,
          flags = flags
      )
    } else {
      // The signature lists the six properties, then the Int mask and the DefaultConstructorMarker
      // that Kotlin adds to constructors with default arguments.
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?:
          ChannelDTO::class.java.getDeclaredConstructor(String::class.java, String::class.java,
          String::class.java, String::class.java, List::class.java, ChannelFlagsDTO::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      // With flags absent, mask0 is -9. Bit 5 is still set, so the constructor ignores the passed
      // null and uses ChannelFlagsDTO(). The trailing null fills the marker parameter.
      return localConstructor.newInstance(
          id ?: throw Util.missingProperty("id", "id", reader),
          type ?: throw Util.missingProperty("type", "type", reader),
          name,
          photo,
          members ?: throw Util.missingProperty("members", "members", reader),
          flags,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value: ChannelDTO?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("photo")
    nullableStringAdapter.toJson(writer, value.photo)
    writer.name("members")
    listOfChannelMemberDTOAdapter.toJson(writer, value.members)
    writer.name("flags")
    nullableChannelFlagsDTOAdapter.toJson(writer, value.flags)
    writer.endObject()
  }
}
