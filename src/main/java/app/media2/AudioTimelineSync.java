/*
 * Places chunks of decoded audio on a sample-accurate timeline built from their microsecond
 * timestamps. The first timestamp becomes the origin, and each chunk's offset from it becomes a
 * sample position compared with sampleOffset, where the previous chunk ended. Small drift is
 * absorbed and gaps advance the timeline. Late chunks pass only when their lateness equals a
 * declared drop, and other bad cases throw IOException. hasStarted must be true first.
 */
package app.media2;

import java.io.IOException;

public final class AudioTimelineSync {
    public Long startTimestamp;
    public int sampleRate;
    public boolean hasStarted;
    /**
     * Where the next chunk is expected to start, in samples.
     */
    public long sampleOffset;
    public Long previousTimestamp;
    public long writtenSamples;

    // Converts microseconds to samples at the given rate, rounding half away from zero.
    public static long microsToSamples(int sampleRate, long durationUs) {
        if (durationUs >= 0) {
            // At 48000 Hz, 2000 us gives (96,000,000 + 500,000) / 1,000,000 = 96; negatives are
            // mirrored.
            return (durationUs * sampleRate + 500_000L) / 1_000_000L;
        }
        return -((-durationUs * sampleRate + 500_000L) / 1_000_000L);
    }

    public final Placement processAudioTimestamp(int sampleCount, int sampleRate,
                                                      Long timestampUs, int leadingDropSamples,
                                                      int trailingDropSamples) throws IOException {
        if (!this.hasStarted) {
            throw new IllegalStateException("Check failed.");
        }
        if (sampleCount <= 0 || sampleRate < 8000 || sampleRate >= 384001
            || (this.sampleRate != 0 && this.sampleRate != sampleRate)) {
            throw new IOException("The video audio format changed or is invalid.");
        }
        this.sampleRate = sampleRate;
        if (timestampUs == null) {
            throw new IOException("The video audio timestamp is missing.");
        }
        long timestamp = timestampUs.longValue();
        if (timestamp == Long.MIN_VALUE || timestamp == -9223372036854775807L) {
            throw new IOException("The video audio timestamp is invalid.");
        }
        Long recordingStart = this.startTimestamp;
        if (recordingStart == null) {
            this.startTimestamp = timestampUs;
            recordingStart = timestampUs;
        }

        long diffFromStart;
        try {
            diffFromStart = Math.subtractExact(timestamp, recordingStart);
        } catch (ArithmeticException e) {
            throw new IOException("The video audio timestamp is invalid.");
        }
        // 43,200,000,000 us is twelve hours either side of the origin.
        if (diffFromStart < -43200000000L || diffFromStart >= 43200000001L) {
            throw new IOException("The video audio timestamp is outside its timeline.");
        }
        if (this.previousTimestamp != null
            && diffFromStart > this.previousTimestamp.longValue() + 250000L) {
            throw new IOException("The video audio timestamp is outside its timeline.");
        }

        long arrivalSample = microsToSamples(sampleRate, diffFromStart);
        int dropHead = 0;
        // Before anything is placed, samples before the origin are cut. A 1024-sample chunk at
        // -100 loses 100 and starts at 0, while a 50-sample one is dropped whole, leaving the
        // timeline as it was.
        if (this.sampleOffset == 0L && arrivalSample < 0L) {
            dropHead = (int) Math.min(-arrivalSample, sampleCount);
            arrivalSample = dropHead + arrivalSample;
            if (dropHead == sampleCount) {
                return new Placement(dropHead, 0L);
            }
        }

        long expectedSample = this.sampleOffset;
        long drift = arrivalSample - expectedSample;
        long toleranceSamples = microsToSamples(sampleRate, 2000L);
        // Tolerance is 2 ms in samples, at least 1: 96 at 48000 Hz.
        long tolerance = toleranceSamples >= 1 ? toleranceSamples : 1L;

        if (drift < -tolerance) {
            long late = -drift;
            // A late chunk passes only if its lateness equals a declared drop. A leading match
            // trims that many head samples, and a trailing match of up to 25 ms keeps the chunk
            // whole.
            if (late == leadingDropSamples) {
                dropHead = leadingDropSamples;
            } else if (late == trailingDropSamples
                && trailingDropSamples <= microsToSamples(sampleRate, 25000L)) {
                // Late by exactly the trailing drop, within 25 ms: accepted.
            } else {
                throw new AudioTimelineException(sampleRate, sampleCount, expectedSample, arrivalSample);
            }
        } else {
            if (leadingDropSamples != 0 || trailingDropSamples != 0) {
                throw new AudioTimelineException(sampleRate, sampleCount, expectedSample, arrivalSample);
            }
        }

        // Negative or small drift is zeroed, so only a gap above tolerance is kept. At 48000 Hz,
        // offset 48000 and 1024 samples: arrival 48050 gives 49024, and arrival 48500 gives 49524.
        if (drift <= tolerance) {
            drift = 0L;
        }

        int acceptedSamples = sampleCount - dropHead;
        long newSampleOffset = this.sampleOffset + acceptedSamples + drift;
        this.sampleOffset = newSampleOffset;
        this.writtenSamples += acceptedSamples;
        if (newSampleOffset > microsToSamples(sampleRate, 43200000000L)) {
            throw new IOException("The video audio timeline is too long.");
        }
        return new Placement(dropHead, drift);
    }
}
