package app.media2

import android.Manifest
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import io.garronor.ray.launcher.MediaStoreScanner
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// The phone's Cinema home (showHomeTabs): the picker on Home, the library on My Media (a video
// opened there plays over the tabs), Settings.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class HomeTabsTest {
    @get:Rule val files = TemporaryFolder()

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

    private fun all(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { all(it) }

    private fun nodes(): List<SemanticsNode> {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        // A layout pass of each compose root, as the next frame's traversal makes it: a lazy grid
        // shown by a tab switch composes its items while it is measured.
        windows().flatMap { composeRoots(it) }.forEach { it.measureAndLayoutForTest() }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return windows().flatMap { composeRoots(it) }.flatMap { all(it.semanticsOwner.rootSemanticsNode) }
    }

    private fun SemanticsNode.labels() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun texts() = nodes().flatMap { it.labels() }

    /** Lets the looper run until [condition] holds, for at most 20 s. */
    private fun waitFor(what: String, condition: (List<String>) -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition(texts())) {
            assertTrue("waited for $what; shown: ${texts()}", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
        }
    }

    private fun tap(label: String) {
        val node = nodes().last { n -> n.labels().any { it == label } && n.config.contains(SemanticsActions.OnClick) }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun homeOffersThePickerMyMediaListsAndPlaysTheVideosSettingsOpensTheSettings() {
        val app = androidx.test.core.app.ApplicationProvider.getApplicationContext<android.app.Application>()
        MediaStoreScanner.install()
        MediaStoreScanner.scan(app, File("stubs/media/tone.ts").copyTo(files.newFile("Beach.ts"), true))
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var settings = 0
        var back = 0
        activity.setContent { showHomeTabs(false, RayApiClient(RayStore(app)), null, { settings++ }, { back++ }) }
        assertTrue(texts().containsAll(listOf("Choose a video to watch", "Home", "My Media", "Settings")))

        tap("Choose video")
        waitFor("the library's videos") { "Beach" in it && "Choose a video to watch" !in it }
        tap("Beach")
        val deadline = System.currentTimeMillis() + 20_000
        while (nodes().none { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains("Beach") }) {
            assertTrue("the player did not open", System.currentTimeMillis() < deadline)
        }
        // Opened, it is in the watch history (My Media's recently played).
        assertEquals(1, WatchHistoryStore(app).getWatchTimes().size)

        tap("Home")
        // The header's switch of experience leaves Cinema.
        tap("Ray Cinema")
        assertEquals(1, back)
        tap("Settings")
        assertEquals(1, settings)
        assertTrue("Choose a video to watch" in texts())
    }
}
