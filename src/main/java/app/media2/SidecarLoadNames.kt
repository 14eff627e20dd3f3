@file:Suppress("UNCHECKED_CAST")

package app.media2

import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.text.SubtitleParser
import androidx.media3.extractor.text.subrip.SubripParser
import androidx.media3.extractor.text.webvtt.WebvttCssStyle
import androidx.media3.extractor.text.webvtt.WebvttCueParser
import app.ray.tasks.CueTextRenderer
import cuedecode.CueCollectorLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout

/*
 * The names SubtitleLoader2 (the app's own SRT and WebVTT loading: sniffing, caps, parsing into
 * intervals) uses, which the first commit lacks.
 */

/**
 * One subtitle file of a video, as SubtitleLoader2 and TrackSwitcher load it: [uri] is where it is
 * read from (content, file or http(s)); a file:// address is read only for the [isDefault] track.
 */
class DashSidecarTrack(
    @JvmField val trackId: String,
    @JvmField val uri: String,
    @JvmField val isDefault: Boolean,
)

/** A cue block as WebVttParser.flushBlock records it (its text range, times and size). */
typealias EncodedCueBlock = SidecarBlock

/** The cues one block decodes to: its interval, with autoLine when no cue sets its own line. */
typealias DecodedCues = SidecarInterval2

/** A WebVTT STYLE rule, as media3's WebVTT parser applies it to cues. */
typealias VideoFrameProcessor = WebvttCssStyle

/** The bytes of one style payload, read by ByteParser. */
typealias ByteStream = ParsableByteArray

/** The SubRip parser SubtitleLoader2 hands its SubRip cues to (none for WebVTT). */
typealias StyleCache = SubripParser

/** The failure of a cue that does not decode to what its block says. */
object CueErrors {
    fun invalid(): Nothing = WebVttParser.throwLoadError()
}

/**
 * Parses a WebVTT STYLE payload into its rules with media3's own CSS parser (the one media3's
 * WebVTT parser uses; it is not public, so it is reached by reflection).
 */
class ByteParser {
    private val parser: Any = Class.forName("androidx.media3.extractor.text.webvtt.WebvttCssParser")
        .getDeclaredConstructor().also { it.isAccessible = true }.newInstance()

    fun parse(input: ByteStream): List<VideoFrameProcessor> {
        val parseBlock = parser.javaClass.getDeclaredMethod("parseBlock", ParsableByteArray::class.java)
        parseBlock.isAccessible = true
        return parseBlock.invoke(parser, input) as List<VideoFrameProcessor>
    }
}

/**
 * SubtitleLoader2's small lambdas: kind 8 trims a line for the SubRip sniffing; kind 9 is the cue
 * decoder's progress callback (given the count of cues decoded so far; nothing is reported).
 */
class SubtitleLambda(private val kind: Int) : (Any?) -> String {
    override fun invoke(value: Any?): String = when (kind) {
        8 -> (value as String).trim()
        else -> ""
    }
}

/** SubRip sniffing: the second line of a SubRip file is a timing line. */
object SubtitleSniffer {
    @JvmField
    val timingLine = Regex("^\\s*[\\d:,]+\\s*-->\\s*[\\d:,]+\\s*$")
}

/**
 * SubtitleLoader2's orders (its decompiled code names them LambdaDispatcher2, as another merged
 * lambda is named): kind 16 is a visibility event's sort key and kind 17 an interval boundary's
 * (by time; at the same time an end comes before a start, since a cue's end is not shown), kind 18
 * compares intervals by start, then end.
 */
class CueOrder(private val kind: Int) : (Any?) -> Comparable<*>, Comparator<Any?> {
    override fun invoke(value: Any?): Comparable<*> = when (kind) {
        16 -> (value as EventData).let { it.time * 2 + if (it.count > 0) 1 else 0 }
        else -> (value as Pair<Long, Int>).let { it.first * 2 + if (it.second > 0) 1 else 0 }
    }

    override fun compare(a: Any?, b: Any?): Int {
        val first = a as SidecarInterval2
        val second = b as SidecarInterval2
        return compareValuesBy(first, second, { it.startUs }, { it.endUs })
    }
}

/** Orders values by the key [selector] gives (kind 3 for events, 4 for boundaries). */
class ComparatorFactory(private val kind: Int, private val selector: (Any?) -> Comparable<*>) : Comparator<Any?> {
    override fun compare(a: Any?, b: Any?): Int = compareValues(selector(a) as Comparable<Any>, selector(b) as Comparable<Any>)
}

