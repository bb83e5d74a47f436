/*
 * Sealed base that gives BotDTO and ProfileDTO a shared typename and id. Its copy calls the
 * matching subclass's copy and keeps the current id when the argument is null.
 */
package com.chat.list

sealed class ProfileUnionDTO(open val typename: String, open val id: String) {
    fun copy(id: String? = null): ProfileUnionDTO = when (this) {
        is BotDTO -> copy(id = id ?: this.id)
        is ProfileDTO -> copy(id = id ?: this.id)
    }
}
