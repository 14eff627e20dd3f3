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

// Invite friends by e-mail from the signed-in account's details panel, against the backend
// stand-in, which refuses every licence. The test begins behind the sign-in.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class ReferralInviteTest {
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
    fun anInviteByEmailIsCheckedByTheFormThenRefusedByTheService() {
        api.store.saveSignIn(account, "nonce-1", "session-token-1", null, null)
        activity.setContent { AccountDetailsPanel(api, {}) }
        ShadowLooper.idleMainLooper()
        click("Invite friends")
        // The page asks for the account's stats and link; the service refuses the licence.
        val refusals = { texts().count { it == "Ray could not confirm this account." } }
        settle { refusals() == 1 && "Invite link unavailable" in texts() }

        // No address: the form's own message, nothing is sent.
        click("Send invites")
        settle { "Please provide at least one valid email address." in texts() }

        // A malformed address is refused by the service's check, a good one with the licence.
        type("friend@mail")
        click("Send invites")
        settle { "recipients must be email addresses." in texts() }
        type("friend@mail.example")
        click("Send invites")
        settle { refusals() == 2 }
        assertEquals("friend@mail.example", nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsProperties.EditableText].text)

        // Back returns to the account's details.
        click("\u2039")
        settle { "Account details" in texts() }
    }
}
