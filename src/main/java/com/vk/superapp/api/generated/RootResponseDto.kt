package com.vk.superapp.api.generated

/**
 * The envelope of every API answer: the payload under "response".
 */
class RootResponseDto<T>(val response: T)
