package com.vk.superapp.api.dto.identity

/**
 * The label of an identity card ("home", "work"...): its id and its name.
 */
class WebIdentityLabel(val id: Int, val name: String)
