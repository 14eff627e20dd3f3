package app.media2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.After
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// The signed-in account's devices and seats from its details panel, against the backend stand-in,
// which refuses every licence. The test begins behind the sign-in.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class AccountDevicesTest {
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val activity = controller.get()
    private val api = RayApiClient(RayStore(activity))
    private val account = RayActivationSession("viewer@mail.example", "RAY-KEY", "dev-1", "Ann", null, null, null, "acct-1")

    @After
    fun close() {
        controller.destroy()
        ShadowLooper.idleMainLooper()
    }

    private fun root(view: android.view.View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { root(view.getChildAt(it)) }
        else -> null
    }

    private fun nodes(): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all(root(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

    private fun texts() = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    private fun click(text: String) {
        nodes().last { SemanticsActions.OnClick in it.config && text in it.texts() }.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    private fun type(text: String) {
        nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ShadowLooper.idleMainLooper()
    }

    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!until() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
        assertTrue(until())
    }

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
        assertTrue(texts().any { it.endsWith("This TV \u00b7 active floating seat") })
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
