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
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// The signed-in account's details panel against the backend stand-in, which refuses every licence.
// The test begins behind the sign-in: the store holds the account and its session.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class AccountDetailsPanelTest {
    private val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    private val activity = controller.get()
    private val api = RayApiClient(RayStore(activity))
    private val account = RayActivationSession("viewer@mail.example", "RAY-KEY", "dev-1", "Ann", null, "Ray Cloud Lite", null, "acct-1")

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
        nodes().first { SemanticsActions.OnClick in it.config && text in it.texts() }.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    private fun type(field: String, text: String) {
        nodes().first { SemanticsActions.SetText in it.config && field in it.texts() }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ShadowLooper.idleMainLooper()
    }

    private fun settle(until: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!until() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun theAccountsChangesAndSignOutShowTheServicesRefusal() {
        api.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        activity.setContent { AccountDetailsPanel(api, {}) }
        ShadowLooper.idleMainLooper()
        assertTrue("viewer@mail.example" in texts())
        assertTrue("Ann" in texts())

        // Edit name: the service refuses the new name; the dialog shows why and the name stays.
        click("Edit name")
        type("Last name", "Lee")
        click("Save name")
        settle { "Ray could not confirm this account." in texts() }
        assertTrue("Ray could not confirm this account." in texts())
        assertEquals("Ann", api.store.currentAccount()?.firstName)
        click("Cancel")

        // Change email: a malformed address is refused before anything is sent; the code for a new
        // address is refused by the service.
        type("New email address", "new@mail")
        click("Send code")
        assertTrue("Enter a valid email address." in texts())
        type("New email address", "new@mail.example")
        click("Send code")
        settle { "Ray could not confirm this account." in texts() }
        assertTrue("Ray could not confirm this account." in texts())
        assertTrue("Verify email" !in texts())

        // Delete account: the service refuses to send the code that would confirm it.
        click("Delete account")
        click("Email code")
        settle { texts().count { it == "Ray could not confirm this account." } > 1 }
        assertTrue(texts().count { it == "Ray could not confirm this account." } > 1)
        assertTrue("Delete forever" !in texts())
        click("Cancel")
        assertTrue("Delete forever" !in texts() && "Email code" !in texts())

        // Sign out: the service must end the session first; it refuses, so the device stays signed in.
        val refusals = { texts().count { it == "Ray could not confirm this account." } }
        assertEquals(1, refusals())
        click("Sign out")
        settle { refusals() == 2 }
        assertEquals(2, refusals())
        assertEquals(account, api.store.currentAccount())
    }
}
