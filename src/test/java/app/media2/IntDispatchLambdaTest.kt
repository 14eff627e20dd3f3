package app.media2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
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
class IntDispatchLambdaTest {
    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    /** Kind 0 restarts the settings card (Settings.SettingsCard): its rows are drawn again. */
    @Test
    fun theCardsRestartDrawsItsRows() {
        val rows: @Composable ColumnScope.() -> Unit = { Text("Appearance"); Text("Subtitles") }
        val restart = IntDispatchLambda(rows as ComposableLambda, 0, 0)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent { restart.invoke(currentComposer, 1) }
        ShadowLooper.idleMainLooper()
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        val texts = all(composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
            .flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }
        assertTrue(texts.toString(), texts.containsAll(listOf("Appearance", "Subtitles")))
    }

    /** Kind 1 restarts the app's language (LanguageSettings.provideAppLocale): its content reads the stored choice. */
    @Test
    fun theLocalesRestartGivesItsContentTheStoredLanguage() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.getSharedPreferences("ray_ui_language", Context.MODE_PRIVATE).edit().putString("locale", "de").commit()
        var chosen = ""
        val body: @Composable () -> Unit = { chosen = LocalAppLocale.current.selectedTag }
        val restart = IntDispatchLambda(composableLambdaInstance(2, true, body), 0, 1)
        activity.setContent { restart.invoke(currentComposer, 1) }
        ShadowLooper.idleMainLooper()
        assertEquals("de", chosen)
    }
}
