package io.garronor.ray

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import app.media2.loadedSession
import app.media2.refreshLanguageDirectory
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/** The subtitle language directory from the start: the backend's list, as wide as the coverage chosen. */
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w393dp-h851dp-port-mdpi")
@RunWith(RobolectricTestRunner::class)
class LanguageDirectoryTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun noSessionYet() {
        loadedSession.value = null
    }

    /** 200 ms of frames: the settings' open page (a sheet) draws frames on and on, so the looper is never idle. */
    private fun settle() {
        repeat(10) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    private fun composeRoot(view: View): ViewRootForTest? = when (view) {
        is ViewRootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    /** The app's windows, the topmost first: the settings' pages are sheets in windows of their own. */
    private fun roots() = AppWindows.windows().reversed().mapNotNull { composeRoot(it) }

    private fun texts(activity: MainActivity): List<String> {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        return roots().flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
            .flatMap { node -> node.config.getOrElse(SemanticsProperties.Text) { emptyList() }.map { it.text } }
    }

    private fun tap(activity: MainActivity, label: String) {
        fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
        var node: SemanticsNode? = roots().flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
            .first { n -> n.config.getOrElse(SemanticsProperties.Text) { emptyList() }.any { it.text == label } }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    /** Runs the app until [what] holds, for at most 40 settle() (at least 16 s, however slow the machine). */
    private fun waitFor(activity: MainActivity, what: (List<String>) -> Boolean): List<String> {
        var rounds = 0
        while (!what(texts(activity)) && rounds++ < 40) settle()
        return texts(activity)
    }

    @Test
    fun extendedCoverageListsTheBackendsExtendedLanguages() {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitFor(activity) { it.contains("Get started") }
        tap(activity, "Get started")
        tap(activity, "Continue")
        tap(activity, "Extended")
        tap(activity, "Start Using Ray")
        waitFor(activity) { it.contains("Settings") }
        tap(activity, "Settings")
        waitFor(activity) { it.contains("Subtitles") }
        tap(activity, "Subtitles")
        waitFor(activity) { it.contains("Default subtitle language") }
        tap(activity, "Default subtitle language")
        // The directory comes from the backend (api.service.example, nested entries): an
        // extended-only language shows beside the standard ones, and no failure is reported.
        val shown = waitFor(activity) { it.contains("Swahili") && !it.contains("Loading the language list\u2026") }
        assertTrue(shown.toString(), shown.containsAll(listOf("Spanish", "Japanese", "Swahili", "Kiswahili")))
        assertFalse(shown.contains("The language list couldn't be loaded."))
        // LanguageDirectoryContent's search field narrows the list.
        tap(activity, "Search languages")
        composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode.let { root ->
            fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }
            all(root).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(androidx.compose.ui.text.AnnotatedString("swa"))
        }
        val found = waitFor(activity) { !it.contains("Spanish") }
        assertTrue(found.toString(), found.contains("Swahili") && !found.contains("Japanese"))
        // The directory is kept: the client's language state now reads the saved list.
        val state = loadedSession.value!!.languageState()
        assertTrue(state.message, state.message == "Using the saved language list" && state.catalog.any { it.englishName == "Swahili" })
        // The directory's Refresh marks the list not loaded; the root's load (SubtitleSyncCoroutine)
        // reads it again and keeps it.
        val prefs = loadedSession.value!!.store.prefs
        prefs.edit().remove("ray.language.catalog.v1").commit()
        tap(activity, "Refresh")
        waitFor(activity) { prefs.contains("ray.language.catalog.v1") && !it.contains("Refreshing...") }
        assertTrue(prefs.contains("ray.language.catalog.v1"))
        // The account page's refresh reads it again (ChannelSyncCoroutine).
        val refreshed = kotlinx.coroutines.runBlocking { loadedSession.value!!.refreshLanguageDirectory() }
        assertTrue(refreshed.toString(), refreshed.refreshedFromNetwork && refreshed.message == null && refreshed.catalogLanguages.any { it.englishName == "Swahili" })
    }
}

/** The directory on television: each language is the first commit's language card (TvCardContent9). */
@RunWith(RobolectricTestRunner::class)
class TvLanguageDirectoryTest : RootJoinsBase() {
    @Test
    @Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
    fun eachLanguageIsACardWithItsCodeBadgeAndNativeName() {
        launch(tv = true)
        for (step in listOf("Modes", "Settings", "Languages", "View subtitle languages")) tap(step)
        waitFor("the cards") { texts().containsAll(listOf("ENG", "English", "ARA", "Arabic", "\u0627\u0644\u0639\u0631\u0628\u064a\u0629")) }
    }
}
