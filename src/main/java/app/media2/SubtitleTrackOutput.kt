/*
 * Wraps a Media3 TrackOutput for one subtitle track and forwards everything unchanged, except that
 * it rejects encrypted samples and shifts sample times by an offset taken from the most recent
 * format. The offset starts at 0, so format has to run before sampleMetadata for a shift to apply.
 */
package app.media2

import androidx.media3.common.Format
import androidx.media3.extractor.TrackOutput

internal class SubtitleTrackOutput(
    private val wrapped: TrackOutput,
    private val trackRegistry: DashSubtitleExtractor,
    private val trackIndex: Int,
) : TrackOutput by wrapped {
    private var timeOffset = 0L

    override fun sampleMetadata(
        timeUs: Long,
        flags: Int,
        size: Int,
        offset: Int,
        cryptoData: TrackOutput.CryptoData?
    ) {
        // 0x40000000 marks an encrypted sample.
        if (cryptoData != null || (flags and 0x40000000) != 0) {
            throw ConfigIoException(
                "This protected DASH source cannot be used for subtitles. Choose a clear video."
            )
        }
        wrapped.sampleMetadata(
            // -9223372036854775807 is the unset time.
            if (timeUs == -9223372036854775807L || timeOffset == 0L) {
                timeUs
            } else {
                ChannelRenderer.applyTimeOffset(timeUs, timeOffset)
            },
            flags,
            size,
            offset,
            cryptoData
        )
    }

    override fun format(format: Format) {
        // The format id is looked up in the registry's pendingRanges. An entry whose first value
        // names a different track index counts as a timeline mismatch.
        val route = format.id?.let(trackRegistry.pendingRanges::get)
        if (route != null && route.first != trackIndex) {
            DashSubtitleExtractor.throwTimelineError()
        }
        // A format with no id, or with no registry entry, resets the offset to 0, so later sample
        // times pass through unchanged.
        timeOffset = route?.second ?: 0L
        wrapped.format(format)
    }
}
