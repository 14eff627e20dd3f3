/*
 * Registers audio tracks as an extractor reports them, and sends every other track type to a
 * CueTimestampSink after noting the first video track id. Once endTracks marks the track list
 * complete, updateSelection picks the requested audio track with BillingUtils.selectAudioTrack.
 * isReady and checkSelection then judge the result from the prepared flag, the selected index and
 * that track's first timestamp. Once a choice is made it cannot change: any later, different
 * result throws AudioTrackUnavailableException.
 */
package app.media2

import androidx.media3.common.C
import androidx.media3.extractor.ExtractorOutput
import androidx.media3.extractor.SeekMap
import androidx.media3.extractor.TrackOutput

class AudioTrackSelector(
    val selection: AudioTrackSelection?,
    val ignoreUnsupported: Boolean = true,
) : ExtractorOutput {
    /**
     * A linked map keeps registration order, so values are visited in the order tracks arrived;
     * its size at registration is passed to each new output.
     */
    val tracksById = linkedMapOf<Int, SelectableTrackOutput>()

    /**
     * Nothing in this class sets this; isReady needs it to be non-null once a video track has been
     * reported.
     */
    var selectedId: Long? = null
    var videoTrackId: Int? = null
    var selectedIndex: Int? = null
    var prepared = false

    @Throws(AudioTrackUnavailableException::class)
    fun checkSelection() {
        updateSelection()
        // With a requested selection, this fails unless tracks have ended, a track was chosen and
        // that track has recorded a first timestamp.
        if (selection != null && (!prepared || selectedIndex == null || getSelectedDuration() == null)) {
            throw AudioTrackUnavailableException(
                "The selected audio track is no longer available. Choose an audio track and try again.",
            )
        }
    }

    @Throws(AudioTrackUnavailableException::class)
    override fun track(
        id: Int,
        type: Int,
    ): TrackOutput {
        if (type == C.TRACK_TYPE_AUDIO) {
            // A repeated call for the same id returns the existing output, so each id is
            // registered at most once.
            tracksById[id]?.let { return it }
            // A new audio id is rejected once 32 tracks exist, or when a selection is requested
            // and endTracks has already run.
            if (tracksById.size >= MAX_AUDIO_TRACKS || (selection != null && prepared)) {
                throw AudioTrackUnavailableException(
                    "The selected audio track is no longer available. Choose an audio track and try again.",
                )
            }
            val output = SelectableTrackOutput(this, id, tracksById.size)
            tracksById[id] = output
            // Without a requested selection, the first audio id registered becomes the selection,
            // and later tracks leave it alone.
            if (selection == null && selectedIndex == null) {
                selectedIndex = id
            }
            return output
        }
        if (type == C.TRACK_TYPE_VIDEO) {
            // Keeps the first video id; later video tracks do not overwrite it.
            videoTrackId = videoTrackId ?: id
        }
        return CueTimestampSink(id, this)
    }

    override fun endTracks() {
        prepared = true
        updateSelection()
    }

    override fun seekMap(seekMap: SeekMap) = Unit

    /**
     * Ready means tracks have ended, any audio track has a first timestamp, a video track has a
     * selectedId, and a requested selection was resolved.
     */
    fun isReady(): Boolean =
        prepared &&
            (tracksById.isEmpty() || getSelectedDuration() != null) &&
            (videoTrackId == null || selectedId != null) &&
            (selection == null || selectedIndex != null)

    fun getSelectedDuration(): Long? = selectedIndex?.let { tracksById[it]?.firstTimestampUs }

    fun getSelectedOutput(): LiveSubtitleAudioSink? = selectedIndex?.let { tracksById[it]?.primaryOutput }

    // Once every audio format is known, picks the requested track and resets the buffers of all others.
    fun updateSelection() {
        // Returns without choosing while any format is missing, so the call can repeat from
        // endTracks and checkSelection until all formats are known.
        if (selection == null || !prepared || tracksById.values.any { it.format == null }) return
        val candidates =
            tracksById.values.map {
                val format = requireNotNull(it.format)
                AudioTrackCandidate(
                    it.trackIndex,
                    format.id,
                    it.position,
                    format.sampleMimeType,
                    format.language,
                    format.label,
                    format.channelCount.takeIf { count -> count > 0 },
                    format.sampleRate.takeIf { rate -> rate > 0 },
                    it.trackIndex,
                )
            }
        val nextSelectedIndex = BillingUtils.selectAudioTrack(candidates, selection)
        // For example, if index 1 was chosen earlier and this call yields 2, it throws instead of
        // switching tracks.
        if (selectedIndex != null && selectedIndex != nextSelectedIndex) {
            throw AudioTrackUnavailableException(
                "The selected audio track is no longer available. Choose an audio track and try again.",
            )
        }
        selectedIndex = nextSelectedIndex
        tracksById.values.filterNot { it.trackIndex == nextSelectedIndex }.forEach { unselected ->
            val output = unselected.primaryOutput
            // Each unselected output gets a fresh 8192-byte buffer with no frames, pending bytes
            // or protected-data flag.
            output.buffer = ByteArray(8192)
            output.writeOffset = 0
            output.frames.clear()
            output.pendingBytes = 0
            output.sawProtectedData = false
        }
    }

    private companion object {
        const val MAX_AUDIO_TRACKS = 32
    }
}
