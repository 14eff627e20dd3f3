package app.media2

import android.os.Build
import android.util.Log
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.flow.FlowCollector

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
            p1.emit(n9.y_2(source as r6.a_2, p2 as n9.c1_2))
            Unit
        }
        5 -> {
            val fetcher = source as n9.j0_2
            val previous = p1 as n9.g0_2?
            p2 as Boolean
            val pagingSource = n9.j0_2.a(fetcher, previous?.a?.b)
            var state = if (previous == null) null else previous.a.e()
            // Fall back to the previous generation's state when the current one has no pages or no anchor
            val pages = state?.a
            if ((pages == null || pages.isEmpty()) && previous != null) {
                val previousState = previous.b
                if (previousState != null && !previousState.a.isEmpty()) {
                    state = previousState
                }
            }
            // A state with no anchor is replaced by the previous generation's state when that one
            // has one.
            if (state?.b == null && previous?.b?.b != null) {
                state = previous.b
            }
            // No refresh key without a state; the log line is written only when the Paging tag is
            // debug-loggable.
            val refreshKey = if (state == null) null else pagingSource.getRefreshKey(state).also { refreshKey ->
                if (Build.ID != null && Log.isLoggable("Paging", Log.DEBUG)) {
                    Log.d("Paging", "Refresh key $refreshKey returned from PagingSource $pagingSource", null)
                }
            }
            // The previous generation is signalled with h(null) before its replacement snapshot is
            // built.
            if (previous != null) previous.a.i.h(null)
            if (previous != null) previous.c.h(null)
            val snapshot = n9.v0_2(refreshKey, pagingSource, fetcher.b, fetcher.d.W as jj.k_2, state, fetcher::refresh)
            n9.g0_2(snapshot, state, gj.f1_2.c())
        }
        else -> {
            val fetcher = source as n9.j0_2
            p1 as FlowCollector<Any?>
            val generation = p2 as n9.g0_2
            val pageEvents = jj.w(generation.a.j, FlowOperatorLambda(2, null, 3), 3)
            val uiReceiver = h2.k_2(fetcher, fetcher.d)
            val hintReceiver = n1.a_2(1, generation.a)
            p1.emit(n9.c1_2(pageEvents, uiReceiver, hintReceiver, n9.b1_2.V))
            Unit
        }
    }
}
