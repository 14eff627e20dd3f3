/*
 * Builds one page of the cinema library. The first page (offset 0) merges stored collection items
 * and browse results with device videos, and later pages bring device videos only. The MediaStore
 * query asks for one row more than the page size to learn whether another page exists. It falls
 * back to queryVideos if the query throws.
 */
package app.media2

import android.content.ContentResolver
import android.content.Context
import android.os.Bundle
import android.provider.MediaStore
import kotlin.math.max

/**
 * Loads imported and browsed entries together with a page of device videos.
 */
internal class VideoPageLoader(
    private val offset: Int,
    private val context: Context,
    private val fromDevice: Boolean,
) {
    suspend fun load(): CinemaLibraryPage {
    val imported = if (offset == 0) CollectionStore(context).loadItems().map { it.clone() } else emptyList()
    val browsed = if (offset == 0) BrowseRepository(context).runQuery().items.map { it.clone() } else emptyList()
    // Without device videos, the page reports offset 0 and hasMore false, so paging stops after
    // the first call.
    if (!fromDevice) return CinemaLibraryPage(0, (imported + browsed).distinctBy { it.id }, false)
    val page = runCatching {
        val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf("_id", "_display_name", "duration", "height", "date_added")
        val queryArgs = Bundle().apply {
            putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf("date_added"))
            putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
            putInt(ContentResolver.QUERY_ARG_LIMIT, 21)
            putInt(ContentResolver.QUERY_ARG_OFFSET, max(0, offset))
        }
        val rows = mutableListOf<MediaItem>()
        context.contentResolver.query(uri, projection, queryArgs, null)?.use { c ->
            while (c.moveToNext() && rows.size <= 20) rows.add(videoItemFromCursor(c))
        }
        DeviceVideoPage(rows.take(20), rows.size > 20)
    }.getOrElse {
        val all = queryVideos(context).drop(max(0, offset)).take(21)
        DeviceVideoPage(all.take(20), all.size > 20)
    }
    val combined = (imported + browsed + page.items).distinctBy { it.id }.map { it.clone() }
    // The next offset is the old offset plus the rows actually kept. For example, 0 + 20 = 20 when
    // 21 rows came back.
    return CinemaLibraryPage(page.items.size + offset, combined, page.hasMore)
}
}
