package app.media2

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** DelegatingComposable as the root restarts: the compiled root (mode 0) and the scaffold's TV wrapper (mode 1). */
@RunWith(RobolectricTestRunner::class)
class RootRestartTest {
    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun texts(activity: ComponentActivity): List<String> {
        repeat(20) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all(composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
            .flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }
    }

    /** Mode 0 draws the root again for its client: a new user's first step, the onboarding. */
    @Test
    fun theRootRestartDrawsTheOnboarding() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val restart = DelegatingComposable(RayApiClient(RayStore(activity)), false, 0, 0)
        activity.setContent { restart.invoke(currentComposer, 1) }
        val shown = texts(activity)
        assertTrue(shown.toString(), shown.contains("Get started"))
    }

    /** Mode 1 draws its content under the television flag it keeps. */
    @Suppress("UNCHECKED_CAST")
    @Test
    fun theWrapperRestartGivesItsContentTheTelevisionFlag() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val content: @androidx.compose.runtime.Composable () -> Unit = { Text(if (LocalIsTvDevice.current) "television" else "phone") }
        val restart = DelegatingComposable(true, content as (Composer, Int) -> Unit, 0)
        activity.setContent { restart.invoke(currentComposer, 1) }
        assertTrue(texts(activity).contains("television"))
    }
}
