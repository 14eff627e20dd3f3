package app.media2

import androidx.media3.common.Format
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput
import androidx.media3.extractor.mp4.FragmentedMp4Extractor
import androidx.media3.extractor.text.SubtitleParser

/**
 * The fragmented MP4 extractor that FormatDecorator gives the DASH audio chunks of a subtitle job:
 * each track's output is a SubtitleTrackOutput, which refuses protected samples and moves each
 * sample by the time offset registered for its format in [pendingRanges].
 */
class DashSubtitleExtractor(
    subtitleParserFactory: SubtitleParser.Factory?,
    flags: Int,
    closedCaptionFormats: List<Format>,
    additionalEmsgTrackOutput: TrackOutput?,
) : FragmentedMp4Extractor(
    subtitleParserFactory ?: SubtitleParser.Factory.UNSUPPORTED,
    flags,
    null,
    null,
    closedCaptionFormats,
    additionalEmsgTrackOutput,
) {
    /** Format id to (track id, time offset in microseconds) of the period the format belongs to. */
    val pendingRanges: MutableMap<String, Pair<Int, Long>> = HashMap()

    override fun init(output: ExtractorOutput) {
        super.init(object : ExtractorOutput {
            override fun track(id: Int, type: Int): TrackOutput =
                SubtitleTrackOutput(output.track(id, type), this@DashSubtitleExtractor, id)

            override fun endTracks() = output.endTracks()

            override fun seekMap(seekMap: SeekMap) = output.seekMap(seekMap)
        })
    }

    companion object {
        @JvmStatic
        fun throwTimelineError(): Nothing =
            throw DashException("The DASH audio periods do not match the video's timeline.", 0)
    }
}
