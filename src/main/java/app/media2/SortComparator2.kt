/*
 * Implements a Comparator whose behaviour is picked by caseIndex. Most cases first ask the
 * delegate, and only on a tie compare a field of the items, cast to a specific type. The delegate
 * can be another SortComparator2, so cases chain into multi-key orders. For example, a case 7
 * instance whose delegate is a case 6 instance orders by end time, then by title. Case 22 ranks
 * numbers by values looked up in a map, and the final branch ranks Rationals by closeness to a
 * target. A wrong item or delegate type throws ClassCastException. The file-level suppression lets
 * case 23 reach internal Compose members.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import android.util.Rational
import androidx.collection.MutableLongIntMap
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.semantics.SemanticsNode
import java.util.Comparator
import java.util.Locale

class SortComparator2(
    private val caseIndex: Int,
    private val delegate: Any?,
) : Comparator<Any?> {
    /**
     * Fixes case 23, so semantics nodes that the given comparator ties on fall back to layout-node
     * Z order.
     */
    constructor(comparator: Comparator<Any?>) : this(23, comparator)

    override fun compare(a: Any?, b: Any?): Int {
        when (caseIndex) {
            // Ties are broken by episode number, ascending.
            0 -> {
                val primary = (delegate as FieldComparator). compare(a, b)
                return if (primary != 0) primary else compareValues(
                    (a as SeriesEpisode).episode,
                    (b as SeriesEpisode).episode
                )
            }
            // Ties break on the Triple's third component, and compareValues puts null before any
            // non-null value.
            1 -> {
                val primary = (delegate as FieldComparator). compare(a, b)
                return if (primary != 0) primary else compareValues<Comparable<*>>(
                    (a as kotlin.Triple<*, *, *>).third as Comparable<*>?,
                    (b as kotlin.Triple<*, *, *>).third as Comparable<*>?
                )
            }
            // Ties break on the Pair's second component, with null first.
            2 -> {
                val primary = (delegate as FieldComparator). compare(a, b)
                return if (primary != 0) primary else compareValues<Comparable<*>>(
                    (a as kotlin.Pair<*, *>).second as Comparable<*>?,
                    (b as kotlin.Pair<*, *>).second as Comparable<*>?
                )
            }
            // Ties break on the event count.
            3 -> {
                val primary = (delegate as FieldComparator). compare(a, b)
                return if (primary != 0) primary else compareValues((a as EventData).count, (b as EventData).count)
            }
            // Identical to case 2.
            4 -> {
                val primary = (delegate as FieldComparator). compare(a, b)
                return if (primary != 0) primary else compareValues<Comparable<*>>(
                    (a as kotlin.Pair<*, *>).second as Comparable<*>?,
                    (b as kotlin.Pair<*, *>).second as Comparable<*>?
                )
            }
            // Compares the track ids of the run each cursor currently points at, runs[index].
            5 -> {
                var primary = (delegate as FieldComparator). compare(a, b)
                if (primary == 0) {
                    primary = compareValues(
                        ((a as RunCursor).runs[a.index] as RayMp4RunLayout).trackId,
                        ((b as RunCursor).runs[b.index] as RayMp4RunLayout).trackId
                    )
                }
                return primary
            }
            // Ties break on programme end time.
            6 -> {
                val primary = (delegate as FieldComparator). compare(a, b)
                return if (primary != 0) primary else compareValues((a as ChannelProgramme).endsAtMs, (b as ChannelProgramme).endsAtMs)
            }
            // This and later cases take another SortComparator2 as delegate and add one key per
            // level: 7 and 17 add title, 8 and 11 add description, 9 and 12 add category.
            7 -> {
                val primary = (delegate as app.media2.SortComparator2).compare (a, b)
                return if (primary != 0) primary else compareValues((a as ChannelProgramme).title, (b as ChannelProgramme).title)
            }
            8 -> {
                val primary = (delegate as app.media2.SortComparator2).compare (a, b)
                return if (primary != 0) primary else compareValues(
                    (a as ChannelProgramme).description,
                    (b as ChannelProgramme).description
                )
            }
            9 -> {
                val primary = (delegate as app.media2.SortComparator2).compare (a, b)
                return if (primary != 0) primary else compareValues(
                    (a as ChannelProgramme).category,
                    (b as ChannelProgramme).category
                )
            }
            // Ties break on description length, so shorter descriptions come first, and equal
            // lengths stay tied.
            10 -> {
                val primary = (delegate as FieldComparator). compare(a, b)
                return if (primary != 0) primary else compareValues(
                    (a as ChannelProgramme).description.length,
                    (b as ChannelProgramme).description.length
                )
            }
            11 -> {
                val primary = (delegate as app.media2.SortComparator2).compare (a, b)
                return if (primary != 0) primary else compareValues(
                    (a as ChannelProgramme).description,
                    (b as ChannelProgramme).description
                )
            }
            12 -> {
                val primary = (delegate as app.media2.SortComparator2).compare (a, b)
                return if (primary != 0) primary else compareValues(
                    (a as ChannelProgramme).category,
                    (b as ChannelProgramme).category
                )
            }
            // Cases 13 and 14 break ties with case-sensitive natural string order.
            13 -> {
                val primary = (delegate as FieldComparator). compare(a, b)
                return if (primary != 0) primary else compareValues(a as String, b as String)
            }
            14 -> {
                val primary = (delegate as FieldComparator). compare(a, b)
                return if (primary != 0) primary else compareValues(a as String, b as String)
            }
            // Names that differ only in case stay tied, e.g. "Home" and "home" give 0.
            15 -> {
                var primary = (delegate as FieldComparator). compare(a, b)
                if (primary == 0) {
                    primary = String.CASE_INSENSITIVE_ORDER.compare((a as RayNetworkEntry).name, (b as RayNetworkEntry).name)
                }
                return primary
            }
            // This delegate is a SortComparator, not a SortComparator2.
            16 -> {
                val primary = (delegate as app.media2.SortComparator).compare (a, b)
                return if (primary != 0) primary else compareValues((a as ChannelProgramme).endsAtMs, (b as ChannelProgramme).endsAtMs)
            }
            17 -> {
                val primary = (delegate as app.media2.SortComparator2).compare (a, b)
                return if (primary != 0) primary else compareValues((a as ChannelProgramme).title, (b as ChannelProgramme).title)
            }
            // Ties break on the save time.
            18 -> {
                val primary = (delegate as app.media2.SortComparator).compare (a, b)
                return if (primary != 0) primary else compareValues((a as CueExportResult).savedAt, (b as CueExportResult).savedAt)
            }
            // Lowercasing with Locale.ROOT keeps the order independent of device locale. "Zeta"
            // and "alpha" become "zeta" and "alpha", so alpha comes first, whereas a plain
            // comparison would put "Zeta" first.
            19 -> {
                var primary = (delegate as app.media2.SortComparator).compare (a, b)
                if (primary == 0) {
                    primary = compareValues(
                        (a as RayNetworkEntry).name.lowercase(Locale.ROOT),
                        (b as RayNetworkEntry).name.lowercase(Locale.ROOT)
                    )
                }
                return primary
            }
            // Ties break on episode number.
            20 -> {
                val primary = (delegate as app.media2.SortComparator).compare (a, b)
                return if (primary != 0) primary else compareValues((a as SeriesEpisode).episode, (b as SeriesEpisode).episode)
            }
            // Same key as case 19.
            21 -> {
                var primary = (delegate as app.media2.SortComparator).compare (a, b)
                if (primary == 0) {
                    primary = compareValues(
                        (a as RayNetworkEntry).name.lowercase(Locale.ROOT),
                        (b as RayNetworkEntry).name.lowercase(Locale.ROOT)
                    )
                }
                return primary
            }
            // The numbers are used as map keys after toLong, which drops any fractional part, and
            // are ordered by their mapped Int values.
            22 -> {
                return compareValues(
                    (delegate as MutableLongIntMap).get((a as Number).toLong()),
                    (delegate).get((b as Number).toLong())
                )
            }
            23 -> {
                var primary = (delegate as Comparator<Any?>).compare(a, b)
                if (primary == 0) {
                    // LayoutNode.ZComparator compares the layout nodes only when delegate reports a tie.
                    primary = LayoutNode.ZComparator.compare((a as SemanticsNode).layoutNode, (b as SemanticsNode).layoutNode)
                }
                return primary
            }
            // The last tie-break is on semantics node id.
            24 -> {
                val primary = (delegate as app.media2.SortComparator2).compare (a, b)
                return if (primary != 0) primary else compareValues((a as SemanticsNode).id, (b as SemanticsNode).id)
            }
            else -> {
                // Orders ratios by how close they are to the target ratio, closest first.
                val onedriveKey = a as Rational
                val label = b as Rational
                val bitrate = delegate as Rational
                val txnState2 = onedriveKey.toFloat()
                val committed = bitrate.toFloat()
                // Closeness is the smaller value divided by the larger, so positive ratios score
                // in (0, 1] and an exact match scores 1. For a target of 16/9 ≈ 1.778 and a = 4/3
                // ≈ 1.333, the score is 0.75.
                val remaining2 = if (txnState2 > committed) committed / txnState2 else txnState2 / committed
                val txnState = label.toFloat()
                val available = bitrate.toFloat()
                // Comparing b's score against a's reverses the order, so higher scores sort first.
                // If a scores 0.75 and b scores 1.0, the result is positive and b comes before a.
                return java.lang.Float.compare(
                    if (txnState > available) available / txnState else txnState / available,
                    remaining2
                )
            }
        }
    }
}
