/*
 * Builds the groups.getById API call without running it. groupsGetById creates an
 * InternalApiMethodCall whose parser unwraps the RootResponseDto envelope into
 * GroupsGetByIdObjectResponseDto through parse. It then adds only the parameters that were
 * supplied and returns the call.
 */
package com.vk.common.api.generated.groups

import com.vk.api.generated.core.ApiMethodCall
import com.vk.api.generated.groups.dto.GroupsFieldsDto
import com.vk.api.generated.groups.dto.GroupsGetByIdObjectResponseDto
import com.vk.common.api.generated.GsonHolder
import com.vk.common.api.generated.InternalApiMethodCall
import com.vk.common.api.generated.parse
import com.vk.dto.common.id.UserId

interface GroupsService {
    object GroupsGetByIdRestrictions {
        /**
         * groupsGetById passes a literal 1L to addParam for group_ids, not this constant.
         */
        const val GROUP_IDS_MIN = 1
    }
    
    /**
     * Returns information about communities by their IDs.
     *
     * @param groupIds IDs of the communities.
     * @param fields Group fields to return.
     */
    fun groupsGetById(
        groupIds: List<UserId>? = null,
        fields: List<GroupsFieldsDto>? = null,
    ): ApiMethodCall<GroupsGetByIdObjectResponseDto> {
        val call = InternalApiMethodCall("groups.getById") {
            // Runs on the response reader, turning the root response field into the result DTO.
            GsonHolder.gson.parse<GroupsGetByIdObjectResponseDto>(it)
        }
        // A null groupIds leaves group_ids out entirely, while an empty list still reaches
        // addParam.
        groupIds?.let { ids -> call.addParam("group_ids", ids, 1L) }
        // Each field is sent by its value string, so a list of two fields becomes their two
        // values; null skips the parameter.
        val fieldsStr = fields?.map { it.value }
        fieldsStr?.let { call.addParam("fields", it) }
        return call
    }
}
