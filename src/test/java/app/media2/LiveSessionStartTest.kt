package app.media2

import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Talks to the backend stand-in (stubs/backend.py), which refuses every licence.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class LiveSessionStartTest {
    private val installationId = "RAY-0123abcd-0000-4000-8000-00000000cafe"

    private fun start(session: RayActivationSession) = runBlocking {
        loadLiveSubtitles(
            session, installationId, UUID.randomUUID().toString(), null, false, "en", " EXTENDED",
            LiveSubtitleClient(),
        )
    }

    /**
     * Turning on live subtitles for a signed-in device asks Ray Cloud for a live session; the
     * stand-in refuses the licence, which is not tried again and reads as the sign-in message.
     * Without a device session nothing is sent.
     */
    @Test
    fun liveSessionIsRequestedBehindSignIn() {
        val signedIn = RayActivationSession(
            "viewer@mail.example", "RAY-KEY", "device-session-1", null, null, null, null, null,
        )
        val refused = assertThrows(ProviderException::class.java) { start(signedIn) }
        assertEquals(401, refused.httpStatus)
        assertEquals("LICENSE_INVALID", refused.errorCode)
        assertFalse(refused.retryable)
        assertEquals("Sign in to Ray again before starting live subtitles.", refused.message)

        val signedOut = assertThrows(IllegalStateException::class.java) { start(signedIn.copy(deviceSessionId = " ")) }
        assertEquals("Sign in to Ray again before starting live subtitles.", signedOut.message)
    }
}
