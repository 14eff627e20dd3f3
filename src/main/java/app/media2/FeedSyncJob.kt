/*
 * Processes feed entries one at a time and refreshes a source panel after a fetch. FeedSyncJob
 * reads an entry's page info from the shared JSON page cache, returns early for finished pages,
 * and starts the section on its first page. It then loads channels under runWithTimeout, saves
 * them with progress updates, publishes channel counts, and hands page finishing to retryForPage.
 * The mutex guards pageCache, pageSizes and the section start, because other jobs share them.
 * SourceSelectionJob fetches a query and, in every outcome, updates UI state only while its source
 * is still active.
 */
package app.media2

import androidx.compose.runtime.MutableState
import app.dispatch.AuthStore
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject

internal class FeedSyncJob(
    private val mutex: Mutex,
    private val repository: SubtitleRepository2,
    private val sessionId: String,
    private val accountId: String?,
    private val pageCache: Ref.ObjectRef<JSONObject>,
    private val authStore: AuthStore,
    private val loadState: Ref.ObjectRef<Any?>,
    private val progress: ImportProgress,
    private val extra: Any?,
    private val feedUrl: String,
    private val language: String,
    private val pageSizes: MutableMap<String, Any>,
    private val listener: ImportListener,
    private val settings: ImportSettings,
) : suspend (FeedEntry) -> Unit {
    /**
     * Cancellation is checked before the page read and inside the save callback, so a cancelled
     * job does not start or keep saving a section.
     */
    override suspend fun invoke(entry: FeedEntry) {
        coroutineContext.ensureActive()
        val page = mutex.withLock {
            parsePageInfo(pageCache.element.optJSONObject(entry.key))
        }
        // A finished page returns here, before anything is loaded or saved.
        if (page.finished) return
        // The first page of a section starts it in the session store.
        if (page.number == 1 && page.offset == 0) {
            mutex.withLock {
                // On a first page this requires a non-null accountId, or it throws.
                repository.session.startSection(sessionId, accountId!!, entry.value)
            }
        }
        val channels = runWithTimeout(100000, SourceChannelsLoad(authStore, repository, loadState, entry, progress))
        // The context is captured so the save callback can check this job's cancellation.
        val context = coroutineContext
        val snapshot = ChannelSnapshot(extra, authStore, loadState, repository, entry, progress, feedUrl, language)
        runForPage(page, snapshot)
        repository.session.saveSection(sessionId, entry.key, channels, accountId) {
            context.ensureActive()
            progress.update(it)
        }
        // The size update and the count publish share one lock, so the published counts come from
        // a consistent map.
        mutex.withLock {
            pageSizes[entry.key] = channels.size
            publishChannelCounts(repository, pageSizes, pageCache)
        }
        // The retry count of 3 and the finishing step are both passed to retryForPage, which takes
        // the same page and snapshot.
        retryForPage(
            page,
            3,
            snapshot,
            CatalogPageFinish(repository, sessionId, accountId, entry, mutex, feedUrl, channels, pageCache, listener, settings, pageSizes)
        )
    }
}

internal class SourceSelectionJob(
    private val fetch: suspend (SourceQuery, Boolean) -> SourceResult,
    private val query: SourceQuery,
    private val sourceId: String,
    private val repository: SubtitleRepository2,
    private val scope: CoroutineScope,
    private val selectedTitle: MutableState<String>,
    private val refreshCount: MutableState<Int>,
    private val loading: MutableState<Boolean>,
    private val panelState: MutableState<Any?>,
    private val onPanelChange: () -> Unit,
    private val panelItems: MutableState<Any?>,
    private val panelQuery: MutableState<Any?>,
    private val panelPage: MutableState<Any?>,
    private val panelError: MutableState<Any?>,
    private val panelScroll: MutableState<Any?>,
    private val panelSelection: MutableState<Any?>,
    private val onCountsChange: () -> Unit,
    private val channelCounts: MutableState<Any?>,
    private val channelTotals: MutableState<Any?>,
    private val channelErrors: MutableState<Any?>,
    private val channelLoading: MutableState<Any?>,
    private val channelLabels: MutableState<Any?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(launchScope: CoroutineScope) {
        try {
            val result = fetch(query, false)
            // A result is dropped if the user switched to another source during the fetch.
            if (sourceId == repository.activeSourceId) {
                selectedTitle.value = result.title
            }
        } finally {
            // Only the still active source updates the panel.
            if (sourceId == repository.activeSourceId) {
                refreshCount.value++
                loading.value = false
                refreshSourcePanel(
                    scope, panelState, sourceId, repository, onPanelChange, panelItems, panelQuery, panelPage,
                    panelError, panelScroll, panelSelection, selectedTitle, false
                )
                // The count refresh is launched on the scope and not awaited.
                scope.launch(
                    block = ChannelCountsRefresh(
                        repository, onCountsChange, channelCounts, channelTotals, channelErrors, channelLoading, channelLabels
                    )
                )
            }
        }
    }
}
