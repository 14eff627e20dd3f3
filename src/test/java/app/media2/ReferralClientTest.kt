package app.media2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Talks to the backend stand-in (stubs/backend.py), which .ci/run starts before the tests.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ReferralClientTest {
    @Test
    fun programIsFetched() {
        val program = ReferralClient().sendRequest("program", "GET", null)
        assertEquals(6, program.getJSONObject("invitation_limits").getInt("recipients_per_request"))
    }

    @Test
    fun inviteIsRefusedWithTheServiceMessage() {
        val client = ReferralClient()
        val account = RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, null)
        val error = assertThrows(IllegalStateException::class.java) {
            client.sendRequest("referrals", "POST", client.buildRequestBody(account))
        }
        assertEquals("Ray could not confirm this account.", error.message)
    }
}
