package app.media2

import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// The signed-in account's details panel in an activity of its own, with the semantics helpers the
// pages opened from it (devices, invitations) are driven by. The tests begin behind the sign-in.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
abstract class AccountPanelCase {
    protected val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
    protected val activity = controller.get()
    protected val api = RayApiClient(RayStore(activity))
    protected val account = RayActivationSession("viewer@mail.example", "RAY-KEY", "dev-1", "Ann", null, null, null, "acct-1")

    @After
    fun close() {
        controller.destroy()
        ShadowLooper.idleMainLooper()
    }

    protected fun root(view: android.view.View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { root(view.getChildAt(it)) }
        else -> null
    }

    protected fun nodes(): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all(root(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
    }

    protected fun SemanticsNode.texts(): List<String> =
        config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + children.flatMap { it.texts() }

    protected fun texts() = nodes().flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty() }.map { it.text }

    protected fun click(text: String) {
        nodes().last { SemanticsActions.OnClick in it.config && text in it.texts() }.config[SemanticsActions.OnClick].action!!.invoke()
        ShadowLooper.idleMainLooper()
    }

    protected fun type(text: String) {
        nodes().first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        ShadowLooper.idleMainLooper()
    }

    /** Runs the main looper until [until] holds, for at most 1000 rounds (at least 20 s, however slow the machine). */
    protected fun settle(until: () -> Boolean) {
        var rounds = 0
        while (!until() && rounds++ < 1000) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
        assertTrue(until())
    }
}
