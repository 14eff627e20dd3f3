package app.media2

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay

/**
 * Builds the debounced network search: reuses a cached result when one matches,
 * otherwise runs the search step with a 60 second limit and publishes its outcome
 * if the search is still the current one. [variant] selects how that check is made.
 */
internal fun networkSearchTask(
    selected: List<Channel>,
    searchKey: Any?,
    channels: List<Channel>,
    result: MutableState<MediaQuery?>,
    input: MutableState<SearchInput>,
    pageSize: MutableState<Int>,
    offset: MutableState<Int>,
    onProgress: Function<*>,
    resolver: StreamResolver,
    requestKey: Any?,
    activeRequest: MutableState<Any?>,
    activeKey: MutableState<Any?>,
    variant: Int
): suspend () -> Unit = task@{
    // Waits 250 ms first, so a newer search can cancel this one before any work starts.
    delay(250L)
    // With nothing selected, only the first 60 channels are searched.
    val searched = if (selected.isEmpty()) channels.take(60) else selected
    val ids = ChannelRenderer.channelIds(searched)
    result.value = ChannelRenderer.cachedQuery(
        result.value,
        input.value,
        ids,
        pageSize.value,
        searchKey,
        offset.value
    )
    // A cached match ends the task without touching the network.
    if (result.value != null) return@task

    val importedNames = searched.mapNotNull { it.name?.trim() }
    val hasMore = Ref.BooleanRef()
    val failed = Ref.BooleanRef()
    val step = networkSearchStep(
        searched,
        onProgress,
        resolver,
        importedNames,
        hasMore,
        failed,
        requestKey,
        searchKey,
        activeRequest,
        activeKey,
        input,
        if (variant == 0) 0 else 1
    )
    TimeoutRunner.runLimited(60000L, step)

    // Results are published only while this request and key are still the active ones. A failed
    // search publishes null.
    val stillCurrent = if (variant == 0) {
        ChannelRenderer.isCurrentSearch(requestKey, activeRequest.value, searchKey, activeKey.value)
    } else {
        SearchGuard.isCurrent(requestKey, searchKey, activeRequest, activeKey)
    }
    if (stillCurrent) {
        result.value = if (failed.element) {
            null
        } else {
            MediaQuery(input.value.query, pageSize.value, ids, hasMore.element, searchKey, offset.value)
        }
    }
}
