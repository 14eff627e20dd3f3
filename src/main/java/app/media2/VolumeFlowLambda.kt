@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import android.os.Build
import android.util.Log
import androidx.paging.ConflatedEventBus
import androidx.paging.PageFetcher
import androidx.paging.PageFetcherSnapshot
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.PagingState
import java.io.File
import java.io.RandomAccessFile
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onEach

/**
 * kind fixes the expected types of source, p1 and p2; a mismatch throws ClassCastException.
 */
@Suppress("UNCHECKED_CAST")
internal class VolumeFlowLambda(private val source: Any?, private val kind: Int) : suspend (Any?, Any?) -> Any? {

    override suspend fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> {
            val track = p2 as AudioTrack2?
            // The file goes in as the MediaDataSource extractAudio reads, and the track as its
            // selection (any track when none is given), as probeFile hands them.
            FileMediaDataSource(RandomAccessFile(p1 as File, "r")).use { data ->
                AudioDecoder.extractAudio(data, source as AudioFileWriter, null, track ?: AudioTrackSelection())
            }
            Unit
        }
        1 -> { (source as SubtitleRepository2).verifyEmailCode(p1 as String, p2 as String) }
        2 -> {
            p1 as FlowCollector<Any?>
            p1.emit((source as suspend (Any?) -> Any?).invoke(p2))
            Unit
        }
        3 -> {
            p1 as FlowCollector<Any?>
            val args = p2 as Array<Any?>
            // p2 must hold at least two elements, passed in order.
            p1.emit((source as suspend (Any?, Any?) -> Any?).invoke(args[0], args[1]))
            Unit
        }
        4 -> {
            p1 as FlowCollector<Any?>
            // cachedIn's block: the page data multicast in the scope (paging's private MulticastedPagingData;
            // its tracker, left out of the call, is null).
            p1.emit(hiddenNew("androidx.paging.MulticastedPagingData", source as CoroutineScope, p2 as PagingData<*>, null))
            Unit
        }
        5 -> {
            // PageFetcher's flow: the next generation (its private GenerationInfo: snapshot, state, job)
            // from the previous one; the private members are reached by name.
            val fetcher = source as PageFetcher<Any, Any>
            val previous = p1
            p2 as Boolean
            val previousSnapshot = previous?.libraryField("snapshot") as PageFetcherSnapshot<Any, Any>?
            val previousGenerationState = previous?.libraryField("state") as PagingState<Any, Any>?
            val pagingSource = suspendCoroutineUninterceptedOrReturn<PagingSource<Any, Any>> { continuation ->
                hiddenCall(PageFetcher::class.java, fetcher, "generateNewPagingSource", previousSnapshot?.pagingSource, continuation)
            }
            var state = if (previousSnapshot == null) null else previousSnapshot.currentPagingState()
            // Fall back to the previous generation's state when the current one has no pages or no anchor
            val pages = state?.pages
            if ((pages == null || pages.isEmpty()) && previous != null) {
                val previousState = previousGenerationState
                if (previousState != null && !previousState.pages.isEmpty()) {
                    state = previousState
                }
            }
            // A state with no anchor is replaced by the previous generation's state when that one
            // has one.
            if (state?.anchorPosition == null && previousGenerationState?.anchorPosition != null) {
                state = previousGenerationState
            }
            // Without a state the pager's initial key is used; the log line is written only when the
            // Paging tag is debug-loggable.
            val refreshKey = if (state == null) hiddenField(fetcher, "initialKey") else pagingSource.getRefreshKey(state).also { refreshKey ->
                if (Build.ID != null && Log.isLoggable("Paging", Log.DEBUG)) {
                    Log.d("Paging", "Refresh key $refreshKey returned from PagingSource $pagingSource", null)
                }
            }
            // The previous generation is signalled with cancel(null) before its replacement snapshot is
            // built.
            if (previousSnapshot != null) (previousSnapshot.libraryField("pageEventChannelFlowJob") as Job).cancel(null)
            if (previous != null) (previous.libraryField("job") as Job).cancel(null)
            // The remote mediator connection, left out of the call, is null (no remote mediator).
            val snapshot = PageFetcherSnapshot(
                refreshKey,
                pagingSource,
                fetcher.libraryField("config") as PagingConfig,
                (fetcher.libraryField("retryEvents") as ConflatedEventBus<Unit>).flow,
                null,
                state,
                { fetcher.refresh() },
            )
            hiddenNew("androidx.paging.PageFetcher\$GenerationInfo", snapshot, state, Job())
        }
        else -> {
            val fetcher = source as PageFetcher<Any, Any>
            p1 as FlowCollector<Any?>
            // The generation is PageFetcher's private GenerationInfo: its snapshot is read by name.
            val generation = p2!!
            val snapshot = generation.libraryField("snapshot") as PageFetcherSnapshot<Any, Any>
            val pageEvents = snapshot.pageEventFlow.onEach(FlowOperatorLambda(2, null, 3))
            val uiReceiver = fetcher.PagerUiReceiver(fetcher.libraryField("retryEvents") as ConflatedEventBus<Unit>)
            val hintReceiver = fetcher.PagerHintReceiver(snapshot)
            p1.emit(PagingData(pageEvents, uiReceiver, hintReceiver) { null })
            Unit
        }
    }
}
