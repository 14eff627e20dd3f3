/*
 * Appends decoded PCM segments to one shared growable ShortArray buffer whose used length is
 * tracked separately in buffer.size. Sample rate and channel count live in shared IntRefs, where
 * zero means no segment has been accepted yet. Every later segment must match that format. The
 * timestamp tracker is updated before the format check, so it also sees a rejected segment.
 */
package app.media2

import java.io.IOException
import kotlin.jvm.internal.Ref

internal class AudioSegmentAppender(
    private val timestampTracker: TimestampTracker,
    private val sampleRate: Ref.IntRef,
    private val channelCount: Ref.IntRef,
    private val buffer: PcmBuffer,
) {
    suspend fun append(segment: RayDecodedPcm, timestampUs: Long) {
        val samples = segment.samples
        val incomingSampleRate = segment.sampleRate
        val channels = segment.channels
        timestampTracker.update(samples.size, incomingSampleRate, channels, timestampUs)
        if (sampleRate.element != 0 && (sampleRate.element != incomingSampleRate || channelCount.element != channels)) {
            throw IOException("This channel changed its audio format. Restart live subtitles to continue.")
        }
        sampleRate.element = incomingSampleRate
        channelCount.element = channels

        // The accumulated buffer is capped at 16 Mi samples.
        if (samples.size > 16_777_216 - buffer.size) {
            throw IOException("The channel audio segment is too large to decode safely. Try another channel.")
        }
        // The check above subtracts from the cap instead of adding the two sizes, so it cannot
        // overflow an Int.
        val requiredSize = buffer.size + samples.size
        val current = buffer.data as ShortArray
        if (requiredSize > current.size) {
            // Capacity at least doubles: with capacity 1000, 900 used and 300 incoming, it grows
            // to max(1200, 2000) = 2000.
            buffer.data = current.copyOf(maxOf(buffer.size + samples.size, current.size * 2))
        }
        samples.copyInto(buffer.data as ShortArray, buffer.size)
        buffer.size += samples.size
    }
}
