/*
 * Builds timeline entries from programmes: it sorts at most the first 768, passes them through
 * mergeDuplicates, folds each start-time-and-title group into one programme and keeps one per
 * start time. Each entry's end is cut back to the next entry's start. The calling coroutine's
 * cancellation is checked during sorting and for each group and entry.
 */
package app.media2

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive

/**
 * Builds display rows from programmes, keeping one representative row per
 * start time and title, then one row per start time.
 */
internal object ChannelGroupingCoroutine {

    suspend fun groupChannels(
        channels: List<ChannelProgramme>,
    ): List<RayGuideTimelineEntry> = coroutineScope {
        val scope = currentCoroutineContext()
        // Calling this bound reference throws CancellationException once the coroutine is
        // cancelled, so long sorts and groupings stop early.
        val channelHistoryLimit = scope::ensureActive
        val order = compareBy<ChannelProgramme> { it.startsAtMs }
            .thenBy { it.endsAtMs }
            .thenBy { it.title }
            .thenBy { it.description }
            .thenBy { it.category }
        // The comparator checks for cancellation on every comparison.
        val candidates = channels.take(768)
            .sortedWith(Comparator { first, second ->
                channelHistoryLimit()
                order.compare(first, second)
            })
        channelHistoryLimit()
        val ordered = mergeDuplicates(candidates, channelHistoryLimit)
            .groupBy { Pair(it.startsAtMs, it.title) }
            .values
            .map { matches ->
                channelHistoryLimit()
                // The representative is the one with a non-blank description, then a non-blank
                // category, then the latest end, then the smallest title; its description and
                // category are replaced below.
                val representative: ChannelProgramme = matches.minWith(
                    compareBy<ChannelProgramme> { it.description.isNullOrBlank() }
                        .thenBy { it.category.isNullOrBlank() }
                        .thenByDescending { it.endsAtMs }
                        .thenBy { it.title },
                )
                val descriptions = matches.map(ChannelProgramme::description)
                // A non-blank value wins over a blank or null one, and among those the longest
                // wins: "", "News" and "News at six" yield "News at six".
                val description: String = descriptions.minWith(
                    compareBy<String?> { it.isNullOrBlank() }.thenByDescending { it?.length ?: 0 },
                )
                val categories = matches.map(ChannelProgramme::category)
                val category: String = categories.minWith(
                    compareBy<String?> { it.isNullOrBlank() }.thenByDescending { it?.length ?: 0 },
                )
                representative.copy(
                    description = description,
                    category = category,
                )
            }
            .groupBy(ChannelProgramme::startsAtMs)
            .values
            .map { matches ->
                // Prefer the longest programme, then a non-blank title, then the first title.
                matches.minWith { current, candidate ->
                    var result = compareValues(candidate.endsAtMs, current.endsAtMs)
                    if (result == 0) {
                        result = compareValues(current.title.isBlank(), candidate.title.isBlank())
                    }
                    if (result == 0) {
                        result = compareValues(current.title, candidate.title)
                    }
                    result
                }
            }
            .sortedWith(compareBy { it.startsAtMs })
        ordered.mapIndexed { index, programme ->
            channelHistoryLimit()
            titleOf(programme)
            val plannedEnd = programme.endsAtMs
            val nextStart = ordered.getOrNull(index + 1)?.startsAtMs
            // The end is clipped to the next entry's start: planned end 5000 with the next start
            // at 4000 gives 4000, and the last entry keeps its planned end.
            RayGuideTimelineEntry(
                programme = programme,
                startsAtMs = programme.startsAtMs,
                endsAtMs = nextStart?.let { minOf(plannedEnd, it) } ?: plannedEnd,
                key = keyWithLength(programme),
            )
        }
    }

    /**
     * Returns the 31st to 60th non-blank titles in input order: 45 such programmes give 15 titles,
     * and 30 or fewer give none.
     */
    suspend fun sampleChannels(channels: List<ChannelProgramme>) = coroutineScope {
        val filtered = channels.asSequence().filter { it.title.isNotBlank() }
        Iterable<String>::drop.invoke(
            filtered.map { programme: ChannelProgramme -> programme.title }
                .take(60)
                .toList(),
            30,
        )
    }
}
