package app.media2

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.unit.dp
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// The TV's notice page: Scroll down moves the text one page on, Scroll up brings it back
// (CounterStepAction's -1 and +1 through scrollListTo).
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class NoticeScrollTest {
    private val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()

    private fun nodes(): List<SemanticsNode> {
        fun root(view: android.view.View): ViewRootForTest? = when (view) {
            is ViewRootForTest -> view
            is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { root(view.getChildAt(it)) }
            else -> null
        }
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all(root(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun offset(): Float = nodes().firstNotNullOf { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) }.value()

    private fun click(text: String) {
        nodes().last { SemanticsActions.OnClick in it.config && it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == text } || SemanticsActions.OnClick in it.config && it.children.any { c -> c.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == text } } }
            .config[SemanticsActions.OnClick].action!!.invoke()
        repeat(20) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS) }
    }

    @Test
    fun theScrollButtonsMoveTheNoticeAPageEachWay() {
        activity.setContent { NoticeView(notices[1], true, FocusRequester(), Modifier.height(400.dp), {}) }
        var rounds = 0
        while (nodes().none { it.config.getOrNull(SemanticsProperties.VerticalScrollAxisRange) != null } && rounds++ < 1000) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        assertTrue(offset() == 0f)
        click("Scroll down")
        val down = offset()
        assertTrue("scrolled to $down", down > 0f)
        click("Scroll up")
        assertTrue("back to ${offset()}", offset() < down)
    }
}
