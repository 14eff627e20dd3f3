package app.media2

import android.Manifest
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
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
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

// The phone's Cinema home (showHomeTabs): the picker on Home, the library on My Media (a video
// opened there plays over the tabs), Settings.
class HomeTabsTest : ComposeWindowsCase() {
    @get:Rule val files = TemporaryFolder()

    override fun nodes(): List<SemanticsNode> {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        // A layout pass of each compose root, as the next frame's traversal makes it: a lazy grid
        // shown by a tab switch composes its items while it is measured.
        roots().forEach { it.measureAndLayoutForTest() }
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return roots().flatMap { all(it.semanticsOwner.rootSemanticsNode) }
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
        // As waitFor: at most 200 rounds of nodes() (20 s of the app's clock).
        var rounds = 0
        while (nodes().none { it.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty().contains("Beach") }) {
            assertTrue("the player did not open", rounds++ < 200)
            Thread.sleep(20)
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
