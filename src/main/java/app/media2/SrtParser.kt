/*
 * Parses a SubRip file into RemoteSubtitleCue values ordered by start time. parseFile splits the
 * text on blank lines and finds each block's timing line with TIMESTAMP_PATTERN. It converts both
 * times through parseTimestamp and keeps the lines below as text.
 */
package app.media2

import java.io.File

abstract class SrtParser {
    companion object {
        /**
         * Hours take two or more digits, milliseconds follow a comma or dot, and anything after
         * whitespace on the line is ignored.
         */
        val TIMESTAMP_PATTERN = "^(\\d{2,}):(\\d{2}):(\\d{2})[,\\.](\\d{3})\\s+-->\\s+(\\d{2,}):(\\d{2}):(\\d{2})[,\\.](\\d{3})(?:\\s+.*)?$".toRegex()

    fun parseFile(file: File): List<RemoteSubtitleCue> {
        val normalized = file.readText().replace("\r\n", "\n").trim()
        val blocks = normalized.split(Regex("\\n\\s*\\n"))
        return blocks.mapNotNull { block ->
            val lines = block.lines()
            // Lines before the timing line, such as a cue number, are dropped.
            val timingIndex = lines.indexOfFirst { TIMESTAMP_PATTERN.matches(it.trim()) }
            if (timingIndex < 0) return@mapNotNull null
            val match = TIMESTAMP_PATTERN.find(lines[timingIndex].trim()) ?: return@mapNotNull null
            val startMs = parseTimestamp(match, 1)
            val endMs = parseTimestamp(match, 5)
            val text = lines.drop(timingIndex + 1).joinToString("\n").trim()
            // Cues with no text or a non-positive duration are dropped.
            if (endMs <= startMs || text.isEmpty()) return@mapNotNull null
            RemoteSubtitleCue(
                startMs = startMs,
                endMs = endMs,
                id = "nearby-$startMs-$endMs",
                text = text,
                singing = false,
            )
        }.sortedBy { it.startMs }
    }

    fun parseTimestamp(match: MatchResult, firstGroup: Int): Long {
        val hours = match.groupValues[firstGroup].toLong()
        val minutes = match.groupValues[firstGroup + 1].toLong()
        val seconds = match.groupValues[firstGroup + 2].toLong()
        val millis = match.groupValues[firstGroup + 3].toLong()
        // For example, 01:02:03,456 gives ((1*60+2)*60+3)*1000+456 = 3,723,456 ms.
        return (((hours * 60L) + minutes) * 60L + seconds) * 1_000L + millis
    }
}
}
