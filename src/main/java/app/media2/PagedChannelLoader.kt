/*
 * Walks a channel list one position at a time, with 100 channels to a page. Pages below pageCount
 * are slices of the local items, and later pages are fetched by cursor through pageFetcher.
 * position holds the current page and index, and findNextMatch searches from it in either
 * direction for the next different channel. fetchPage records each remote page's cursors in
 * pageTokens so that a page dropped from pageCache can be fetched again.
 */
package app.media2

class PagedChannelLoader(
    private val items: ArrayList<RayChannel>,
    selected: RayChannel,
    private val startToken: String?,
    private val pageFetcher: suspend (String) -> RayChannelNavigationPage,
) {
    /**
     * This is ceiling division, so 250 items give local pages 0 to 2, and page 3 is the first
     * remote page.
     */
    private val pageCount = (items.size + 100 - 1) / 100
    private val pageTokens = LinkedHashMap<Int, PageRecord>()
    private val pageCache = LinkedHashMap<Int, List<RayChannel>>()
    private var position: RayChannelSelection
    private var savedPosition: Triple<Int, Int, Int>? = null

    /** The position a step confirmed (ChannelUnlockCoroutine), and the paused search it clears. */
    var lastRequest: RayChannelSelection by this::position
    var pendingRequest: Triple<Int, Int, Int>? by this::savedPosition

    init {
        require(items.isNotEmpty())
        // A selected channel that isn't found falls back to index 0; an index of 237 maps to page
        // 2, index 37.
        val selectedIndex = items.indexOfFirst { it.isSameEntry(selected) }.takeIf { it >= 0 } ?: 0
        position = RayChannelSelection(
            page = selectedIndex / 100,
            index = selectedIndex % 100,
            channel = selected,
        )
    }

    fun hasNextPage(): Boolean {
        // On local page 2 of 250 items this gives 50 rows; a remote page uses its deduplicated row
        // count.
        val rowsInPage = if (position.page < pageCount) {
            minOf(100, items.size - position.page * 100)
        } else {
            pageTokens[position.page]?.rowCount ?: 0
        }
        if (position.index + 1 < rowsInPage) return true
        if (position.page + 1 < pageCount) return true
        // The first remote page after the local ones is reached through startToken; after that,
        // each page is reached through its own nextCursor.
        return (if (position.page < pageCount) startToken else pageTokens[position.page]?.nextCursor) != null
    }

    fun hasPreviousPage(): Boolean {
        return position.index > 0 || position.page > 0
    }

    // Walks at most 8 steps per call; when it runs out it remembers where it
    // stopped so the next call in the same direction resumes from there.
    suspend fun findNextMatch(direction: Int): RayChannelSelection? {
        val step = if (direction < 0) -1 else 1
        // A paused search resumes only in the same direction, because the saved state is cleared
        // just below either way.
        val resume = savedPosition?.takeIf { it.first == step }
        var page = resume?.second ?: position.page
        var index = resume?.third ?: (position.index + step)
        savedPosition = null

        var pageChannels = fetchPage(page)
        var steps = 0
        while (pageChannels != null) {
            when {
                // Stepping backward past a page's start moves to the last index of the previous
                // page. Stepping forward moves to index 0 of the next page, which is fetched at
                // the bottom of the loop, and a null page ends the search.
                index < 0 || index >= pageChannels.size -> if (step < 0) {
                    if (page == 0) return null
                    page -= 1
                    pageChannels = fetchPage(page) ?: return null
                    index = pageChannels.lastIndex
                } else {
                    page += 1
                    index = 0
                }
                else -> {
                    val candidate = pageChannels[index]
                    // Entries matching the current channel are passed over, so repeated copies of
                    // it are skipped.
                    if (!candidate.isSameEntry(position.channel)) {
                        return RayChannelSelection(page, index, candidate)
                    }
                    index += step
                }
            }
            steps += 1
            // After 8 steps it saves the direction, page and index, then throws so the caller can
            // call again.
            if (steps >= 8) {
                savedPosition = Triple(step, page, index)
                throw AppException()
            }
            pageChannels = fetchPage(page)
        }
        return null
    }

    /** The channels of [page] (ContinuationState is its resume frame). */
    suspend fun load(page: Int): List<RayChannel>? = fetchPage(page)

    // Pages inside the local list are sliced from it; later pages are fetched
    // by cursor and only the 3 most recently used are kept.
    private suspend fun fetchPage(page: Int): List<RayChannel>? {
        if (page < pageCount) {
            val start = page * 100
            return items.subList(start, minOf(start + 100, items.size))
        }
        pageCache.remove(page)?.let { cached ->
            pageCache[page] = cached
            return cached
        }
        // A page fetched before reuses its recorded cursor; otherwise the first remote page uses
        // startToken and later pages use the previous page's nextCursor.
        val requestCursor = pageTokens[page]?.requestCursor
            ?: (if (page == pageCount) startToken else pageTokens[page - 1]?.nextCursor)
            ?: return null
        val fetched = pageFetcher(requestCursor)
        check(fetched.channels.size <= 400) {
            "The channel service returned an oversized page. Retry from the channel list."
        }
        check(fetched.nextCursor != requestCursor) {
            "The channel service repeated a page. Refresh the channel list."
        }
        val seen = HashSet<Any?>()
        // Only the first channel for each cacheKey is kept, so rowCount counts the channels left
        // after this.
        val channels = fetched.channels.filterTo(ArrayList()) { seen.add(it.cacheKey) }
        pageTokens[page] = PageRecord(
            rowCount = channels.size,
            requestCursor = requestCursor,
            nextCursor = fetched.nextCursor,
        )
        storePage(pageCache, page, channels)
        return channels
    }
}

/** Puts [channels] in [pages] as page [offset]; only the 3 most recently used pages are kept. */
internal fun <T> storePage(pages: LinkedHashMap<Int, List<T>>, offset: Int, channels: List<T>) {
    pages[offset] = channels
    // LinkedHashMap keeps insertion order, and fetchPage re-inserts a page on each hit, so the
    // first key is the least recently used. Storing page 6 while pages 3, 4 and 5 are held drops
    // page 3.
    while (pages.size > 3) {
        pages.remove(pages.keys.first())
    }
}
