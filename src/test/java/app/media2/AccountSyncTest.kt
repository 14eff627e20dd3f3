package app.media2

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import java.util.concurrent.CancellationException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The account's sync (RayApiClient.syncAccount, ImportStepJob kind 2: the channel settings load)
// against the backend stand-in, which refuses every licence.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class AccountSyncTest {
    private val api = RayApiClient(RayStore(ApplicationProvider.getApplicationContext<Context>()))
    private val account = RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, "acct-1")

    @Test
    fun theSyncAsksForTheSignedInAccountsSettingsOnly() {
        // The test begins behind the sign-in: the store holds the account and its session.
        api.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        // The service is asked for the account's settings and refuses the licence.
        val refused = assertThrows(ApiException::class.java) { runBlocking { api.syncAccount(account) } }
        assertEquals(401, refused.statusCode)
        // An account that is not the signed-in one is not synced at all.
        val other = account.copy(emailAddress = "other@mail.example", licenseKey = "RAY-OTHER")
        val stopped = assertThrows(CancellationException::class.java) { runBlocking { api.syncAccount(other) } }
        assertEquals("The signed-in account changed", stopped.message)
    }
}
