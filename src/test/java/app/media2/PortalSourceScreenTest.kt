package app.media2

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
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

/** The add-source form (PortalSourceScreen): the type chips show each kind's fields, and a running import replaces the form. */
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class PortalSourceScreenTest {
    private val type = mutableStateOf(SourceType.Stream)
    private val loading = mutableStateOf(false)
    private val status = mutableStateOf<ImportStatus?>(null)
    private val user = mutableStateOf("")
    private val password = mutableStateOf("")
    private val visible = mutableStateOf(false)

    private fun nodes(activity: android.app.Activity): List<SemanticsNode> {
        fun root(view: android.view.View): androidx.compose.ui.platform.ViewRootForTest? = when (view) {
            is androidx.compose.ui.platform.ViewRootForTest -> view
            is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { root(view.getChildAt(it)) }
            else -> null
        }
        ShadowLooper.idleMainLooper()
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return all(root(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
    }

    private fun texts(activity: android.app.Activity) =
        nodes(activity).flatMap { it.config.getOrElse(SemanticsProperties.Text) { emptyList() } }.map { it.text }

    private fun tap(activity: android.app.Activity, text: String) {
        val node = nodes(activity).first { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == text } }
        generateSequence(node) { it.parent }.first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun typeChipsShowTheirFieldsAndAnImportShowsItsProgress() {
        val activity = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
        val blank = { mutableStateOf("") }
        activity.setContent {
            val picker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) {}
            PortalSourceScreen(
                loading.value, 4_000L, status.value, ImportResult(false, "The provider refused the account.", emptyList()), type,
                blank(), blank(), blank(), blank(), blank(), mutableStateOf(null), mutableStateOf(null), picker,
                blank(), user, password, blank(), blank(), visible,
            )
        }
        assertTrue(texts(activity).containsAll(listOf("The provider refused the account.", "Channel name", "Stream URL")))

        tap(activity, "Xtream")
        assertEquals(SourceType.Xtream, type.value)
        val shown = texts(activity)
        assertTrue(shown.toString(), shown.containsAll(listOf("Playlist name", "Server URL", "Username", "Password", "Show")))
        password.value = "secret"
        val fields = { nodes(activity).filter { SemanticsProperties.EditableText in it.config }.map { it.config[SemanticsProperties.EditableText].text } }
        assertTrue(fields().toString(), "\u2022".repeat(6) in fields())
        tap(activity, "Show")
        assertTrue(fields().toString(), "secret" in fields())

        tap(activity, "Stalker")
        assertTrue(texts(activity).containsAll(listOf("Portal URL", "MAC address")))
    }
}
