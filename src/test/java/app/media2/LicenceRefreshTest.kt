package app.media2

import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// The sign-in's licence refresh (refreshChannels) runs ChannelLoadCoroutine's licence kind: the
// service refuses the licence, and an account that is not the signed-in one is refused before asking.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class LicenceRefreshTest {
    @Test
    fun aRefusedLicenceStoresNothingAndAnotherAccountIsNotAsked() {
        val store = RayStore(ApplicationProvider.getApplicationContext())
        val client = RayApiClient(store)
        val account = RayActivationSession("viewer@example.com", "RAY-KEY-1", "device-1", null, null, null, null, null)
        store.saveSignIn(account, "nonce", "token-1", null, null)

        val refused = runCatching { runBlocking { client.refreshChannels(account) } }.exceptionOrNull()
        assertNotNull(refused)
        assertNull(store.license)

        val other = account.copy(emailAddress = "other@example.com")
        val changed = runCatching { runBlocking { client.refreshChannels(other) } }.exceptionOrNull()
        assertEquals("The signed-in account changed while refreshing.", changed?.message)
    }
}
