package app.media2

import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.provider.MediaStore
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDropDown
import androidx.compose.material.icons.filled.TouchApp
import androidx.compose.ui.graphics.vector.ImageVector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// The names the My Media tab (MyMediaScreen.kt) reads the library through.

/** The lists of the My Media tab: the device's videos, the network folders', the recently played, the favourites. */
enum class LibrarySource(val label: String) {
    Device("On this device"),
    Network("Network folders"),
    Recent("Recently played"),
    Favorites("Favourites"),
}

/** What a media item is, by where it comes from. */
typealias MediaKind = ItemOrigin

/** A few words for where an item comes from, which the search matches too. */
val ItemOrigin.label: String
    get() = when (this) {
        ItemOrigin.Local -> "On this device"
        ItemOrigin.Network -> "Network folder"
        ItemOrigin.Streaming -> "Stream"
    }

val MediaItem.isFavorite: Boolean
    get() = favorite

/** The list's layout, as the My Media tab names it. */
typealias ViewMode = LayoutMode

/** The app's translated texts. */
object Localization {
    @JvmStatic
    @androidx.compose.runtime.Composable
    fun text(source: String): String = translate(source)

    /** [text] in the composer given (ListItemContent2's "Play"). */
    @JvmStatic
    fun text(source: String, composer: androidx.compose.runtime.Composer): String = TextResources.text(source, composer)

    @JvmStatic
    @androidx.compose.runtime.Composable
    fun translate(source: String): String = app.media2.translate(source)
}

object AppIcons {
    @JvmStatic
    fun dropDown(): ImageVector = Icons.Filled.ArrowDropDown

    /** The gesture guide's icon (InfoCardComposable). */
    @JvmStatic
    fun GestureIcon(): ImageVector = Icons.Filled.TouchApp
}

/** The video library access the user has given. */
object MediaPermissions {
    @JvmStatic
    fun currentAccess(context: Context): MediaAccess = BillingUtils.getMediaAccess(context)
}

fun FavoritesStore.favoriteIds(): Set<String> = getFavoriteIds()

/** When each played item was last played (ms). */
fun WatchHistoryStore.lastPlayed(): Map<String, Long> = getWatchTimes()

/** The videos of the saved network folders. */
suspend fun NetworkSourceRepository.savedFolders(): List<MediaItem> = runQuery().items

/** The device's videos a page at a time. */
object MediaLibrary {
    const val PAGE_SIZE = 20

    /** Page [page] (from 0) of the device's videos, newest first; empty past the last one. */
    suspend fun loadPage(context: Context, page: Int): List<MediaItem> = withContext(Dispatchers.IO) {
        val args = Bundle().apply {
            putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf("date_added"))
            putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
            putInt(ContentResolver.QUERY_ARG_LIMIT, PAGE_SIZE)
            putInt(ContentResolver.QUERY_ARG_OFFSET, page * PAGE_SIZE)
        }
        val projection = arrayOf("_id", "_display_name", "duration", "height", "date_added")
        val items = ArrayList<MediaItem>()
        context.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, args, null)
            ?.use { c -> while (c.moveToNext()) items.add(videoItemFromCursor(c)) }
        items
    }
}
