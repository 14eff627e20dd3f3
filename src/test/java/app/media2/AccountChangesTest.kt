package app.media2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The signed-in account's name and e-mail changes against the backend stand-in, which refuses every
// licence. The tests begin behind the sign-in: the store holds the account and its session.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class AccountChangesTest {
    private val api = RayApiClient(RayStore(ApplicationProvider.getApplicationContext<Context>()))
    private val account = RayActivationSession("viewer@mail.example", "RAY-KEY", "dev-1", "Ann", null, null, null, "acct-1")

    private fun signIn(): String {
        api.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        api.store.prefs.edit().putString("ray.account.identity-epoch.v1", "epoch-1").commit()
        return "epoch-1"
    }

    @Test
    fun aNameChangeIsRefusedByTheServiceAndTheStoredNameStays() = runBlocking {
        val epoch = signIn()
        val refused = updateAccountName(this, api, account, " Ann ", " Lee ", epoch)
        assertFalse(refused.success)
        assertEquals("Ray could not confirm this account.", refused.message)
        assertEquals(account, api.store.currentAccount())
        // Both parts blank: refused before anything is sent.
        assertEquals("Enter your name before saving.", updateAccountName(this, api, account, " ", "", epoch).message)
        // A sign-in that changed since the screen read it (a new identity epoch) is not updated.
        val stale = updateAccountName(this, api, account, "Ann", "Lee", "epoch-0")
        assertEquals("Your sign-in changed. Open account details and try again.", stale.message)
    }

    @Test
    fun anEmailChangeCodeIsRefusedByTheService() = runBlocking {
        val epoch = signIn()
        val request = requestEmailChange(api, account, epoch, " new@mail.example ")
        assertFalse(request.success)
        assertEquals("Ray could not confirm this account.", request.message)
        // Verify email (EmailChangeAction mode 0, as the account panel builds it): a malformed
        // address or a short code is refused on the spot; the code is refused by the service, the
        // busy flag is cleared and the account stays.
        val session = mutableStateOf<Any?>(account)
        val busy = mutableStateOf<Any?>(false)
        val message = mutableStateOf<Any?>(null)
        val email = mutableStateOf<Any?>("new@mail")
        val code = mutableStateOf<Any?>(" 123456 ")
        val epochState = mutableStateOf<Any?>(epoch)
        suspend fun verify() = coroutineScope { EmailChangeAction(api, this, session, busy, message, email, code, epochState).invoke() }
        verify()
        assertEquals("Enter a valid new email address.", message.value)
        email.value = " new@mail.example "
        code.value = "12"
        verify()
        assertEquals("Enter the email change code.", message.value)
        code.value = " 123456 "
        verify()
        assertEquals("Ray could not confirm this account.", message.value)
        assertEquals(false, busy.value)
        assertEquals(account, session.value)
        assertEquals("new@mail.example", (email.value as String).trim())
        assertEquals("viewer@mail.example", api.store.currentAccount()?.emailAddress)
    }

    @Test
    fun anEmailChangeCodeIsNotAskedForWhileBusyOrOnceTheSignInChanged() = runBlocking {
        // Send code (AccountActionLambda kind 0) with no session stored for the account: nothing is
        // sent and the form says why; while busy, a tap does nothing.
        val session = mutableStateOf<Any?>(account)
        val busy = mutableStateOf<Any?>(true)
        val message = mutableStateOf<Any?>(null)
        val email = mutableStateOf<Any?>(" new@mail.example ")
        suspend fun send() = coroutineScope { AccountActionLambda(api, this, session, busy, message, email).invoke() }
        send()
        assertEquals(null, message.value)
        busy.value = false
        send()
        assertEquals("Your sign-in changed. Open account details and try again.", message.value)
        assertEquals(false, busy.value)
    }

    @Test
    fun aDeletionCodeTheServiceDoesNotSendIsReportedUnsent() = runBlocking {
        signIn()
        // AppTask kind 4: the stand-in has no deletion requests, so nothing is sent and the
        // request's failure is what the dialog shows.
        val result = requestAccountDeletionCode(api, account)
        assertFalse(result.success)
        assertFalse(result.message.contains("was sent"))
    }

}
