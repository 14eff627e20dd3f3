package app.media2

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Talks to the backend stand-in (stubs/backend.py), which .ci/run starts before the tests.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class LiveSubtitleClientTest {
    private val installationId = "RAY-0123abcd-0000-4000-8000-00000000cafe"

    @Test
    fun capabilitiesAreFetched() = runBlocking {
        val capabilities = CapabilitiesFetcher(LiveSubtitleClient(), installationId).fetch()
        assertTrue(capabilities.available)
        assertEquals(240_000L, capabilities.translatedDelayMs)
        assertEquals(2, capabilities.limits.maxInFlight)
        // Limits the service leaves out keep their defaults.
        assertEquals(2_000, capabilities.limits.minSpeechMs)
    }

    @Test
    fun refusedSessionBecomesTheSignInMessage() = runBlocking {
        val client = LiveSubtitleClient()
        val error = assertThrows(ProviderException::class.java) {
            runBlocking {
                client.request(
                    LiveRequestInfo(Endpoint.Capabilities, "req-1"), "POST",
                    client.baseUrl + "/goodshepherd/v4/live/sessions", emptyMap(),
                    """{"installation_id":"$installationId","email_address":"viewer@mail.example","license_key":"RAY-KEY"}""".toByteArray(), 15_000,
                )
            }
        }
        assertEquals(401, error.httpStatus)
        assertFalse(error.retryable)
        assertEquals("Sign in to Ray again before starting live subtitles.", error.message)
    }

    @Test
    fun limitStatesHaveTheirMessages() {
        val info = LiveRequestInfo(Endpoint.Cues, "req-2")
        fun parse(status: Int, code: String?, retryAfter: String? = null) = LiveSubtitleClient.parseErrorResponse(
            status, code?.let { """{"detail":{"code":"$it"}}""" } ?: "", retryAfter, info, null,
        )
        assertEquals(
            "Daily live subtitle limit reached. Try again after the daily reset.",
            parse(403, "LIVE_DAILY_LIMIT_REACHED").message,
        )
        assertEquals(
            "Live subtitles are already in use on another device. Finish that session and try again.",
            parse(409, "LIVE_SITTING_ACTIVE_ELSEWHERE").message,
        )
        val busy = parse(429, null, "120")
        assertEquals("Live subtitles are busy right now. Try again shortly.", busy.message)
        assertEquals("LIVE_HTTP_429", busy.errorCode)
        assertTrue(busy.retryable)
        assertEquals(120_000L, busy.retryDelay)
        assertEquals(0L, parse(503, null, "Sun, 06 Nov 1994 08:49:37 GMT").retryDelay)
        assertFalse(parse(410, null).retryable)
    }
}
