package app.media2

import java.util.concurrent.CancellationException

/**
 * The first commit's loadList (ImportCounts; its body is in no file, and nothing calls it). Its frame
 * ListLoadContinuation keeps only the list across its one step, so the three values are read before
 * that step. Reading (weak, the frame's shape alone): the next page of a list, as a "load more"
 * makes it: the rows [shown] so far followed by the page [loadPage] gives after [cursor].
 */
internal suspend fun loadList(shown: List<*>, loadPage: suspend (Any?) -> List<*>, cursor: Any?): ArrayList<Any?> {
    val items = ArrayList<Any?>(shown)
    items.addAll(loadPage(cursor))
    return items
}

/**
 * The first commit's loadListings (SyncUtils; its body is in no file, and nothing calls it). Its
 * frame ListingsContinuation keeps a function reference, two suspend lambdas and the flag across the
 * first step; the fourth value is read before it. Reading (weak, the frame's shape and its
 * neighbours verifySyncedSources and loadSyncedSources): [fetch] reads the listings; [isCurrent], a
 * local function's reference like ChannelActionReference's checkCurrent, throws once the load is no
 * longer the current one; the listings go to [onLoaded]; a failed read goes to [onFailed] when
 * [handled], and is thrown on otherwise.
 */
internal suspend fun loadListings(
    isCurrent: () -> Any?,
    onLoaded: suspend (Any?) -> Any?,
    onFailed: suspend (Exception) -> Any?,
    fetch: suspend () -> Any?,
    handled: Boolean,
): Any? {
    val listings = try {
        fetch()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        isCurrent()
        if (!handled) throw e
        return onFailed(e)
    }
    isCurrent()
    return onLoaded(listings)
}
