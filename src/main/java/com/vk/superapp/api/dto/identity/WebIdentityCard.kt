/*
 * Base class for identity cards serialized through the stream parcelable adapter. Subclasses
 * supply the id, type, label, titles and a JSON form, and toString prints that JSON.
 */
package com.vk.superapp.api.dto.identity

import androidx.annotation.StringDef
import com.vk.core.serialize.Serializer

import org.json.JSONObject

abstract class WebIdentityCard : Serializer.StreamParcelableAdapter() {

    abstract val cardId: Int

    abstract val type: String

    abstract val identityLabel: WebIdentityLabel

    abstract val title: String?

    abstract val subTitle: String?

    abstract fun getJSON(): JSONObject

    override fun equals(other: Any?): Boolean {
        if (other !is WebIdentityCard) return false

        // Only cardId counts, so a phone card and an email card that both have id 3 are equal.
        // hashCode below keeps to the same rule.
        return cardId == other.cardId
    }

    override fun hashCode(): Int {
        return cardId.hashCode()
    }

    override fun toString() = getJSON().toString()

    companion object {
        const val PHONE = "phone"
        const val EMAIL = "email"
        const val ADDRESS = "address"

        // Key names pairing each of the three card types with a selected-id entry.
        const val SELECTED_PHONE_ID = "identity_selected_phone_id"
        const val SELECTED_EMAIL_ID = "identity_selected_email_id"
        const val SELECTED_ADDRESS_ID = "identity_selected_address_id"

        // Lets lint restrict String values to the three type constants. SOURCE retention means the
        // annotation does not survive compilation.
        @StringDef(PHONE, EMAIL, ADDRESS)
        @Retention(AnnotationRetention.SOURCE)
        annotation class Type
    }

}
