package app.media2

import android.content.ContentUris
import android.content.Context
import android.database.Cursor
import android.provider.MediaStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The device's videos, read from the media store, and the library pages built from them.

/** The video library access the user has given: none, some picked videos, or all of them. */
enum class MediaAccess {
    None,
    Selected,
    Full,
}

typealias AccessState = MediaAccess

/** The tabs of the TV Studio screen; the media tab lists the library's videos. */
enum class LibraryTab {
    Home,
    Media,
    Queue,
    Outputs,
}

/** The item as a fresh copy, so a page never shares an item with the list it came from. */
fun MediaItem.clone(): MediaItem = copy()

/**
 * One media store row (`_id`, `_display_name`, `duration`, `height`, `date_added`) as a library
 * item that plays from its content URI.
 */
fun videoItemFromCursor(cursor: Cursor): MediaItem {
    val id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"))
    val name = cursor.getString(cursor.getColumnIndexOrThrow("_display_name")).orEmpty()
    val durationMs = cursor.optLong("duration")
    val height = cursor.optLong("height")
    val uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id).toString()
    return MediaItem(
        id = "device-$id",
        title = name.substringBeforeLast('.', name).ifBlank { "Video" },
        duration = formatVideoDuration(durationMs),
        quality = videoQuality(height),
        kind = ItemOrigin.Local,
        subtitle = "On this device",
        uri = uri,
        durationMs = durationMs,
        dateAdded = cursor.optLong("date_added"),
    )
}

/** Every device video, newest first: the plain query for providers that take no paging arguments. */
fun queryVideos(context: Context): List<MediaItem> {
    val projection = arrayOf("_id", "_display_name", "duration", "height", "date_added")
    val items = ArrayList<MediaItem>()
    context.contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, "date_added DESC")
        ?.use { c -> while (c.moveToNext()) items.add(videoItemFromCursor(c)) }
    return items
}

/** "1:05:09" or "4:05"; "—" when the length is unknown. */
fun formatVideoDuration(durationMs: Long): String {
    if (durationMs <= 0L) return "—"
    val seconds = durationMs / 1000
    val h = seconds / 3600
    val m = seconds % 3600 / 60
    val s = seconds % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
}

/** "4K" from 2160 lines, "1080p", "720p", ...; "Video" when the height is unknown. */
fun videoQuality(height: Long): String = when {
    height >= 2160 -> "4K"
    height > 0 -> "${height}p"
    else -> "Video"
}

private fun Cursor.optLong(column: String): Long {
    val index = getColumnIndex(column)
    return if (index < 0 || isNull(index)) 0L else getLong(index)
}

/** One page of the library (imported, browsed and device videos), loaded off the main thread. */
suspend fun loadLibraryPage(context: Context, fromDevice: Boolean, offset: Int): CinemaLibraryPage =
    withContext(Dispatchers.IO) { VideoPageLoader(offset, context, fromDevice).load() }

suspend fun BillingUtils.runInDispatcher(context: Context, forceRefresh: Boolean, index: Int): CinemaLibraryPage =
    loadLibraryPage(context, forceRefresh, index)

internal suspend fun DeviceIdProperty.Companion.runInDispatcher(context: Context, fromDevice: Boolean, offset: Int): CinemaLibraryPage =
    loadLibraryPage(context, fromDevice, offset)

internal fun DeviceIdProperty.Companion.queryVideos(context: Context): List<MediaItem> = app.media2.queryVideos(context)

/**
 * Loads the next page of the library unless one is loading or the last page is in: the loading
 * flag is raised at once, and [LoadItemsCoroutine] appends the page.
 */
fun loadNextLibraryPage(
    scope: CoroutineScope,
    loading: MutableStateAny,
    loadingMore: MutableStateAny,
    hasMore: MutableStateAny,
    context: Context,
    fromDevice: Boolean,
    offset: MutableStateAny,
    items: MutableStateAny,
) {
    if (loading.value == true || loadingMore.value == true || hasMore.value != true) return
    loadingMore.value = true
    scope.launch { LoadItemsCoroutine(1, context, fromDevice, offset, items, hasMore, loadingMore).run(this) }
}

typealias MutableStateAny = androidx.compose.runtime.MutableState<Any?>

