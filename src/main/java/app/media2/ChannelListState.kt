package app.media2

/**
 * A paged channel list as its scroll-to-entry steps read it (advanceToNext, advanceWithIndex): the
 * search text, whether a page is loading, the last page read (its cursor) and the request for the
 * next page.
 */
class ChannelListState(val query: String, val isLoading: Boolean, val paging: ChannelPage, private val onLoadMore: () -> Unit) {
    fun loadMore() = onLoadMore()
}
