package app.media2

import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A screen in an activity of its own, read through the semantics of the windows on screen (the activity, then popups). */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
abstract class ComposeWindowsCase {
    private fun windows(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val field = global.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(instance) as List<View>).filter { it.isAttachedToWindow }
    }

    private fun composeRoots(view: View): List<ViewRootForTest> = when (view) {
        is ViewRootForTest -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { composeRoots(view.getChildAt(it)) }
        else -> emptyList()
    }

    protected fun roots() = windows().flatMap { composeRoots(it) }

    protected fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    protected open fun nodes(): List<SemanticsNode> {
        // Task by task, a bounded number: an open menu's popup asks for every frame, so the main
        // looper is never idle.
        val looper = shadowOf(android.os.Looper.getMainLooper())
        repeat(400) { runCatching { looper.runOneTask() }; if (it % 40 == 0) Thread.sleep(10) }
        // A layout pass of each compose root, as a frame's traversal makes it: a lazy list composes its items while it is measured.
        roots().forEach { it.measureAndLayoutForTest() }
        return roots().flatMap { all(it.semanticsOwner.rootSemanticsNode) }
    }

    protected fun SemanticsNode.labels() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    protected fun texts() = nodes().flatMap { it.labels() }

    /** Lets the looper run until [condition] holds, for at most 200 rounds of texts()' tasks (at least 20 s, however slow the machine). */
    protected fun waitFor(what: String, condition: (List<String>) -> Boolean) {
        repeat(200) {
            if (condition(texts())) return
            Thread.sleep(20)
        }
        assertTrue("waited for $what; shown: ${texts()}", condition(texts()))
    }

    protected fun tap(label: String) {
        val node = nodes().last { n -> n.labels().any { it == label } && n.config.contains(SemanticsActions.OnClick) }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }
}
