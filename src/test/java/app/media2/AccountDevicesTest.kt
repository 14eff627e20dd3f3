package app.media2

import androidx.activity.compose.setContent
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

// The signed-in account's devices and seats from its details panel, against the backend stand-in,
// which refuses every licence. The test begins behind the sign-in.
class AccountDevicesTest : AccountPanelCase() {
    @Test
    fun theDevicesListShowsTheStoredSeatsAndDeactivateEndsInTheServicesRefusal() {
        api.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        activity.setContent { AccountDetailsPanel(api, {}) }
        ShadowLooper.idleMainLooper()

        // Nothing reported yet: this signed-in device holds the one floating seat the store knows;
        // the service refuses the refresh and says why.
        click("Devices")
        val refused = { "Ray could not confirm this account." in texts() && "Refresh devices" in texts() }
        settle(refused)
        assertTrue("1 active floating \u00b7 0 pinned" in texts())
        assertTrue(texts().any { it.endsWith("This device \u00b7 active floating seat") })
        assertTrue("Deactivate" !in texts())
        click("Back")

        // The seats an earlier refresh reported: another device's floating seat and a pin.
        fun device(id: String, label: String) = JSONObject().put("installation_id", id).put("label", label).put("platform", "android_tv")
        val other = "RAY-0123abcd-0000-4000-8000-000000000001"
        api.store.saveSeatPolicy(account, JSONObject().put("seat_count", 3)
            .put("active_devices", JSONArray().put(device(api.installationId, "Phone")).put(device(other, "Living room TV")))
            .put("pins", JSONArray().put(device("RAY-0123abcd-0000-4000-8000-000000000002", "Office PC"))))
        click("Devices")
        settle(refused)
        assertTrue("2 active floating \u00b7 1 pinned" in texts())
        assertTrue("Living room TV" in texts() && "Office PC" in texts())

        // Deactivate the other device's seat: the service refuses, and the page shows the seats
        // the store holds when the answer comes (here the pin was meanwhile gone).
        api.store.saveSeatPolicy(account, JSONObject().put("seat_count", 3)
            .put("active_devices", JSONArray().put(device(api.installationId, "Phone")).put(device(other, "Living room TV"))))
        assertTrue("Office PC" in texts())
        click("Deactivate")
        settle { "Office PC" !in texts() && refused() }
        assertTrue("2 active floating \u00b7 0 pinned" in texts())
        assertTrue("Living room TV" in texts())
    }
}
