package app.media2

import android.Manifest
import android.content.ContentUris
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import io.garronor.ray.launcher.MediaStoreScanner
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

// The phone's My Media tab over the media store that the launcher's scanner fills.
class MyMediaScreenTest : ComposeWindowsCase() {
    @get:Rule val files = TemporaryFolder()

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
        // The grid's header is the first commit's media source header: its tabs and count.
        // Both videos fit one page, so the next one came back empty: all are loaded.
        assertEquals(true, "On this device (2)" in shown && "2 loaded" in shown)

        tap("Favourites")
        val favourites = texts()
        assertEquals(listOf("Beach"), favourites.filter { it == "Beach" || it == "Party" }.distinct())
        assertEquals(true, "Favourites (1)" in favourites)

        // A video opened joins the watch history (ItemListContent2's MapLoadAction), so it is recently played.
        tap("Beach")
        assertEquals(beach.toString(), opened?.uri)
        tap("Recently played")
        assertEquals(listOf("Beach"), texts().filter { it == "Beach" || it == "Party" }.distinct())

        // No network folder saved: the empty item says how to add one (ComposeSlotLambda kind 3).
        tap("Network folders")
        assertEquals(true, "Connect to your NAS or WebDAV server to browse network media." in texts())

        // On the TV each video is a card; the star of one that isn't a favourite (Party's) makes it one.
        activity.setContent { networkFolderScreen(true) { opened = it } }
        tap("\u2606")
        assertEquals(true, "device-${ContentUris.parseId(party)}" in FavoritesStore(ApplicationProviderContext.get()).getFavoriteIds())
    }
}

private object ApplicationProviderContext {
    fun get(): android.app.Application = androidx.test.core.app.ApplicationProvider.getApplicationContext()
}
