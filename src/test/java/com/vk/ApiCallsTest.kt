/*
 * Builds API calls from the service interfaces' default methods, using anonymous objects, and
 * checks the method name, the string-valued params and the parser that unwraps "response". Bounds
 * checks run while a call is being built, so an out-of-range value throws IllegalArgumentException
 * before any request could exist. No network is used.
 */
package com.vk

import com.google.gson.stream.JsonReader
import com.vk.api.generated.apps.dto.AppsSendRequestTypeDto
import com.vk.api.generated.groups.dto.GroupsFieldsDto
import com.vk.common.api.generated.groups.GroupsService
import com.vk.dto.common.id.UserId
import com.vk.superapp.api.generated.InternalApiMethodCall
import com.vk.superapp.api.generated.apps.AppsService
import com.vk.superapp.api.generated.email.EmailService
import com.vk.superapp.api.generated.storage.StorageService
import com.vk.superapp.api.generated.survey.SurveyService
import java.io.StringReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import com.vk.common.api.generated.InternalApiMethodCall as CommonCall

class ApiCallsTest {
    /**
     * Feeds a JSON string to the call's parser, as a response body would be fed.
     */
    private fun <T> InternalApiMethodCall<T>.answer(json: String) = parser(JsonReader(StringReader(json)))

    @Test
    fun serviceBuildsNamedCallWithSetParamsAndUnwrapsResponse() {
        // An empty anonymous object works because every service method has a default body. The
        // cast gives access to method and params.
        val call = object : StorageService {}.storageGetKeys(appId = 7, count = 20) as InternalApiMethodCall
        assertEquals("storage.getKeys", call.method)
        // Numbers become strings, and optional params that were not set are left out.
        assertEquals(mapOf("app_id" to "7", "count" to "20"), call.params)
        assertEquals(listOf("a", "b"), call.answer("""{"response":["a","b"]}"""))

        val send = object : AppsService {}.appsSendRequest(UserId(5), type = AppsSendRequestTypeDto("invite"), separate = true)
            as InternalApiMethodCall
        // UserId gives its number, the dto gives its value, and true is sent as "1".
        assertEquals(mapOf("user_id" to "5", "type" to "invite", "separate" to "1"), send.params)
        assertEquals(42, send.answer("""{"response":42}"""))

        val groups = object : GroupsService {}.groupsGetById(listOf(UserId(1), UserId(22)), listOf(GroupsFieldsDto("city")))
            as CommonCall
        assertEquals("groups.getById", groups.method)
        // Lists are joined with commas: two ids give "1,22".
        assertEquals(mapOf("group_ids" to "1,22", "fields" to "city"), groups.params)
    }

    @Test
    fun valuesOutsideTheGivenBoundsAreRefused() {
        val storage = object : StorageService {}
        // count may be at most 1000: 1001 throws, while 1000 passes, as checked below.
        assertThrows(IllegalArgumentException::class.java) { storage.storageGetKeys(count = 1001) }
        // A key of 101 characters is over the limit.
        assertThrows(IllegalArgumentException::class.java) { storage.storageSet("k".repeat(101)) }
        assertEquals("1000", (storage.storageGetKeys(count = 1000) as InternalApiMethodCall).params["count"])
        // the mended call forms: minValue (survey), maxLength (apps), method = (email)
        assertThrows(IllegalArgumentException::class.java) { object : SurveyService {}.surveyGetSurveyData(appId = 0) }
        assertThrows(IllegalArgumentException::class.java) {
            // A query of 257 characters is over the maximum length.
            object : AppsService {}.appsGetFriendsList(query = "q".repeat(257))
        }
        // "a" is too short, while "abc" is accepted.
        assertThrows(IllegalArgumentException::class.java) { object : EmailService {}.emailCanCreate("a") }
        assertEquals("email.canCreate", (object : EmailService {}.emailCanCreate("abc") as InternalApiMethodCall).method)
        // A group id of 0 is refused.
        assertThrows(IllegalArgumentException::class.java) { object : GroupsService {}.groupsGetById(listOf(UserId(0))) }
    }
}
