package app.media2

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class StarRatingActionTest {
    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    /** Kind 0 restarts the label's compiled form: its default mask leaves size, line height and width to LabelText. */
    @Test
    fun theLabelRestartDrawsItsTextWithTheLabelsOwnDefaults() {
        val restart = StarRatingAction("Sign in with a nearby device", 0L, 0L, 0f, 0, 2 or 4 or 8)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { restart.invoke(currentComposer, 1) }
        ShadowLooper.idleMainLooper()
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        val nodes = all(composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        val label = nodes.single { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == "Sign in with a nearby device" } }
        // LabelText's own width, 394 dp, and not the 0 passed in the left-out slot.
        assertTrue(label.size.toString(), label.size.width > 0)
    }
}
