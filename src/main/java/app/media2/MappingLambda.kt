/*
 * Maps one input to a derived value according to mode: fixed text, keys and labels built from
 * channels and sources, boolean filters, grid spans that fill a row, an accessibility live-region
 * setting, and codec capability queries. The argument must have the type the chosen mode casts to,
 * or the call fails with a ClassCastException.
 */
package app.media2

import android.media.MediaCodecInfo
import android.os.Build
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.liveRegion
import app.dispatch2.CapturingDispatcher
import java.io.File

// Several single-argument lambda bodies merged into one class; [mode] picks the body.
class MappingLambda(
    val mode: Int
) : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        when (mode) {
            0 -> return "?"
            1 -> return "?"
            2 -> return "?"
            // For predicate "x > 1" this yields "(previous.scope=? AND x > 1)", leaving the scope
            // as a bind placeholder.
            3 -> return "(previous.scope=? AND ${(item as ScopeFilter).predicate})"
            4 -> return (item as rf.a_2).a.f()
            5 -> return item
            6 -> return (item as Channel).genre
            7 -> return (item as ChannelRecord).key
            8 -> return (item as File).usableSpace
            9 -> return (item as ChannelSource).kind in setOf(
                "playlist_url",
                "playlist_upload",
                "stream"
            )
            10 -> {
                val source = item as ChannelSource
                val entries = SourceQueries.entriesOf(source).asSequence()
                val filter = SourceEntryFilter.DEFAULT
                // The filtering and mapping are lazy, so nothing runs until the returned sequence
                // is consumed.
                return entries.filter(filter).map(CapturingDispatcher(14, source))
            }
            11 -> return "source:${(item as ChannelSource).id}"
            12 -> return (item as Channel).live
            // A guide key that is null or blank after trimming yields null; "  ab " yields "ab".
            13 -> return (item as Channel).guideKey?.trim()?.takeUnless {
                it.isBlank()
            }
            14 -> return (item as Channel).let {
                // True only for live channels whose guide key is non-null and not blank.
                it.live && !(it.guideKey == null || it.guideKey.isBlank())
            }
            // Throws NullPointerException when the guide key is null.
            15 -> return (item as Channel).guideKey!!.trim()
            16 -> return item
            17 -> return "source:${(item as ChannelSource).id}"
            18 -> return "group:" + (item as String)
            19 -> return Unit
            20 -> {
                // Spanning the full line makes the item occupy a whole row of the grid.
                return GridItemSpan((item as LazyGridItemSpanScope).maxLineSpan)
            }
            21 -> {
                return GridItemSpan((item as LazyGridItemSpanScope).maxLineSpan)
            }
            22 -> return "${(item as Channel).id}-${item.streamUrl}"
            23 -> {
                return GridItemSpan((item as LazyGridItemSpanScope).maxLineSpan)
            }
            24 -> {
                (item as SemanticsPropertyReceiver).liveRegion = LiveRegionMode.Polite
                return Unit
            }
            25 -> return item
            26 -> {
                val info = item as MediaCodecInfo
                // Keeps decoders only; on API 29 and above they must also be hardware accelerated,
                // while older APIs accept every decoder.
                return !info.isEncoder && (Build.VERSION.SDK_INT < 29 || info.isHardwareAccelerated)
            }
            27 -> {
                val info = item as MediaCodecInfo
                return info.supportedTypes.asSequence().map(CapturingDispatcher(15, info))
            }
            28 -> {
                val pair = item as Pair<*, *>
                // A null MIME type throws here instead of counting as non-video.
                return (pair.second as String?)!!.startsWith("video/")
            }
        }
        // Remaining modes read the codec's maximum concurrent instances for the MIME type paired
        // with it.
        val pair = item as Pair<*, *>
        return (pair.first as MediaCodecInfo).getCapabilitiesForType(pair.second as String).maxSupportedInstances
    }
}
