/*
 * Loads a sidecar subtitle track into a TranscriptBuilder inside a timed block: it reads raw bytes
 * from a content or file URI or downloads them over HTTP(S), sniffs whether the text is WebVTT or
 * SubRip, decodes it strictly and cuts it into blank-line-separated blocks that
 * WebVttParser.flushBlock turns into cues. The cues then pass several budget checks: byte size,
 * line and block size, cue count, overlapping cues and characters, and styled cue count. After
 * that, CueTextRenderer and the interval builder produce the sorted intervals. Parser counters sit
 * in Ref holders so flushBlock can update them in place. Exceptions other than cancellation are
 * rethrown as SubtitleLoadException tagged with the stage reached.
 */
package app.media2

import android.content.Context
import android.net.Uri
import app.media2.SubtitleErrorKind as SubtitleFormat
import app.media2.VideoSourceRequest as AudioExtractor
import app.ray.tasks.CueTextRenderer
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.charset.CharacterCodingException
import java.nio.charset.CodingErrorAction
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.ensureActive

/**
 * Holds only its constructor inputs, so each load call starts from scratch and repeated calls read
 * and parse the track again.
 */
class SubtitleLoader2(
    private val track: DashSidecarTrack,
    private val audioExtractor: AudioExtractor,
    private val context: Context
) {

    suspend fun load(): TranscriptBuilder {
        // Records how far loading got: Read until bytes are in hand, then Format while sniffing,
        // then Parse. The catch block reports whichever stage was current when the failure
        // happened.
        var infoStage = SubtitleFormat.Read
        // Stays null if the failure comes before sniffing finishes, so the reported exception
        // carries no MIME type in that case.
        var vttMime: String? = null
        return try {
            // Evaluates to 20000 and is passed as the limit for the whole block, so reading,
            // parsing and building all share this one budget.
            val loadTimeout = 10_000 * 2L
            MediaUtils.openVideoWithTimeout(loadTimeout) {
                val timeoutContext = coroutineContext
                // The scheme is lowercased so that "HTTP" and "http" take the same branch; a URI
                // with no scheme gives null and falls into the local branch.
                val srtContentType = Uri.parse(track.uri).scheme?.lowercase()
                val srtRawBytes = if (srtContentType !in setOf("http", "https")) {
                    // A content URI is always read locally, but a file URI is read only for a
                    // default track; any other non-HTTP scheme, including a missing one, is
                    // rejected.
                    if (srtContentType == "content" || (track.isDefault && srtContentType == "file")) {
                        val result = loadSubtitleBytes(context, Uri.parse(track.uri))
                        result
                    } else {
                        throw IOException("Could not load this subtitle track. Select it again to retry, or choose another track.")
                    }
                } else {
                    val requests = SourceRequests
                    val extractor = audioExtractor
                    val fetchLambda = FetchLambda(3, null)
                    val downloadedBytes = requests.fetchSourceAsync(extractor, track.codecs, null, fetchLambda)
                    downloadedBytes as ByteArray
                }
                // From here on, failures count as format errors rather than read errors.
                infoStage = SubtitleFormat.Format
                // An empty payload or one larger than 4194304 bytes is rejected before any
                // decoding work is done.
                if (srtRawBytes.isEmpty() || srtRawBytes.size > 4_194_304) {
                    throw IOException("Could not load this subtitle track. Select it again to retry, or choose another track.")
                }

                // A UTF-16 byte order mark in the first two bytes selects the sniffing charset
                val srtLogTag = srtRawBytes.size >= 2 && ((srtRawBytes[0] == 255.toByte() && srtRawBytes[1] == 254.toByte()) || (srtRawBytes[0] == 254.toByte() && srtRawBytes[1] == 255.toByte()))
                val srtCharset = if (srtLogTag && srtRawBytes[0] == 255.toByte()) Charsets.UTF_16LE else if (srtLogTag) Charsets.UTF_16BE else Charsets.UTF_8
                // Only the first 32768 bytes are decoded for sniffing, and a leading U+FEFF is
                // dropped so the first line compares cleanly.
                val sniffHeaderText = String(srtRawBytes, 0, minOf(srtRawBytes.size, 32768), srtCharset).removePrefix("\ufeff")
                val sniffFirstLine = sniffHeaderText.lineSequence().firstOrNull().orEmpty()

                // WebVTT is accepted only without a UTF-16 byte order mark and only when the first
                // line is exactly WEBVTT or WEBVTT followed by a space or tab. For example,
                // "WEBVTT - captions" matches, but "WEBVTTX" falls through to the SubRip check.
                vttMime = if (!srtLogTag && (sniffFirstLine == "WEBVTT" || sniffFirstLine.startsWith("WEBVTT ") || sniffFirstLine.startsWith("WEBVTT\t"))) {
                    "text/vtt"
                } else {
                    val sniffLines: Sequence<String> = sniffHeaderText.lineSequence()
                    val lineMapper = SubtitleLambda(8)
                    val mappedLines: Sequence<String> = sniffLines.map(lineMapper::invoke)
                    val headLines: List<String> = mappedLines.take(2).toList()
                    // SubRip needs at least two mapped lines, the first a whole number and the
                    // second matching the timing pattern.
                    if (headLines.size != 2 || headLines[0].toIntOrNull() == null) {
                        throw IOException("Could not load this subtitle track. Select it again to retry, or choose another track.")
                    }
                    if (!SubtitleSniffer.timingLine.matches(headLines[1])) {
                        throw IOException("Could not load this subtitle track. Select it again to retry, or choose another track.")
                    }
                    "application/x-subrip"
                }

                // Errors raised from here on are reported as parse-stage failures.
                infoStage = SubtitleFormat.Parse
                val mimeValue = vttMime
                val mimeType: String = mimeValue
                    ?: throw IllegalArgumentException("Required value was null.")
                val cueStyleMapper = SubtitleLambda(9)
                // Checks the context captured inside the timed block, so a timeout or cancellation
                // shows up as a CancellationException at each call site; the outer catch then
                // rethrows it unchanged.
                val checkCancelAfterRun = fun() {
                    timeoutContext.ensureActive()
                }
                checkCancelAfterRun()
                if (srtRawBytes.isEmpty()) {
                    WebVttParser.throwLoadError()
                } else if (srtRawBytes.size > 4_194_304) {
                    WebVttParser.throwLoadError()
                }
                val isVtt = if (mimeType == "text/vtt") {
                    true
                } else {
                    if (mimeType != "application/x-subrip") {
                        WebVttParser.throwLoadError()
                    }
                    false
                }
                // A UTF-16 byte order mark changes the decoder only for SubRip, so WebVTT is
                // always decoded as UTF-8.
                val decodeCharset = if (!isVtt && srtRawBytes.size >= 2 && srtRawBytes[0] == 255.toByte() && srtRawBytes[1] == 254.toByte()) {
                    Charsets.UTF_16LE
                } else if (!isVtt && srtRawBytes.size >= 2 && srtRawBytes[0] == 254.toByte() && srtRawBytes[1] == 255.toByte()) {
                    Charsets.UTF_16BE
                } else {
                    Charsets.UTF_8
                }
                // The decoder reports malformed or unmappable input instead of replacing it, so
                // any invalid byte sequence makes the load fail rather than yield garbled text.
                val subtitleText: String = try {
                    decodeCharset
                        .newDecoder()
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT)
                        .decode(ByteBuffer.wrap(srtRawBytes))
                        .toString()
                } catch (e: CharacterCodingException) {
                    WebVttParser.throwLoadError()
                }
                checkCancelAfterRun()
                // Skips one leading U+FEFF so that neither the first line nor the first block
                // starts with it.
                val srtByteOrderMark = if (subtitleText.startsWith('\ufeff')) 1 else 0
                // Parser state is shared by reference with the block parser
                val blockStart = Ref.IntRef()
                blockStart.element = srtByteOrderMark
                val vttLineCallable = Ref.ObjectRef<ArrayList<Pair<Int, Int>>>()
                vttLineCallable.element = ArrayList()
                var parsedCueObjects = ArrayList<SidecarBlock>()
                var extraCueObjects = ArrayList<SidecarBlock>()
                val headerValid = Ref.BooleanRef()
                // WebVTT starts without a confirmed header and relies on flushBlock to set this
                // flag, while SubRip counts as valid from the start.
                headerValid.element = !isVtt
                val lineTotal = Ref.IntRef()
                val maxCueSize = Ref.IntRef()
                val textTotal = Ref.IntRef()
                val blockTotal = Ref.IntRef()
                val skippedCues = Ref.LongRef()
                val cueIndex = Ref.IntRef()
                // Walks the text line by line and recognises \n, \r and \r\n as line ends. For
                // example, "1\r\n00:00:01,000 --> ..." gives the line "1" over offsets 0 to 1, and
                // the next line starts at 3.
                var lineStart = srtByteOrderMark
                while (lineStart < subtitleText.length) {
                    checkCancelAfterRun()
                    var cueTimingPattern = lineStart
                    // Scans to the end of the current line and fails once the scan is more than
                    // 16384 characters past the line start.
                    while (cueTimingPattern < subtitleText.length && subtitleText[cueTimingPattern] != '\n' && subtitleText[cueTimingPattern] != '\r') {
                        if (cueTimingPattern - lineStart > 16384) {
                            WebVttParser.throwLoadError()
                        }
                        // The mask is zero once every 1024 offsets, so very long lines still check
                        // for cancellation while they are being scanned.
                        if ((cueTimingPattern and 0x3FF) == 0) {
                            checkCancelAfterRun()
                        }
                        cueTimingPattern++
                    }
                    var cueLineEnd = cueTimingPattern
                    if (cueTimingPattern < subtitleText.length) {
                        val nextIndex = cueLineEnd + 1
                        // A \r followed by \n is consumed as one two-character break, so Windows
                        // line endings do not produce empty lines that would split cues.
                        cueLineEnd = if (subtitleText[cueLineEnd] == '\r' && nextIndex < subtitleText.length && subtitleText[nextIndex] == '\n') cueLineEnd + 2 else nextIndex
                    }
                    // An empty line closes the current block: flushBlock gets the collected line
                    // ranges, then the list is replaced and the next block begins after the break.
                    if (cueTimingPattern == lineStart) {
                        WebVttParser.flushBlock(
                            vttLineCallable, checkCancelAfterRun, cueIndex,
                            blockStart, subtitleText, headerValid, isVtt,
                            parsedCueObjects, extraCueObjects, lineTotal,
                            maxCueSize, textTotal, blockTotal, skippedCues,
                            lineStart
                        )
                        vttLineCallable.element = ArrayList()
                        blockStart.element = cueLineEnd
                        lineStart = cueLineEnd
                        continue
                    }
                    // The first non-empty line of a block fixes where the block starts, which the
                    // size check on the next line measures from.
                    if (vttLineCallable.element.isEmpty()) {
                        blockStart.element = lineStart
                    }
                    // A block may hold at most 128 lines, and its text may not extend more than
                    // 16384 characters from its start.
                    if (vttLineCallable.element.size >= 128 || cueTimingPattern - blockStart.element > 16384) {
                        WebVttParser.throwLoadError()
                    }
                    vttLineCallable.element.add(Pair(lineStart, cueTimingPattern))
                    lineStart = cueLineEnd
                }
                // Flushes the block that is still open when the text ends without a trailing blank
                // line, using the text length as its end offset.
                WebVttParser.flushBlock(
                    vttLineCallable, checkCancelAfterRun, cueIndex,
                    blockStart, subtitleText, headerValid, isVtt,
                    parsedCueObjects, extraCueObjects, lineTotal,
                    maxCueSize, textTotal, blockTotal, skippedCues,
                    subtitleText.length
                )
                // Fails if a WebVTT header was never confirmed or if no cue was parsed at all.
                if (!headerValid.element || parsedCueObjects.isEmpty()) {
                    WebVttParser.throwLoadError()
                }
                // Caps the cue count, skipped cues included, and also that count times the largest
                // cue size. For example, 1000 cues with a maxCueSize of 300 give 300000, which
                // exceeds 262144 and is rejected.
                if (skippedCues.element + parsedCueObjects.size > 262_144 || (skippedCues.element + parsedCueObjects.size) * maxCueSize.element > 262_144) {
                    WebVttParser.throwLoadError()
                }

                // Reject tracks with too many simultaneously visible cues or characters
                val cueBoundaryEvents = ArrayList<EventData>(parsedCueObjects.size * 2)
                for (parsedRawCue in parsedCueObjects) {
                    checkCancelAfterRun()
                    // Each cue adds a start event that raises the active count and character total
                    // and an end event that lowers them. Sorting these events and summing them in
                    // order gives the load at each point in time.
                    cueBoundaryEvents.add(EventData(parsedRawCue.startUs, 1, parsedRawCue.textChars))
                    cueBoundaryEvents.add(EventData(parsedRawCue.endUs, -1, -parsedRawCue.textChars))
                }
                val eventOrder = CueOrder(16)
                cueBoundaryEvents.sortWith(ComparatorFactory(3, eventOrder))
                val eventIterator = cueBoundaryEvents.iterator()
                var activeCues = 0
                var activeChars = 0
                while (eventIterator.hasNext()) {
                    val event = eventIterator.next()
                    checkCancelAfterRun()
                    activeCues += event.count
                    activeChars += event.characters
                    // Fails as soon as more than 128 cues or more than 16384 characters are active
                    // at one moment.
                    if (activeCues > 128 || activeChars > 16384) {
                        WebVttParser.throwLoadError()
                    }
                }
                // Builds the renderer from the full text and both cue lists; the extra blocks are
                // rendered and parsed for styles before any cue interval is built.
                val cd = CueTextRenderer(subtitleText, isVtt, parsedCueObjects, extraCueObjects)
                val styledCuesParsed = ArrayList<VideoFrameProcessor>()
                for (extraCue in extraCueObjects) {
                    checkCancelAfterRun()
                    val cueBytes = cd.render(extraCue).toByteArray(Charsets.UTF_8)
                    val styleParser = ByteParser()
                    val byteStream = ByteStream(cueBytes)
                    styledCuesParsed.addAll(styleParser.parse(byteStream))
                }
                // More than 64 parsed style entries across all extra blocks rejects the track.
                if (styledCuesParsed.size > 64) {
                    WebVttParser.throwLoadError()
                }
                // No style cache is created when the renderer says to skip styles.
                val styleCache: StyleCache? = if (cd.skipStyles) null else StyleCache()
                val intervalIndex = Ref.IntRef()
                // Shares the style entries, the optional cache, the mapper, a position counter
                // held by reference and the cancellation check across every call it makes for the
                // cues below.
                val intervalBuilder = SubtitleTaskLambda(cd, styledCuesParsed, styleCache, cueStyleMapper, intervalIndex, checkCancelAfterRun)
                val cueList: List<SidecarBlock> = cd.cues
                val intervals = ArrayList<SidecarInterval2>(cueList.size)
                val cueIterator = cueList.iterator()
                while (cueIterator.hasNext()) {
                    val cue = cueIterator.next()
                    checkCancelAfterRun()
                    val renderedBytes = cd.render(cue).toByteArray(Charsets.UTF_8)
                    // Each cue in the renderer's list is rendered to UTF-8 bytes and converted
                    // into one interval.
                    val intervalResult = intervalBuilder.invoke(cue, renderedBytes) as DecodedCues
                    checkCancelAfterRun()
                    intervals.add(intervalResult)
                }
                checkCancelAfterRun()
                // Even after successful parsing, rejects the track when no interval was produced.
                if (intervals.isEmpty()) {
                    throw IOException("Could not load this subtitle track. Select it again to retry, or choose another track.")
                }
                val boundaries = ArrayList<Pair<Long, Int>>()
                val intervalIterator = intervals.iterator()
                while (intervalIterator.hasNext()) {
                    val interval = intervalIterator.next()
                    // Repeats the overlap sweep on the built intervals, weighting each boundary by
                    // how many cues the interval holds.
                    boundaries.addAll(mutableListOf(Pair(interval.startUs, interval.cues.size), Pair(interval.endUs, -interval.cues.size)).filterNotNull())
                }
                val boundaryOrder = CueOrder(17)
                val sortedBoundaries = ArrayList(boundaries)
                sortedBoundaries.sortWith(ComparatorFactory(4, boundaryOrder))
                val boundaryIterator = sortedBoundaries.iterator()
                var activeCount = 0
                while (boundaryIterator.hasNext()) {
                    val boundary = boundaryIterator.next()
                    val delta = boundary.second
                    checkCancelAfterRun()
                    activeCount += delta
                    // Fails once the running cue count across overlapping intervals goes above
                    // 128.
                    if (activeCount > 128) {
                        throw IOException("Could not load this subtitle track. Select it again to retry, or choose another track.")
                    }
                }
                val intervalOrder = CueOrder(18)
                // Orders the intervals with a separate ordering before they are handed, together
                // with the cancellation check, to TranscriptBuilder.
                val sortedIntervals = intervals.sortedWith(intervalOrder)
                TranscriptBuilder(sortedIntervals, checkCancelAfterRun)
            }
        } catch (cancel: CancellationException) {
            throw cancel
        } catch (cause: Exception) {
            // If the calling coroutine itself has been cancelled, this throws a
            // CancellationException in place of the load error.
            coroutineContext.ensureActive()
            // The status code is passed on only when the cause is a VideoSourceException;
            // otherwise it is null.
            throw SubtitleLoadException(infoStage, (cause as? VideoSourceException)?.statusCode, vttMime)
        }
    }
}
