package app.media2

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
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
class SettingsRestartTest {
    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    /**
     * settingsContent's restart (ScreenContentLambda4) draws the settings list again from the values
     * it keeps, and the screen's Back is still the last action it was given.
     */
    @Test
    fun theRestartDrawsTheSettingsListWithItsOwnBack() {
        loadedSession.value = null
        var backs = 0
        val restart = ScreenContentLambda4(
            null, null, false, null, null, null, null, null, null, false, false, false, false, false, 0, false, false, false,
            null, null, null, null, null, null, false, null, null, null, null, false, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, { backs++ },
            0, 0,
        )
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { restart.invoke(currentComposer, 1) }
        ShadowLooper.idleMainLooper()
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        val texts = all(composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
            .flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }
        assertTrue(texts.toString(), texts.containsAll(listOf("Subtitles", "Appearance", "Account", "Legal")))
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, backs)
    }

    /** SettingsItem's restart (ComposableLambdaWrapper kind 0) draws the row again with its own click. */
    @Test
    fun theSettingsRowsRestartDrawsTheRowWithItsClick() {
        var clicks = 0
        val restart = ComposableLambdaWrapper(
            Icons.Filled.PrivacyTip, "Privacy Policy", "How Ray handles your information",
            null, false, { clicks++ }, 0, 24, 0,
        )
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { restart.invoke(currentComposer, 1) }
        ShadowLooper.idleMainLooper()
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        val nodes = all(composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        val texts = nodes.flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }
        assertEquals(listOf("Privacy Policy", "How Ray handles your information"), texts)
        nodes.first { androidx.compose.ui.semantics.SemanticsActions.OnClick in it.config }
            .config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
        assertEquals(1, clicks)
    }
}
