// Stand-in for the VK SDK's generated DTOs of com.vk.api.generated.uxpolls.dto (not served): parameter values carry the
// string the API takes; the rest are objects Gson builds from responses or writes as JSON.
package com.vk.api.generated.uxpolls.dto

class UxpollsAnswerDto
/**
 * Has no fields, so Gson fills nothing and writes {}, unlike the SDK's DTO.
 */
class UxpollsGetResponseDto
