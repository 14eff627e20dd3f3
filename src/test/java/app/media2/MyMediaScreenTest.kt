package app.media2

import android.Manifest
import android.content.ContentUris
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
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

// The phone's My Media tab over the media store that the launcher's scanner fills.
@Config(application = android.app.Application::class)
@RunWith(RobolectricTestRunner::class)
class MyMediaScreenTest {
    @get:Rule val files = TemporaryFolder()

    /** The windows on screen (the activity, then popups), as the launcher finds them. */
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
        // Task by task, a bounded number: an open menu's popup asks for every frame, so the main
        // looper is never idle.
        val looper = shadowOf(android.os.Looper.getMainLooper())
        repeat(400) { runCatching { looper.runOneTask() }; if (it % 40 == 0) Thread.sleep(10) }
        return windows().flatMap { composeRoots(it) }.flatMap { all(it.semanticsOwner.rootSemanticsNode) }
    }

    private fun SemanticsNode.labels() = config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
        config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()

    private fun texts() = nodes().flatMap { it.labels() }

    private fun tap(label: String) {
        val node = nodes().last { n -> n.labels().any { it == label } && n.config.contains(SemanticsActions.OnClick) }
        node.config[SemanticsActions.OnClick].action!!.invoke()
    }

    @Test
    fun listsTheDeviceVideosBySourceAndOpensOne() {
        MediaStoreScanner.install()
        val tone = File("stubs/media/tone.ts")
        val beach = MediaStoreScanner.scan(ApplicationProviderContext.get(), tone.copyTo(files.newFile("Beach.ts"), true))
        val party = MediaStoreScanner.scan(ApplicationProviderContext.get(), tone.copyTo(files.newFile("Party.ts"), true))
        shadowOf(ApplicationProviderContext.get()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        FavoritesStore(ApplicationProviderContext.get()).toggleFavorite("device-${ContentUris.parseId(beach)}")

        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        var opened: MediaItem? = null
        activity.setContent { networkFolderScreen(false) { opened = it } }
        val shown = texts()
        // Each row (AppUtils.MediaSummaryRow) names its video twice: the title and the thumbnail's description.
        assertEquals(listOf("Beach", "Party"), shown.filter { it == "Beach" || it == "Party" }.distinct().sorted())
        assertEquals(true, "(2)" in shown)

        // The source menu opens from its header.
        tap("Choose media source")
        tap("Favourites")
        val favourites = texts()
        assertEquals(listOf("Beach"), favourites.filter { it == "Beach" || it == "Party" }.distinct())
        assertEquals(true, "(1)" in favourites)

        tap("Beach")
        assertEquals(beach.toString(), opened?.uri)

        // On the TV each video is a card; the star of one that isn't a favourite (Party's) makes it one.
        activity.setContent { networkFolderScreen(true) { opened = it } }
        tap("\u2606")
        assertEquals(true, "device-${ContentUris.parseId(party)}" in FavoritesStore(ApplicationProviderContext.get()).getFavoriteIds())
    }
}

private object ApplicationProviderContext {
    fun get(): android.app.Application = androidx.test.core.app.ApplicationProvider.getApplicationContext()
}
