package app.media2

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class KeyAssignmentDialogTest {
    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun nodes(root: ViewRootForTest): List<SemanticsNode> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all(root.semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun texts(nodes: List<SemanticsNode>) =
        nodes.flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }

    @Test
    fun aCapturedKeyIsReassignedFromTheActionThatHeldIt() {
        val bindings = FilterPreferences(ApplicationProvider.getApplicationContext(), "ray_remote_keys_dialog").loadState()
        var saved: SeatKeyIndex? = null
        val controller = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        val activity = controller.get()
        activity.setContent {
            val pending = remember { mutableStateOf<Int?>(null) }
            val held = remember { mutableStateOf<Int?>(null) }
            // Channel + belongs to Next channel by default; the dialog assigns a key to Seek back.
            val conflict = pending.value?.let { bindings.commandFor(it) }
            KeyAssignmentContent({}, pending, held, KeyBinding.SeekBack, conflict, remember { FocusRequester() }, { saved = it }, bindings).invoke()
        }
        ShadowLooper.idleMainLooper()
        val root = composeRoot(activity.window.decorView)!!
        assertTrue("Press and release a remote key" in texts(nodes(root)))

        // A key counts on release, after its press was seen.
        root.view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, 166))
        root.view.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, 166))
        ShadowLooper.idleMainLooper()
        val shown = texts(nodes(root))
        assertTrue(shown.containsAll(listOf("Channel +", "This key is already assigned to another action:", "Next channel", "Reassign key")))

        fun labels(node: SemanticsNode): List<String> = texts(listOf(node)) + node.children.flatMap { labels(it) }
        nodes(root).first { SemanticsActions.OnClick in it.config && "Reassign key" in labels(it) }
            .config[SemanticsActions.OnClick].action!!.invoke()
        val keys = saved!!.keys
        assertEquals(166, keys[KeyBinding.SeekBack])
        assertTrue(KeyBinding.NextChannel !in keys)
        assertEquals(167, keys[KeyBinding.PreviousChannel])
        controller.destroy()
        ShadowLooper.idleMainLooper()
    }
}
