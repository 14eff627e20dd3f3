package io.garronor.ray

import app.media.AppTask
import android.app.Application
import androidx.test.core.app.ApplicationProvider
import app.media2.ApiException
import app.media2.HandoffCrypto
import app.media2.RayActivationSession
import app.media2.RayApiClient
import app.media2.RaySourceHandoffPayload
import app.media2.RaySourceHandoffQR
import app.media2.RayStore
import app.media2.ChannelSyncCoroutine
import app.media2.saveSignIn
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The phone-to-TV source handoff of a signed-in account (signed in through the app's store): the
 * TV's offer and the phone's encrypted answer each present the account's licence, which the backend
 * stand-in refuses, as it refuses every licence.
 */
@RunWith(RobolectricTestRunner::class)
class SourceHandoffTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val store = RayStore(app)
    private val client = RayApiClient(store)
    private val playlist = "#EXTM3U\n#EXTINF:-1 tvg-id=\"one\" group-title=\"News\",Handoff One\nhttp://127.0.0.1:8089/one.m3u8\n"

    @Before
    fun signIn() {
        store.saveSignIn(RayActivationSession("viewer@mail.example", "RAY-KEY", null, null, null, null, null, "acct-1"), "nonce-1", "session-token-1", null, null)
    }

    @Test
    fun theTvsOfferAndThePhonesAnswerEndInTheLicenceRefusal() = runBlocking(Dispatchers.IO) {
        // The TV's offer, as the add-channels screen asks for it (ChannelSyncCoroutine kind 1).
        val tv = runCatching { ChannelSyncCoroutine(client, 1).invoke(this) }.exceptionOrNull()
        assertEquals(401, (tv as ApiException).statusCode)
        assertEquals("license_invalid", tv.code)
        // The phone encrypts its source for a TV's key, as read from the TV's QR code.
        val offer = RaySourceHandoffQR("3f1c1b6e-1d1e-4f43-9b1e-6d0a3c7e2b10", "K7QX2M", HandoffCrypto.generateKeyPair().publicKey, "2099-01-01T00:00:00Z")
        @Suppress("UNCHECKED_CAST")
        val send = AppTask(client, offer, RaySourceHandoffPayload("m3u_text", "From the phone", content = playlist), null, 1) as suspend kotlinx.coroutines.CoroutineScope.() -> Any?
        val phone = runCatching { kotlinx.coroutines.coroutineScope(send) }.exceptionOrNull()
        assertEquals("license_invalid", (phone as ApiException).code)
        assertFalse(store.deviceSources().any { it.name == "From the phone" })
        // The phone's Send (SendSourceToTv) runs RayTaskContinuation kind 7: the refusal ends the
        // send and tells the user.
        val sending = mutableStateOf<Any?>(true)
        val message = mutableStateOf<Any?>(null)
        androidx.lifecycle.p0_2(client, offer, RaySourceHandoffPayload("m3u_text", "From the phone", content = playlist), sending, message, null, 7).invoke(this)
        assertEquals(false, sending.value)
        assertEquals("Ray couldn\u2019t send this source. Make sure both devices are signed in, then scan the new TV code.", message.value)
    }
}
