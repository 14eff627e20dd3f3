package app.media2

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class TextComposableTest {
    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun shown(body: TextComposable): List<String> {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { body.invoke(currentComposer, 1) }
        ShadowLooper.idleMainLooper()
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all(composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode).flatMap { node ->
            node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } +
                node.config.getOrElse(SemanticsProperties.ContentDescription) { emptyList() }
        }
    }

    /** Kind 4 is the info mark of a section, labelled "About" and the section; kind 9 shows its text but hides it from the semantics. */
    @Test
    fun theInfoMarkIsLabelledAfterItsSectionAndTheHiddenTextIsNotRead() {
        assertEquals(listOf("About Audio"), shown(TextComposable("Audio", 4)))
        assertEquals(emptyList<String>(), shown(TextComposable("Audio", 9)))
        assertEquals(listOf("Audio"), shown(TextComposable("Audio", 10)))
    }
}
