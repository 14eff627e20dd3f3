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

/**
 * Decodes one cue block of a subtitle file (SubtitleTaskLambda kind 2, moved here): a WebVTT cue
 * with the file's styles by media3's cue parser, a SubRip cue by the SubRip [source] parser; the
 * count of decoded cues goes to the progress callback.
 */
class SidecarCueDecoder(
    val subject: Any?,
    val payload: Any?,
    val source: Any?,
    val callback: Any?,
    val state: Any?,
    val extra: Any?,
) : (EncodedCueBlock, ByteArray) -> DecodedCues {
    override fun invoke(p1: EncodedCueBlock, p2: ByteArray): DecodedCues {
                val config = subject as CueTextRenderer
                val styles = payload as ArrayList<*>
                val parser = source as SubtitleParser?
                val onProgress = callback as (Any?) -> Any?
                val counter = state as Ref.IntRef
                val onCue = extra as Function0<*>
                val block = p1 as EncodedCueBlock
                val encoded = p2 as ByteArray
                val decoded: DecodedCues
                // config.isVtt picks the path: parse the whole block with the styles, or stream it
                // through parser into resultRef.
                if (config.isVtt) {
                    val parsed = WebvttCueParser.parseCue(ParsableByteArray(encoded), styles as List<WebvttCssStyle>) ?: CueErrors.invalid()
                    val cue = parsed.cue
                    // A cue whose parsed start or end differs from the block's timing is rejected.
                    if (parsed.startTimeUs != block.startUs || parsed.endTimeUs != block.endUs) {
                        CueErrors.invalid()
                    }
                    val text = cue.text
                    // Text over 4096 characters is rejected; null text counts as length 0.
                    if ((text?.length ?: 0) > 4096) {
                        CueErrors.invalid()
                    }
                    // -3.4028235E38f marks a cue line position that was left unset.
                    decoded = DecodedCues(parsed.startTimeUs, parsed.endTimeUs, listOf(cue), cue.line == -3.4028235E38f)
                } else {
                    val resultRef = Ref.ObjectRef<Any?>()
                    // The parser is needed only on this path; the other path never touches it.
                    if (parser == null) {
                        throw IllegalArgumentException("Required value was null.")
                    }
                    val options = SubtitleParser.OutputOptions.allCues()
                    val consumer = CueCollectorLambda(3, onCue, resultRef, block)
                    parser.parse(encoded, 0, encoded.size, options, consumer)
                    // If the consumer never set a result, the block counts as invalid.
                    decoded = resultRef.element as DecodedCues? ?: CueErrors.invalid()
                }
                // The counter is increased before reporting, so the first decoded block reports 1.
                onProgress(++counter.element)
                return decoded
    }
}
