/*
 * Validates WebVTT or SRT subtitle text one block at a time against fixed size and count limits.
 * Each accepted cue or style block becomes a SidecarBlock holding text offsets and, for cues,
 * start and end times. flushBlock receives one block as line ranges into the text, together with
 * shared Ref counters, so running totals for cue text, style content, inline tags and iterations
 * build up across calls that share those counters. Every rejection goes through throwLoadError,
 * which raises the same IOException.
 */
package app.media2

import java.io.IOException
import kotlin.jvm.internal.Ref

/**
 * Text-only subtitle sidecar parser with bounded cue and memory budgets.
 */
internal object WebVttParser {
    /**
     * The "Bytes" limits are compared with character index spans of the text, not encoded lengths.
     */
    private const val maxCueTextBytes = 2 * 1024 * 1024
    private const val maxCueCount = 20_000
    private const val maxCueBlockBytes = 16 * 1024
    private const val maxCueBlockLines = 128
    private const val maxCueIterations = 20_128
    private const val maxStylePayloadBytes = 16 * 1024
    private const val maxInlineTagCount = 128
    private const val maxStyleCount = 32

    @JvmField
    val vttCueLinePattern =
        Regex("^\\s*(\\S+)\\s+-->\\s+(\\S+)(.*)$")

    /**
     * SRT timing lines allow only digits, colons and commas in each timestamp, with optional
     * spaces around the arrow. The WebVTT pattern keeps any trailing cue settings in group 3.
     */
    @JvmField
    val srtCueLinePattern =
        Regex("^\\s*([\\d:,]+)\\s*-->\\s*([\\d:,]+)(.*)$")

    @JvmField
    val srtTimestampPattern =
        Regex("^(?:(\\d+):)?(\\d+):(\\d+)(?:,(\\d{3}))?$")

    @JvmField
    val vttTimestampPattern =
        Regex("^(?:(\\d+):)?(\\d+):(\\d+)\\.(\\d{3})$")

    /**
     * Validates one finished block of line ranges ending at [end]. The first block must be the
     * WEBVTT header; later blocks are recorded as style or cue blocks, notes and regions are skipped.
     */
    @JvmStatic
    fun flushBlock(
        blockLines: Ref.ObjectRef<ArrayList<Pair<Int, Int>>>,
        onStep: () -> Unit,
        iterations: Ref.IntRef,
        blockStart: Ref.IntRef,
        text: String,
        sawHeader: Ref.BooleanRef,
        isVtt: Boolean,
        cueBlocks: ArrayList<SidecarBlock>,
        styleBlocks: ArrayList<SidecarBlock>,
        styleBytes: Ref.IntRef,
        styleBraces: Ref.IntRef,
        styleSeparators: Ref.IntRef,
        cueBytes: Ref.IntRef,
        inlineTags: Ref.LongRef,
        end: Int
    ) {
        if (blockLines.element.isEmpty()) return
        onStep()
        // Every non-empty block counts as an iteration, including the header and skipped NOTE or
        // REGION blocks, so more than 20_128 blocks fail even below the cue cap.
        if (++iterations.element > maxCueIterations) throwLoadError()
        if (end - blockStart.element > maxCueBlockBytes ||
            blockLines.element.size > maxCueBlockLines
        ) {
            throwLoadError()
        }
        val block = blockLines.element
        val first = block[0]
        val firstLine = text.substring(first.first, first.second)
        // While the header flag is unset, the first non-empty block must be WEBVTT, either alone
        // or followed by a space or tab. That block is consumed without being recorded.
        if (!sawHeader.element) {
            if (firstLine != "WEBVTT" &&
                !firstLine.startsWith("WEBVTT ") &&
                !firstLine.startsWith("WEBVTT\t")
            ) {
                throwLoadError()
            }
            sawHeader.element = true
            return
        }
        when {
            isVtt && (firstLine.startsWith("NOTE") || firstLine == "REGION") -> {
            }
            isVtt && firstLine == "STYLE" -> {
                // STYLE is accepted only before the first cue. A STYLE block after any cue, or a
                // 33rd STYLE block, fails.
                if (cueBlocks.isNotEmpty() || styleBlocks.size >= maxStyleCount) {
                    throwLoadError()
                }
                // The payload starts at the second line. A lone STYLE line gives payloadStart ==
                // end, which adds nothing.
                val payloadStart = block.getOrNull(1)?.first ?: end
                styleBytes.element += end - payloadStart
                if (styleBytes.element > maxStylePayloadBytes) throwLoadError()
                // Braces and separators add to the shared counters, so the 64 and 1024 caps apply
                // to all style blocks together.
                for (index in payloadStart until end) {
                    if (text[index] == '{') styleBraces.element += 1
                    if (text[index] == ';' || text[index] == ':') {
                        styleSeparators.element += 1
                    }
                }
                if (styleBraces.element > 64 || styleSeparators.element > 1024) {
                    throwLoadError()
                }
                styleBlocks += SidecarBlock(payloadStart, end, 0, 0L, 0L)
            }
            else -> {
                // A WebVTT cue may put an identifier line before its timing line. In SRT the first
                // line is the numeric index and the timing is always the second line.
                val cueLineIndex = if (isVtt &&
                    firstLine.contains("-->")
                ) {
                    0
                } else {
                    1
                }
                if (!isVtt && firstLine.toIntOrNull() == null) {
                    throwLoadError()
                }
                // A block that has no line at the timing index fails here.
                val lineRange = block.getOrNull(cueLineIndex) ?: throwLoadError()
                if (lineRange.second - lineRange.first > 1024) throwLoadError()
                val timingLine = text.substring(lineRange.first, lineRange.second)
                val match = (if (isVtt) vttCueLinePattern else srtCueLinePattern)
                    .find(timingLine) ?: throwLoadError()
                // SRT timing must end at the end timestamp, while WebVTT trailing settings are
                // left unchecked.
                if (!isVtt && !match.groupValues[3].isBlank()) {
                    throwLoadError()
                }
                val startTime = parseTimestamp(match.groupValues[1], isVtt)
                val endTime = parseTimestamp(match.groupValues[2], isVtt)
                // Zero-length and reversed cues are rejected, for example 00:01.000 --> 00:01.000.
                if (endTime <= startTime) throwLoadError()
                val payloadStart = block.getOrNull(cueLineIndex + 1)?.first ?: end
                val bytes = end - payloadStart
                // Each cue payload is capped at 4096 before it joins the running total, which is
                // capped at maxCueTextBytes.
                if (bytes > 4 * 1024) throwLoadError()
                cueBytes.element += bytes
                if (cueBytes.element > maxCueTextBytes) throwLoadError()
                // Every '<' or '{' in the payload counts as one inline tag. The cap of 128 applies
                // per cue, while the running total is only accumulated.
                var tags = 0
                for (index in payloadStart until end) {
                    if (text[index] == '<' || text[index] == '{') {
                        tags += 1
                    }
                }
                if (tags > maxInlineTagCount) throwLoadError()
                inlineTags.element += tags.toLong()
                // The stored block spans from blockStart, so it includes the identifier and timing
                // lines, while bytes covers the payload only.
                if (cueBlocks.size >= maxCueCount) throwLoadError()
                cueBlocks += SidecarBlock(
                    blockStart.element,
                    end,
                    bytes,
                    startTime,
                    endTime
                )
            }
        }
    }

