package app.media2

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// Support messages and the account's own requests against the backend stand-in, which takes
// support messages and refuses every licence.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class AccountRequestsTest {
    private val api = RayApiClient(RayStore(ApplicationProvider.getApplicationContext<Context>()))
    private val account = RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, "acct-1")

    @Test
    fun aSupportMessageIsSentAndABlankOneIsNot() = runBlocking {
        // The support page's send: SuspendTask2 kind 0 sends the message with this device's report.
        val sending = mutableStateOf(false)
        val notice = mutableStateOf<String?>(null)
        fun send(message: String) = SuspendTask2(
            api, message, "viewer@mail.example", sending, notice, mutableStateOf<RayPlanDetails?>(null),
            mutableStateOf<RayActivationSession?>(null), mutableStateOf(ExperienceType.Cinema),
        )
        send("  The guide is empty.  ").invoke(this)
        assertEquals("Message sent. Ray Support will reply by email when an address was provided.", notice.value)
        assertFalse(sending.value)
        send("   ").invoke(this)
        assertEquals("Enter a message for Ray Support.", notice.value)
        assertFalse(sending.value)
    }

    @Test
    fun signingOutNeedsTheServiceToAgree() = runBlocking {
        api.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        // The stand-in knows no session, so it refuses to end this one and the device stays signed in.
        val result = api.signOut() as SignOutResult
        assertFalse(result.success)
        assertEquals("Ray could not confirm this account.", result.message)
        assertEquals(account, api.store.currentAccount())
    }

    @Test
    fun deletingTheAccountWithItsCodeIsRefusedWithTheLicence() {
        // The test begins behind the sign-in: the store holds the account and its session.
        api.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        val refused = assertThrows(ApiException::class.java) { runBlocking { AccountDeletionVerification(api, account, " 123456 ").run() } }
        assertEquals(401, refused.statusCode)
        assertEquals("Ray could not confirm this account.", refused.userMessage)
        assertEquals(account, api.store.currentAccount())
    }
}
