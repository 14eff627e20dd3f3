package app.media2

import androidx.activity.compose.setContent
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowLooper

// The signed-in account's devices and seats in its details' form (accountDetails), against the
// backend stand-in, which refuses every licence. The test begins behind the sign-in.
class AccountDevicesTest : AccountPanelCase() {
    @Test
    fun theFormListsTheStoredSeatsAndDeactivateEndsInTheServicesRefusal() {
        // The seats an earlier refresh reported: this device's and another's floating seat, and a pin.
        fun device(id: String, label: String) = JSONObject().put("installation_id", id).put("label", label).put("platform", "android_tv")
        val other = "RAY-0123abcd-0000-4000-8000-000000000001"
        val pin = "RAY-0123abcd-0000-4000-8000-000000000002"
        api.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        api.store.saveSeatPolicy(account, JSONObject().put("seat_count", 3)
            .put("active_devices", JSONArray().put(device(api.installationId, "Phone")).put(device(other, "Living room TV")))
            .put("pins", JSONArray().put(device(pin, "Office PC"))))
        activity.setContent { AccountDetailsPanel(api) }
        ShadowLooper.idleMainLooper()
        assertTrue("2 active floating \u00b7 1 pinned" in texts())
        assertTrue("${api.installationId} \u00b7 This device" in texts() && other in texts() && pin in texts())

        // Deactivate the other device's seat: the service refuses, and the form shows the seats the
        // store holds when the answer comes (here the pin was meanwhile gone).
        api.store.saveSeatPolicy(account, JSONObject().put("seat_count", 3)
            .put("active_devices", JSONArray().put(device(api.installationId, "Phone")).put(device(other, "Living room TV"))))
        click("Deactivate")
        settle { pin !in texts() && "Ray could not confirm this account." in texts() }
        assertTrue("2 active floating \u00b7 0 pinned" in texts() && other in texts())
    }

    @Test
    fun theDevicesPageListsTheSeatsThroughThePhoneSeatList() {
        // The panel's Devices: devicesContent's phone list (PlayerSheetContent2 kind 0); the service
        // refuses the refresh and says why; Back returns to the form.
        api.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        activity.setContent { AccountDetailsPanel(api) }
        ShadowLooper.idleMainLooper()
        click("Devices")
        settle { "Ray could not confirm this account." in texts() && "Refresh devices" in texts() }
        assertTrue("1 active floating \u00b7 0 pinned" in texts() && texts().any { it.endsWith("This device \u00b7 active floating seat") })
        click("Back")
        settle { "Your devices" in texts() }
        assertTrue(texts().none { it.endsWith("active floating seat") })
    }
}