    @JvmStatic
    fun parseTimestamp(
        field: String,
        isVtt: Boolean
    ): Long {
        // The hour group is optional in both formats and SRT milliseconds are optional; any absent
        // group reads as 0.
        val match = (if (isVtt) vttTimestampPattern else srtTimestampPattern).find(field)
            ?: throwLoadError()
        return try {
            // For example, VTT "01:02:03.004" gives (1*3600 + 2*60 + 3) * 1_000_000 + 4 * 1_000 =
            // 3_723_004_000, so the result is in microseconds. Exact arithmetic turns an
            // overflowing hour field into the load error instead of a wrapped value.
            Math.addExact(
                Math.addExact(
                    Math.addExact(
                        Math.multiplyExact(parseTimestampField(match, 1), 3_600L),
                        Math.multiplyExact(parseTimestampField(match, 2), 60L)
                    ),
                    parseTimestampField(match, 3)
                ).let { Math.multiplyExact(it, 1_000_000L) },
                Math.multiplyExact(parseTimestampField(match, 4), 1_000L)
            ).also {
                // Results outside 0..43_200_000_000 are rejected.
                if (it !in 0L..43_200_000_000L) throwLoadError()
            }
        } catch (_: ArithmeticException) {
            throwLoadError()
        }
    }

    @JvmStatic
    fun parseTimestampField(
        match: MatchResult,
        group: Int
    ): Long {
        val value = match.groupValues[group]
        // Only a group that did not take part in the match comes back empty. Digit runs too long
        // for a Long fail toLongOrNull and raise the load error.
        if (value.isEmpty()) return 0L
        return value.toLongOrNull() ?: throwLoadError()
    }

    /**
     * Returning Nothing lets callers place this after ?: and have the expression still typed as
     * the non-null value.
     */
    @JvmStatic
    fun throwLoadError(): Nothing {
        throw IOException(
            "Could not load this subtitle track. Select it again to retry, or choose another track."
        )
    }
}
