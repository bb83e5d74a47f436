/*
 * Converts MessageDTO objects to and from JSON objects with eleven named keys, passing each value
 * to an adapter obtained from the Moshi instance at construction. fromJson reads keys in whatever
 * order they arrive and holds each value in a local. It then checks the required ones and builds
 * the object. A bitmask records whether "type" was seen; if it was not, the object is built
 * through Kotlin's defaults constructor, found by reflection once and cached in constructorRef.
 * toJson writes every key in one fixed order.
 */
package com.chat.list

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MessageDTOJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<MessageDTO>() {
    /**
     * The position of each name here is the index selectName returns, so 0 is "id" and 10 is
     * "flags"; reordering this list requires renumbering the branches in fromJson to match.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "id",
        "type",
        "content",
        "createdAt",
        "author",
        "attachments",
        "reactions",
        "meta",
        "replyMessage",
        "refMessage",
        "flags",
    )

    /**
     * Shared by id, type and createdAt; a JSON null comes back as null and fromJson rejects it for
     * all three.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "id",
    )

    /**
     * Shared by content and meta, the two string properties that accept null.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "content",
    )

    private val authorDTOAdapter: JsonAdapter<AuthorDTO> = moshi.adapter(
        AuthorDTO::class.java,
        emptySet(),
        "author",
    )

    private val nullableListOfAttachmentDTOAdapter: JsonAdapter<List<AttachmentDTO>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                AttachmentDTO::class.java,
            ),
            emptySet(),
            "attachments",
        )

    private val nullableListOfReactionDTOAdapter: JsonAdapter<List<ReactionDTO>?> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                ReactionDTO::class.java,
            ),
            emptySet(),
            "reactions",
        )

    /**
     * One adapter serves both replyMessage and refMessage, and each is itself a MessageDTO, so
     * nested messages are decoded as deep as the JSON nests them.
     */
    private val nullableMessageDTOAdapter: JsonAdapter<MessageDTO?> = moshi.adapter(
        MessageDTO::class.java,
        emptySet(),
        "replyMessage",
    )

    private val messageFlagsDTOAdapter: JsonAdapter<MessageFlagsDTO> = moshi.adapter(
        MessageFlagsDTO::class.java,
        emptySet(),
        "flags",
    )

    // Synthetic defaults constructor, looked up on first use
    @Volatile
    private var constructorRef: Constructor<MessageDTO>? = null

    /**
     * Locals start as null so that a key that never appears can be told apart after the loop; if a
     * key appears twice, the later value overwrites the earlier one.
     */
    override fun fromJson(reader: JsonReader): MessageDTO {
        // Every bit starts set (-1); only bit 1, the bit for type as the second constructor
        // parameter, is ever cleared, and only when a "type" key is read.
        var mask0 = -1
        var id: String? = null
        var type: String? = null
        var content: String? = null
        var createdAt: String? = null
        var author: AuthorDTO? = null
        var attachments: List<AttachmentDTO>? = null
        var reactions: List<ReactionDTO>? = null
        var meta: String? = null
        var replyMessage: MessageDTO? = null
        var refMessage: MessageDTO? = null
        var flags: MessageFlagsDTO? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An explicit JSON null for a required key throws unexpectedNull here at once,
                // while a key that is absent is reported later by missingProperty, after the
                // object has been fully read.
                0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                1 -> {
                    type =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
                    // 0xfffffffd is -1 with only the value-2 bit cleared, so after this line mask0
                    // equals 0xfffffffd.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> content = nullableStringAdapter.fromJson(reader)
                3 -> createdAt =
                    stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("createdAt", "createdAt", reader)

                4 -> author =
                    authorDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("author", "author", reader)

                5 -> attachments = nullableListOfAttachmentDTOAdapter.fromJson(reader)
                6 -> reactions = nullableListOfReactionDTOAdapter.fromJson(reader)
                7 -> meta = nullableStringAdapter.fromJson(reader)

                8 -> replyMessage = nullableMessageDTOAdapter.fromJson(reader)
                9 -> refMessage = nullableMessageDTOAdapter.fromJson(reader)
                10 -> flags =
                    messageFlagsDTOAdapter.fromJson(reader) ?: throw Util.unexpectedNull("flags", "flags", reader)

                -1 -> {
                    // selectName does not consume an unrecognised name, so it is skipped first and
                    // then skipValue discards its whole value, including any nested objects or
                    // arrays.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Example: JSON with "type" leaves mask0 at 0xfffffffd and takes the direct constructor,
        // where type must be non-null. JSON without "type" leaves mask0 at -1, so the reflective
        // branch runs and supplies the default for type.
        return if (mask0 == 0xfffffffd.toInt()) {
            MessageDTO(
                id = id ?: throw Util.missingProperty("id", "id", reader),
                type = type as String,
                content = content,
                createdAt = createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
                author = author ?: throw Util.missingProperty("author", "author", reader),
                attachments = attachments,
                reactions = reactions,
                meta = meta,
                replyMessage = replyMessage,
                refMessage = refMessage,
                flags = flags ?: throw Util.missingProperty("flags", "flags", reader),
            )
        } else {
            // The parameter list must match MessageDTO's constructor exactly, in declaration
            // order, followed by the Int mask and the marker type. Adding, removing or reordering
            // a MessageDTO property means changing this list and the arguments below.
            val localConstructor: Constructor<MessageDTO> = this.constructorRef
                ?: MessageDTO::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    AuthorDTO::class.java,
                    List::class.java,
                    List::class.java,
                    String::class.java,
                    MessageDTO::class.java,
                    MessageDTO::class.java,
                    MessageFlagsDTO::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER,
                ).also { this.constructorRef = it }
            // type is null here, and the set bit 1 in mask0 tells the defaults constructor to use
            // the declared default instead. The required properties are still checked and throw
            // missingProperty when absent. The trailing null fills the marker slot.
            localConstructor.newInstance(
                id ?: throw Util.missingProperty("id", "id", reader),
                type,
                content,
                createdAt ?: throw Util.missingProperty("createdAt", "createdAt", reader),
                author ?: throw Util.missingProperty("author", "author", reader),
                attachments,
                reactions,
                meta,
                replyMessage,
                refMessage,
                flags ?: throw Util.missingProperty("flags", "flags", reader),
                mask0,
                null,
            )
        }
    }

    /**
     * Writes all eleven names in the order of options. Null nullable values are passed to their
     * adapters, so whether a null key appears in the output depends on the writer's serializeNulls
     * setting. A null value_ is rejected instead of being written as JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: MessageDTO?) {
        value_ ?: throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("id")
        stringAdapter.toJson(writer, value_.id)
        writer.name("type")
        stringAdapter.toJson(writer, value_.type)
        writer.name("content")
        nullableStringAdapter.toJson(writer, value_.content)
        writer.name("createdAt")
        stringAdapter.toJson(writer, value_.createdAt)
        writer.name("author")
        authorDTOAdapter.toJson(writer, value_.author)
        writer.name("attachments")
        nullableListOfAttachmentDTOAdapter.toJson(writer, value_.attachments)
        writer.name("reactions")
        nullableListOfReactionDTOAdapter.toJson(writer, value_.reactions)
        writer.name("meta")
        nullableStringAdapter.toJson(writer, value_.meta)
        writer.name("replyMessage")
        nullableMessageDTOAdapter.toJson(writer, value_.replyMessage)
        writer.name("refMessage")
        nullableMessageDTOAdapter.toJson(writer, value_.refMessage)
        writer.name("flags")
        messageFlagsDTOAdapter.toJson(writer, value_.flags)
        writer.endObject()
    }

    /**
     * The 32 is only the builder's starting capacity; the label is used solely when the adapter is
     * printed.
     */
    override fun toString(): String = buildString(32) {
        append("GeneratedJsonAdapter(").append("MessageDTO")
        append(')')
    }
}
