/*
 * Runs auth and geo commands against a MockWebServer on loopback, with the geo base URL and API
 * key pointed at that server. Each test queues response bodies in the order requests will be made,
 * then reads the requests back with takeRequest, oldest first. Auth commands post a form and may
 * retry after anonymous-token errors. Geo commands send GET requests whose query parameters, or
 * whose embedded JSON, carry the API key.
 */
package com.vk

import com.vk.api.sdk.AnonymousTokenProvider
import com.vk.api.sdk.VKApiConfig
import com.vk.api.sdk.VKApiManager
import com.vk.auth.api.models.AuthResult
import com.vk.superapp.api.dto.geo.GeoServicesConfig
import com.vk.superapp.api.dto.geo.GeoServicesEndpointer
import com.vk.superapp.api.dto.geo.GeoServicesMethodVersion.DirectGeoCodingVersion
import com.vk.superapp.api.dto.geo.GeoServicesMethodVersion.DirectionsVersion
import com.vk.superapp.api.dto.geo.GeoServicesMethodVersion.ReachabilityMatrixVersion
import com.vk.superapp.api.dto.geo.GeoServicesMethodVersion.ReverseGeoCodingVersion.V1
import com.vk.superapp.api.dto.geo.coder.GeoCoderExtra
import com.vk.superapp.api.dto.geo.coder.GeoCodingResponseV1
import com.vk.superapp.api.dto.geo.directions.DirectionsRequest
import com.vk.superapp.api.dto.geo.matrix.ReachabilityMatrixRequest
import com.vk.superapp.api.exceptions.AuthException
import com.vk.superapp.api.internal.BaseAuthCommand
import com.vk.superapp.api.internal.requests.geo.coder.DirectGeoCoding
import com.vk.superapp.api.internal.requests.geo.coder.ReverseGeoCoding
import com.vk.superapp.api.internal.requests.geo.directions.GetDirections
import com.vk.superapp.api.internal.requests.geo.matrix.CreateReachabilityMatrix
import com.vk.superapp.core.api.models.AuthAnswer
import java.net.InetAddress
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AuthAndGeoCommandsTest {
    /**
     * Each test instance gets its own server, started in setUp and shut down in tearDown.
     */
    private val server = MockWebServer()

    /**
     * A fake token provider that records the force flag of each update call.
     */
    private class Anonymous(override var token: String?, override val isUsed: Boolean) : AnonymousTokenProvider {
        val updates = mutableListOf<Boolean>()
        override fun update(force: Boolean) {
            updates += force
        }
    }

    /**
     * The client id 51 matches the config's app id. The anonymous flag decides whether the form
     * sends the anonymous token or client_id.
     */
    private class SignIn(url: String, anonymous: Boolean) : BaseAuthCommand(url, 51, anonymous) {
        /**
         * accessToken!! throws if the answer has no token.
         */
        override fun onAuthResponse(authAnswer: AuthAnswer) = AuthResult(authAnswer.accessToken!!)
    }

    /**
     * The config holds app id 51, API version "5.199", language "ru", a lazily supplied device id
     * and an optional anonymous token provider.
     */
    private fun manager(anonymous: Anonymous? = null) =
        VKApiManager(VKApiConfig(51, "5.199", "ru", lazyOf("dev-1"), lazyOf(anonymous)))

    /**
     * Each body answers one request, in the order queued.
     */
    private fun answer(vararg bodies: String) = bodies.forEach { server.enqueue(MockResponse().setBody(it)) }

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        // The trailing slash is trimmed, so request paths such as "/v1/search" join without a
        // double slash.
        GeoServicesEndpointer.baseUrl = server.url("/").toString().trimEnd('/')
        GeoServicesConfig.apiKey = "key1"
    }

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun authCommandPostsItsFormAndBuildsTheResult() {
        answer("""{"access_token":"t1","user_id":9}""")
        val result = SignIn(server.url("/token").toString(), anonymous = false).execute(manager())
        assertEquals("t1", result.accessToken)
        val body = server.takeRequest().body.readUtf8()
        // A non-anonymous form starts with client_id, followed by https=1, the version, the
        // language and the device id.
        assertEquals("client_id=51&https=1&v=5.199&lang=ru&device_id=dev-1", body)
    }

    @Test
    fun anonymousTokenErrorsRefreshTheTokenUpToThreeTimes() {
        val anonymous = Anonymous("anon", isUsed = true)
        // Two anonymous-token errors, then success, so the command succeeds on its third request.
        answer("""{"error":"invalid_anonymous_token"}""", """{"error":"expired_anonymous_token"}""", """{"access_token":"t2"}""")
        assertEquals("t2", SignIn(server.url("/token").toString(), anonymous = true).execute(manager(anonymous)).accessToken)
        // The first error refreshes the token without force, and the second refreshes it with
        // force.
        assertEquals(listOf(false, true), anonymous.updates)
        // The first request sent anonymous_token=anon in place of client_id.
        assertEquals("anonymous_token=anon&https=1&v=5.199&lang=ru&device_id=dev-1", server.takeRequest().body.readUtf8())

        // Three errors in a row use up the attempts, and the command ends with UnknownException.
        repeat(3) { answer("""{"error":"invalid_anonymous_token"}""") }
        assertThrows(AuthException.UnknownException::class.java) {
            SignIn(server.url("/token").toString(), anonymous = true).execute(manager(anonymous))
        }
        // any other error ends the command at once
        answer("""{"error":"need_validation"}""")
        val before = server.requestCount
        assertThrows(AuthException.NeedValidationException::class.java) {
            SignIn(server.url("/token").toString(), anonymous = false).execute(manager())
        }
        // Only one request was made, so need_validation was not retried.
        assertEquals(before + 1, server.requestCount)
    }

    @Test
    fun geoCommandsSendTheirQueryAndParseTheAnswer() {
        answer("""{"request":"Red Square","results":[{},{}]}""")
        val extra = GeoCoderExtra(5, "ru", listOf(GeoCoderExtra.Field("address"), GeoCoderExtra.Field("geo")))
        // The control character and the surrogate pair are dropped from the query, which is sent
        // as "Red Square".
        val direct = DirectGeoCoding(DirectGeoCodingVersion.V1, "Red\u0007 Square\uD83D\uDE00", extra).execute(manager())
            as GeoCodingResponseV1
        // A string "request" is parsed as an Address.
        assertEquals(GeoCodingResponseV1.Request.Address("Red Square"), direct.request)
        assertEquals(2, direct.results.size)
        val url = server.takeRequest().requestUrl!!
        assertEquals("/v1/search", url.encodedPath)
        // The extra's limit and language go out as parameters, and its fields are joined with
        // commas.
        assertEquals(listOf("key1", "5", "ru", "Red Square", "address,geo"),
            listOf("api_key", "limit", "lang", "q", "fields").map { url.queryParameter(it) })

        // Two bodies, one for each reverse call below.
        answer("""{"request":[55.75,37.62],"results":[]}""", """{"results":[]}""")
        val reverse = ReverseGeoCoding(V1(V1.RequestEndpoint.Overall(300)), "55.75,37.62", GeoCoderExtra(1, "en"))
            .execute(manager()) as GeoCodingResponseV1
        // A numeric array "request" is parsed as Coordinates.
        assertEquals(GeoCodingResponseV1.Request.Coordinates(listOf(55.75f, 37.62f)), reverse.request)
        server.takeRequest().requestUrl!!.let {
            // Overall(300) sends width=300 and format=json. An extra without fields sends no
            // fields parameter.
            assertEquals("300", it.queryParameter("width"))
            assertEquals("json", it.queryParameter("format"))
            assertEquals(null, it.queryParameter("fields"))
        }
        ReverseGeoCoding(V1(V1.RequestEndpoint.Exact), "", GeoCoderExtra(1, "en")).execute(manager())
        server.takeRequest().requestUrl!!.let {
            // The Exact endpoint sends no width, and an empty query leaves q out entirely.
            assertEquals(null, it.queryParameter("width"))
            assertFalse("q" in it.queryParameterNames)
        }
    }

    @Test
    fun directionsAndMatrixSendTheConfiguredKeyInTheirJson() {
        // Both commands accept an empty JSON object as their answer.
        answer("{}", "{}")
        GetDirections(DirectionsRequest(DirectionsRequest.DirectionParams("caller")), DirectionsVersion.V1).execute(manager())
        CreateReachabilityMatrix(ReachabilityMatrixRequest(ReachabilityMatrixRequest.Params()), ReachabilityMatrixVersion.V1)
            .execute(manager())
        val directions = server.takeRequest().requestUrl!!
        assertEquals("key1", directions.queryParameter("api_key"))
        // The key is sent both as the api_key parameter and inside the JSON parameter's params
        // object.
        assertEquals("""{"directionParams":{"apiKey":"key1"}}""", directions.queryParameter("json"))
        assertEquals("""{"params":{"apiKey":"key1"}}""", server.takeRequest().requestUrl!!.queryParameter("json"))
    }
}
