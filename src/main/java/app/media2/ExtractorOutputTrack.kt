/*
 * Collects the tracks a media3 extractor announces. Audio tracks (type 1) go into an
 * insertion-ordered map of AudioOutputSwitch, the first video track's id is kept in
 * audioFormatIndex, and every non-audio track gets a CueTimestampSink. Once endTracks marks the
 * list finished, selectTrack fixes one audio track using formatSelector. isPrepared, getDurationUs
 * and validateAudioSamples then read the recorded times to decide whether the timeline can be
 * trusted. With timelineOnly, audio tracks are discarded and only durationUs matters.
 */
package app.media2

import java.io.IOException
import androidx.media3.common.Format
import androidx.media3.extractor.DiscardingTrackOutput
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput

/**
 * Extractor output that collects the audio tracks, selects one of them and records the sample
 * times used to verify the media timeline.
 */
class ExtractorOutputTrack(
    private val formatSelector: ((List<Format>) -> Int)?,
    internal val strictTimeline: Boolean,
    private val timelineOnly: Boolean = false,
    internal val allowUnsupported: Boolean = false,
) : ExtractorOutput {
    /**
     * Keyed by extractor track id; insertion order decides which track a selector index maps to.
     */
    internal val tracks = LinkedHashMap<Int, AudioOutputSwitch>()
    internal var audioTrackId: Int? = null
    /**
     * Holds the first video track's id, not an audio index; non-null means a video track exists.
     */
    internal var audioFormatIndex: Int? = null
    internal var finished = false
    internal var durationUs: Long? = null

    fun findAudioFormat(): LiveSubtitleAudioSink? = audioTrackId?.let { tracks[it]?.formatOutput }

    /**
     * The time recorded by the selected audio track, if any.
     */
    fun findDurationUs(): Long? =
        audioTrackId?.let { tracks[it]?.firstTimeUs }

    /**
     * Outside timelineOnly, this needs tracks to have ended, durationUs set if there is a video
     * track, and a time on the selected audio track if there are audio tracks.
     */
    val isPrepared: Boolean
        get() = finished && if (timelineOnly) {
            durationUs != null
        } else {
            (audioFormatIndex == null || durationUs != null) &&
                (tracks.isEmpty() || findDurationUs() != null)
        }

    @get:Throws(IOException::class)
    val getDurationUs: Long
        get() {
            if (timelineOnly) return durationUs?.takeIf { finished }
                ?: throw IOException("The video timeline could not be verified. Try another source.")
            if (!isPrepared || formatSelector != null && tracks.isEmpty()) {
                throw IOException("The video timeline could not be verified. Try another source.")
            }
            // Takes the later of the two times, e.g. durationUs 5_000_000 and audio 4_800_000 give
            // 5_000_000; if both are null it throws.
            return arrayOf(durationUs, findDurationUs()).filterNotNull().maxOrNull() as Long?
                ?: throw IOException("The video timeline could not be verified. Try another source.")
        }

    /**
     * Throws [MissingAudioTrackException] with the reason unless the selected audio track has
     * recorded a sample time.
     */
    fun validateAudioSamples(extractorName: String) {
        // Branch order matters: an empty track map is reported before an unselected track, and a
        // recorded time returns without throwing.
        val probe = when {
            tracks.isEmpty() -> AudioTrackProbe.NoAudioTrack
            audioTrackId == null -> AudioTrackProbe.MissingAudioFormat
            findDurationUs() != null -> return
            else -> AudioTrackProbe.NoAudioSamples
        }
        throw MissingAudioTrackException(
            probe = probe,
            mediaTrackCount = tracks.size,
            hasVideoTrack = audioFormatIndex != null,
            extractorName = extractorName,
        )
    }

    fun selectTrack() {
        if (!finished || tracks.isEmpty()) return
        if (tracks.values.any { it.format == null }) {
            if (allowUnsupported) return
            throw IOException("The video audio format is not supported.")
        }
        val formats = tracks.values.map { requireNotNull(it.format) }
        // With no selector, the first-added track (index 0) is chosen.
        val selected = formatSelector?.invoke(formats) ?: 0
        if (selected !in formats.indices) {
            throw IOException("The video audio format changed or is invalid.")
        }
        val id = tracks.keys.elementAt(selected)
        // A later call must pick the same track id as an earlier one, or it throws.
        if (audioTrackId != null && audioTrackId != id) {
            throw IOException("The video audio format changed or is invalid.")
        }
        audioTrackId = id
    }

    override fun seekMap(seekMap: SeekMap) = Unit

    override fun endTracks() {
        finished = true
        selectTrack()
    }

    override fun track(
        id: Int,
        type: Int,
    ): TrackOutput = when (type) {
        // Audio track.
        1 -> {
            if (timelineOnly) DiscardingTrackOutput()
            else tracks.getOrPut(id) {
            // New audio ids are refused after endTracks or once 32 tracks exist; a known id
            // returns its existing output without this check.
            if (finished || tracks.size >= 32) throw IOException(
                "The video audio format changed or is invalid.",
            )
            AudioOutputSwitch(this)
            }
        }
        // Video track.
        2 -> {
            if (audioFormatIndex == null) audioFormatIndex = id
            CueTimestampSink(id, this)
        }
        else -> CueTimestampSink(id, this)
    }
}
