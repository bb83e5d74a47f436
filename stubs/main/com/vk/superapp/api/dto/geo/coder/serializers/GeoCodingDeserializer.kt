// Stand-in for SuperappKit's GeoCodingDeserializer (not served): reads one version of the answer.
package com.vk.superapp.api.dto.geo.coder.serializers

import com.google.gson.JsonDeserializer

interface GeoCodingDeserializer<T> : JsonDeserializer<T>
