package io.garronor.ray

import android.Manifest
import android.content.ContentUris
import androidx.compose.runtime.mutableIntStateOf
import androidx.media3.ui.PlayerView
import app.media2.CollectionStore
import app.media2.FavoritesStore
import app.media2.ItemActionHandler
import app.media2.ItemOrigin
import app.media2.LibraryController
import app.media2.MediaAccess
import app.media2.MediaItem
import app.media2.ResumeStore
import app.media2.WatchHistoryStore
import io.garronor.ray.launcher.MediaStoreScanner
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The television's home: the video left part-way is the one to continue, your videos beside it, its details. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class TvCinemaHomeTest : RootJoinsBase() {
    @get:Rule val files = TemporaryFolder()

    @Test
    fun theHomeContinuesTheVideoLeftPartWayAndItsDetailsShowResumeFavouriteAndHistory() {
        MediaStoreScanner.install()
        MediaStoreScanner.scan(app, File("stubs/media/tone.ts").copyTo(files.newFile("Beach.ts"), true))
        val forest = MediaStoreScanner.scan(app, File("stubs/media/tone.ts").copyTo(files.newFile("Forest.ts"), true))
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        // Forest was left at 0:20 of 1:00, as the player's close keeps it.
        val id = "device-${ContentUris.parseId(forest)}"
        ResumeStore(app).savePosition(id, 20_000, 60_000)

        val activity = launch(tv = true)
        waitFor("the home") { texts().containsAll(listOf("Modes", "Recent sessions", "CONTINUE WATCHING", "Forest", "Resume", "Your videos", "Beach")) }
        // Its card carries the watched time (CinemaTvPlayerScreenKt.DurationLabel, restarted through DispatchAction).
        waitFor("the watched time") { "0:20 / 1:00" in texts() }
        tap("Details")
        waitFor("the details") { texts().containsAll(listOf("Resume from 0:20 / 1:00", "Not watched yet", "Add to favourites")) }
        tap("Add to favourites")
        waitFor("the favourite") { "Remove from favourites" in texts() }
        assertTrue(id in FavoritesStore(app).getFavoriteIds())
        // The collection dialog refuses a blank name, then keeps it in a new one.
        tap("Add to collection")
        tap("Add")
        waitFor("the refusal") { "Name the collection." in texts() }
        typeInto("New collection", "Trips")
        tap("Add")
        waitFor("the collection") { "In collections (1)" in texts() && "Trips" in texts() }
        assertTrue(id in CollectionStore(app).loadCollections()["Trips"].orEmpty())
        // Resume plays it in the television player and puts it in the watch history.
        tap("Resume")
        waitFor("the player") { AppWindows.find(activity.window.decorView, PlayerView::class.java) != null }
        assertTrue(id in WatchHistoryStore(app).getWatchTimes())
        // Back closes it (removeItem), and its release (PlayerReleaseEffect) keeps the position it
        // played to: the video's end, so it is no longer one to continue.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("the home again") {
            AppWindows.find(activity.window.decorView, PlayerView::class.java) == null && "Your videos" in texts() && "CONTINUE WATCHING" !in texts()
        }
        assertTrue(id !in ResumeStore(app).loadAll())
    }

    @Test
    fun recentSessionsListTheWatchHistoryAndTakeAVideoOutOfIt() {
        MediaStoreScanner.install()
        val beach = MediaStoreScanner.scan(app, File("stubs/media/tone.ts").copyTo(files.newFile("Beach.ts"), true))
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        val id = "device-${ContentUris.parseId(beach)}"
        WatchHistoryStore(app).markWatched(id)
        ResumeStore(app).savePosition(id, 20_000, 60_000)

        val activity = launch(tv = true)
        // See all hands the whole library's segment to the screen (TvScreenCallback kind 1), which opens the library.
        tap("See all")
        waitFor("the library") { "Add folder" in texts() }
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor("the home again") { "Add folder" !in texts() }
        // Clear progress in its details (ItemActionHandler, kind 1) forgets where it was left.
        tap("Details")
        tap("Clear progress")
        waitFor("the cleared progress") { "Clear progress" !in texts() && "Resume from 0:20 / 1:00" !in texts() }
        assertTrue(id !in ResumeStore(app).loadAll())
        tap("Back")
        tap("Recent sessions")
        waitFor("the recent sessions") { texts().containsAll(listOf("Recently played", "Beach", "Remove from history")) }
        tap("Remove from history")
        waitFor("the emptied history") { "No recent sessions yet" in texts() }
        assertTrue(id !in WatchHistoryStore(app).getWatchTimes())
    }

    @Test
    fun withNoVideoAccessAnItemsActionAsksForItInstead() {
        WatchHistoryStore(app).markWatched("device-1")
        var asked = 0
        val version = mutableIntStateOf(0)
        val item = MediaItem("device-1", "Beach", "1:00", "Video", ItemOrigin.Local, "", "content://media/external/video/media/1")
        ItemActionHandler(LibraryController(app), MediaAccess.None, { asked++ }, CoroutineScope(Dispatchers.Unconfined), version, 0).invoke(item)
        assertEquals(1, asked)
        assertTrue("device-1" in WatchHistoryStore(app).getWatchTimes())
        assertEquals(0, version.intValue)
    }
}
