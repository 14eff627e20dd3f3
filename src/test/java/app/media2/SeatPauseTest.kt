package app.media2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import org.json.JSONArray
import org.json.JSONObject
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

// The seat check at the root: a signed-in device whose account's seats are all held elsewhere is
// paused behind the first commit's sheet. The stand-in refuses the licence, so Use Ray here ends in
// its message and the device stays paused. The test begins behind the sign-in.
class SeatPauseTest : ComposeWindowsCase() {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
    private val api = RayApiClient(RayStore(activity))
    private val account = RayActivationSession("viewer@mail.example", "RAY-KEY", "dev-1", "Ann", null, null, null, "acct-1")

    private fun device(id: String, label: String) =
        JSONObject().put("installation_id", id).put("label", label).put("platform", "android_tv")

    @Test
    fun aDeviceWithoutASeatIsPausedAndUseRayHereEndsInTheRefusal() {
        api.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        // One seat, held by another device: this one is paused (the seat is used elsewhere).
        api.store.saveSeatPolicy(account, JSONObject().put("seat_count", 1)
            .put("active_devices", JSONArray().put(device("RAY-0123abcd-0000-4000-8000-000000000001", "Living room TV"))))
        activity.setContent { SeatPauseSheet(api, false) {} }
        waitFor("the paused sheet") { "Ray is paused on this device" in it }
        assertTrue(texts().any { it.startsWith("Your seat is being used on another device.") })

        tap("Use Ray here")
        waitFor("the refusal") { "Ray could not confirm this account." in it }
        assertTrue("Use Ray here" in texts())

        // All seats pinned: the pins are listed with Unpin, and the pinned title shows.
        api.store.saveSeatPolicy(account, JSONObject().put("seat_count", 1).put("pinned_count", 1)
            .put("pins", JSONArray().put(device("RAY-0123abcd-0000-4000-8000-000000000002", "Office PC"))))
        tap("Use Ray here")
        waitFor("the pinned seats") { "All seats are pinned" in it && "Office PC" in it && "Unpin" in it }
    }

    @Test
    fun aDeviceHoldingASeatIsNotPaused() {
        api.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        api.store.saveSeatPolicy(account, JSONObject().put("seat_count", 1)
            .put("active_devices", JSONArray().put(device(api.installationId, "Phone"))))
        activity.setContent { SeatPauseSheet(api, false) {} }
        assertTrue("Ray is paused on this device" !in texts())
    }

    @Test
    fun aSessionTokenFetchEndsInTheRefusalAndGivesItsPermitBack() = runBlocking<Unit> {
        RayAuthManager.getOrCreateClient(api.store)
        // Three fetches, one more than SessionTokenProvider's two permits: each ends in the
        // stand-in's licence refusal, so a permit kept after a failure would stop the third.
        repeat(3) {
            val error = withTimeoutOrNull(30_000) {
                runCatching { SessionTokenProvider.fetchSessionToken(account.emailAddress, "dev-1", account.licenseKey) }.exceptionOrNull()
            }
            assertEquals(401, (error as ApiException).statusCode)
        }
    }
}
