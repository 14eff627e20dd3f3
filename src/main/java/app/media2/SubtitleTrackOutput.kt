package app.media2

import u6.q_2
import v7.i0_2
import v7.j0_2

internal class SubtitleTrackOutput(
    private val wrapped: j0_2,
    private val trackRegistry: DashSubtitleExtractor,
    private val trackIndex: Int,
) : j0_2 by wrapped {
    private var timeOffset = 0L

    override fun a(
        timeUs: Long,
        flags: Int,
        size: Int,
        offset: Int,
        cryptoData: i0_2?
    ) {
        // 0x40000000 marks an encrypted sample.
        if (cryptoData != null || (flags and 0x40000000) != 0) {
            throw ConfigIoException(
                "This protected DASH source cannot be used for subtitles. Choose a clear video."
            )
        }
        wrapped.a(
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

    override fun c(format: q_2) {
        // A route owned by another track index means this format belongs elsewhere, so the
        // timeline is rejected.
        val route = format.a?.let(trackRegistry.pendingRanges::get)
        if (route != null && route.first != trackIndex) {
            DashSubtitleExtractor.throwTimelineError()
        }
        // Resetting to zero when no route exists keeps a previous format's offset from carrying
        // over.
        timeOffset = route?.second ?: 0L
        wrapped.c(format)
    }
}
