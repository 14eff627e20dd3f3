/*
 * Orders values of many types through one Comparator; the constructor's kind picks which type both
 * arguments are cast to and which field decides. Casts are unchecked, so a kind that does not
 * match the elements throws ClassCastException. Swapped arguments give descending order, as in
 * kinds 11, 12, 5, 19, 6 and the fallback. compareValues treats null as smallest. Any kind not
 * listed falls to RayNetworkEntry directory, descending.
 */
package app.media2

import java.io.File
import java.util.Comparator
import java.util.Locale

class FieldComparator(private val kind: Int) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int {
        return when (kind) {
            10 -> compareValues((a as MediaItem).dateAdded, (b as MediaItem).dateAdded)
            11 -> compareValues((b as MediaItem).dateAdded, (a as MediaItem).dateAdded)
            12 -> compareValues((b as MediaItem).dateAdded, (a as MediaItem).dateAdded)
            8 -> compareValues((a as kotlin.Pair<Int, *>).first, (b as kotlin.Pair<Int, *>).first)
            17 -> compareValues((a as kotlin.Pair<Long, *>).first, (b as kotlin.Pair<Long, *>).first)
            13 -> compareValues((a as TvTranscriptLine).startMs, (b as TvTranscriptLine).startMs)
            14 -> compareValues((a as TvTranscriptLine).startMs, (b as TvTranscriptLine).startMs)
            15 -> compareValues((a as TvTranscriptLine).startMs, (b as TvTranscriptLine).startMs)
            16 -> compareValues((a as EventData).time, (b as EventData).time)
            20 -> {
                val x = a as RunCursor
                val y = b as RunCursor
                // Each cursor is compared by the media3Offset of the run at its current index,
                // which must be in range.
                compareValues((x.runs[x.index] as RayMp4RunLayout).media3Offset, (y.runs[y.index] as RayMp4RunLayout).media3Offset)
            }
            1 -> compareValues((a as SeriesEpisode).season, (b as SeriesEpisode).season)
            5 -> compareValues((b as RayChannel).live, (a as RayChannel).live)
            2 -> compareValues((a as kotlin.Pair<Int, Int>).first, (b as kotlin.Pair<Int, Int>).first)
            // Names are lowercased in the device's default locale, so the order can differ between
            // locales.
            3 -> compareValues((a as RayLanguage).displayName.lowercase(Locale.getDefault()), (b as RayLanguage).displayName.lowercase(Locale.getDefault()))
            4 -> compareValues((a as RayLanguage).displayName.lowercase(Locale.getDefault()), (b as RayLanguage).displayName.lowercase(Locale.getDefault()))
            18 -> compareValues((a as SidecarInterval2).startUs, (b as SidecarInterval2).startUs)
            26 -> compareValues((a as SubtitleEntry).startMs, (b as SubtitleEntry).startMs)
            19 -> {
                // Higher rank first: DEFAULT=YES, then AUTOSELECT=YES, then the rest.
                val second = b as Map<*, *>
                // Rank tests for the exact string YES, so a lowercase yes ranks 0. With a of rank
                // 2 and b of rank 1, compareValues(1, 2) is negative and a sorts first.
                val secondRank = if (second["DEFAULT"] == "YES") 2 else if (second["AUTOSELECT"] == "YES") 1 else 0
                val first = a as Map<*, *>
                val firstRank = if (first["DEFAULT"] == "YES") 2 else if (first["AUTOSELECT"] == "YES") 1 else 0
                compareValues(secondRank, firstRank)
            }
            // Both second values must be comparable with each other at run time, or the comparison
            // throws.
            7 -> compareValues((a as Triple<*, *, *>).second as Comparable<*>?, (b as Triple<*, *, *>).second as Comparable<*>?)
            28 -> compareValues((a as SubtitleEntry).startMs, (b as SubtitleEntry).startMs)
            0 -> compareValues((a as ChannelProgramme).startsAtMs, (b as ChannelProgramme).startsAtMs)
            21 -> compareValues((a as ChannelProgramme).startsAtMs, (b as ChannelProgramme).startsAtMs)
            22 -> compareValues((a as ChannelProgramme).startsAtMs, (b as ChannelProgramme).startsAtMs)
            23 -> compareValues((a as ChannelProgramme).endsAtMs, (b as ChannelProgramme).endsAtMs)
            9 -> compareValues((a as RayLocalSourceMembership).sourceId, (b as RayLocalSourceMembership).sourceId)
            // Shorter strings come first; equal lengths compare as equal.
            24 -> compareValues((a as String).length, (b as String).length)
            // Locale.ROOT keeps the order of names the same on every device.
            27 -> compareValues((a as NearbySignInDevice).name.lowercase(Locale.ROOT), (b as NearbySignInDevice).name.lowercase(Locale.ROOT))
            25 -> compareValues((a as String).length, (b as String).length)
            // Newest modified files come first; a missing file reports 0 and so sorts last.
            6 -> compareValues((b as File).lastModified(), (a as File).lastModified())
            else -> compareValues((b as RayNetworkEntry).directory, (a as RayNetworkEntry).directory)
        }
    }
}
