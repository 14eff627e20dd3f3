/*
 * Builds a mono 16-bit PCM WAV file from decoded audio buffers, one period at a time. startPeriod
 * opens a period. appendPcm mixes each buffer down to mono, asks AudioTimelineSync where it
 * belongs, and writes the silence and samples that placement calls for. endPeriod then pads or
 * trims the tail toward the period's end time. The 44-byte header is reserved when the object is
 * built, and finishWav fills it in after all data is written. dataBytes, the file position and the
 * overlap ring buffer are shared state that must change together whenever data is written or cut.
 */
package app.media2


import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import kotlin.coroutines.coroutineContext
import kotlin.math.abs
import kotlinx.coroutines.ensureActive

private const val headerBytes = 44
private const val readChunkBytes = 65536
private const val overlapBufferFrames = 4096

class WavAudioWriter(private val outputFile: File) : Closeable {
    private val outputFile2 = RandomAccessFile(outputFile, "rw")
    internal val timeline = AudioTimelineSync()

    /**
     * Stored in the timeline's hasStarted flag, so the period state and the timeline agree.
     */
    var isActive: Boolean
        get() = timeline.hasStarted
        private set(value) { timeline.hasStarted = value }
    private var outputSampleRate = 0
    private var dataBytes = 0L
    private var overlapChannels = 0
    private var overlapBuffer = ShortArray(0)
    private var overlapFilled = 0
    private var overlapWritePos = 0
    private var maxOverlapFrames = 0

    init {
        // Reserves room for the WAV header, which finishWav fills in.
        outputFile2.setLength(0L)
        outputFile2.write(ByteArray(headerBytes))
    }

    fun updateStart(timestampUs: Long?) {
        check(isActive)
        if (timeline.sampleOffset == 0L && timestampUs != null) {
            timeline.startTimestamp = timeline.startTimestamp?.let { minOf(it, timestampUs) } ?: timestampUs
        }
    }

    /**
     * Each mono frame takes 2 bytes, so 100 frames write 200 zero bytes. The total is checked
     * first, then each 64 KiB chunk is checked again, and cancellation is checked between chunks.
     */
    suspend fun writeSilence(frames: Long) {
        var remaining = frames * 2
        checkStorage(remaining)
        if (remaining == 0L) return
        val zeros = ByteArray(readChunkBytes)
        while (remaining > 0) {
            coroutineContext.ensureActive()
            val write = minOf(remaining, zeros.size.toLong()).toInt()
            checkStorage(write.toLong())
            outputFile2.write(zeros, 0, write)
            dataBytes += write
            remaining -= write
        }
    }

    /**
     * Removes durationNs of audio from the end of the written data. The duration must be between 0
     * and 120 ms, and the sample rate must match the output. The frame count is rounded to the
     * nearest frame: 100_000_000 ns at 48000 Hz gives (4_800_000_000_000 + 500_000_000) /
     * 1_000_000_000 = 4800 frames, which is 9600 bytes. The file is truncated and the write
     * position moved to the new end. Overlap history is cleared because the frames it held may be
     * gone.
     */
    fun trimTo(sampleRate: Int, durationNs: Long) {
        if (durationNs !in 0L..120_000_000L || sampleRate != outputSampleRate || !isActive) {
            throw IOException("The video audio format is not supported.")
        }
        val frames = (durationNs * sampleRate + 500_000_000L) / 1_000_000_000L
        val bytes = frames * 2
        if (bytes > dataBytes) {
            throw IOException("The video audio format is not supported.")
        }
        check(isActive)
        if (sampleRate != timeline.sampleRate || frames < 0L ||
            frames > timeline.writtenSamples || frames > timeline.sampleOffset
        ) {
            throw IOException("The video audio format is not supported.")
        }
        timeline.sampleOffset -= frames
        timeline.writtenSamples -= frames
        dataBytes -= bytes
        outputFile2.setLength(headerBytes + dataBytes)
        outputFile2.seek(headerBytes + dataBytes)
        overlapChannels = 0
        overlapFilled = 0
        overlapWritePos = 0
    }

    /**
     * Rejects rates outside 8000 to 384000 Hz, channel counts outside 1 to 32, and buffers that
     * hold a partial frame. Every buffer in a file must use the same sample rate.
     */
    suspend fun appendPcm(
        buffer: ShortArray,
        sampleRate: Int,
        channelCount: Int,
        presentationTimeUs: Long?,
        allowEncoderPriming: Boolean
    ) {
        require(sampleRate in 8000..384000 && channelCount in 1..32 && buffer.size % channelCount == 0) {
            "The audio decoder returned invalid audio."
        }
        if (buffer.isEmpty()) return
        if (outputSampleRate != 0 && outputSampleRate != sampleRate) {
            throw IOException("The video changes audio sample rate and cannot be prepared as one audio file.")
        }
        outputSampleRate = sampleRate
        val frames = buffer.size / channelCount
        // When the timeline reports an overlap, the overlapping frames must number from 1 to the
        // buffer's frame count. If they equal the last frames written, they go back in the fourth
        // argument. If they do not match and encoder priming is allowed, the count goes in the
        // fifth argument and is recorded in maxOverlapFrames. In all other cases the exception is
        // rethrown.
        val placement = try {
            timeline.processAudioTimestamp(frames, sampleRate, presentationTimeUs, 0, 0)
        } catch (e: AudioTimelineException) {
            val overlap = e.details["audio.overlap_frames"] as Long
            if (overlap < 1L || overlap > frames) throw e
            val overlapFrames = overlap.toInt()
            // A decoder may hand back frames it already returned; those are skipped when they match.
            val matchesPreviousRead = overlapFrames <= overlapBufferFrames && channelCount == overlapChannels &&
                overlapFrames <= overlapFilled && overlapMatches(buffer, channelCount, overlapFrames)
            if (matchesPreviousRead) {
                val timestamp = requireNotNull(presentationTimeUs)
                require(overlapFrames in 1..frames)
                timeline.processAudioTimestamp(frames, sampleRate, timestamp, overlapFrames, 0)
            } else if (allowEncoderPriming) {
                val timestamp = requireNotNull(presentationTimeUs)
                require(overlapFrames in 1..frames)
                val result = timeline.processAudioTimestamp(frames, sampleRate, timestamp, 0, overlapFrames)
                maxOverlapFrames = maxOf(maxOverlapFrames, overlapFrames)
                result
            } else {
                throw e
            }
        }
        val writableFrames = frames - placement.skippedFrames
        val outputSize = writableFrames * 2
        // Checks the whole write, silence plus samples, before any byte is written.
        checkStorage(2 * placement.silenceFrames + outputSize)
        writeSilence(placement.silenceFrames)
        // Mixes all channels down to mono 16-bit little-endian samples.
        val mixed = ByteArray(minOf(outputSize, readChunkBytes))
        var bufferedBytes = 0
        // Each output sample is the integer average of one frame's channels. For example, 1000 and
        // -3000 give -1000, which is stored low byte first.
        for (i in (placement.skippedFrames * channelCount) until buffer.size step channelCount) {
            var total = 0
            repeat(channelCount) { total += buffer[i + it] }
            val value = total / channelCount
            mixed[bufferedBytes++] = value.toByte()
            mixed[bufferedBytes++] = (value ushr 8).toByte()
            if (bufferedBytes == mixed.size) {
                coroutineContext.ensureActive()
                checkStorage(bufferedBytes.toLong())
                outputFile2.write(mixed, 0, bufferedBytes)
                dataBytes += bufferedBytes
                bufferedBytes = 0
            }
        }
        if (bufferedBytes > 0) {
            outputFile2.write(mixed, 0, bufferedBytes)
            dataBytes += bufferedBytes
        }
        // Inserted silence or a change in channel count breaks continuity with the stored frames,
        // so the history is reset. The reset sets overlapChannels to 0, which makes the next check
        // allocate a fresh buffer sized for this channel count.
        if (placement.silenceFrames > 0 || overlapChannels != channelCount) {
            overlapChannels = 0
            overlapFilled = 0
            overlapWritePos = 0
        }
        if (overlapChannels != channelCount) {
            overlapBuffer = ShortArray(channelCount * overlapBufferFrames)
            overlapChannels = channelCount
        }
        // Keeps the most recent frames in a ring buffer for the overlap check of the next read.
        var frame = maxOf(placement.skippedFrames, frames - overlapBufferFrames)
        while (frame < frames) {
            val count = minOf(frames - frame, overlapBufferFrames - overlapWritePos)
            buffer.copyInto(overlapBuffer, overlapWritePos * channelCount, frame * channelCount, (frame + count) * channelCount)
            frame += count
            overlapWritePos = (overlapWritePos + count) % overlapBufferFrames
            overlapFilled = minOf(overlapFilled + count, overlapBufferFrames)
        }
    }

    /**
     * Compares the buffer's first frames with the newest frames in the ring. With the write
     * position at 10 and 20 frames to check, the comparison starts at ring frame 4086 and wraps
     * through 0.
     */
    private fun overlapMatches(buffer: ShortArray, channelCount: Int, frames: Int): Boolean {
        var source = (overlapWritePos - frames + overlapBufferFrames) % overlapBufferFrames
        for (frame in 0 until frames) {
            val sourceIndex = source * channelCount
            val bufferIndex = frame * channelCount
            repeat(channelCount) {
                if (overlapBuffer[sourceIndex + it] != buffer[bufferIndex + it]) return false
            }
            source = (source + 1) % overlapBufferFrames
        }
        return true
    }

    /**
     * Fails if a period is still open. The end time, when given, must be between 1 µs and
     * 43_200_000_000 µs. The end time is stored as the timeline's previous timestamp, and the
     * sample counters are reset.
     */
    fun startPeriod(presentationTimeUs: Long?, endTimeUs: Long?) {
        check(!isActive) { "The previous audio period has not finished." }
        if (endTimeUs != null && endTimeUs !in 1L..43_200_000_000L) {
            throw IOException("The video audio timeline is too long or invalid.")
        }
        timeline.startTimestamp = presentationTimeUs
        timeline.previousTimestamp = endTimeUs
        timeline.sampleOffset = 0L
        timeline.writtenSamples = 0L
        timeline.sampleRate = 0
        isActive = true
        overlapChannels = 0
        overlapFilled = 0
        overlapWritePos = 0
    }

    /**
     * The period must contain samples. Drift is the number of samples the end time calls for,
     * minus the timeline's sample offset. Drift larger than 250000 µs of samples is an error.
     * Non-negative drift and negative drift build different Endings. The Ending then gives the
     * frames to cut from the file's tail and the frames of silence to append.
     */
    suspend fun endPeriod() {
        check(isActive)
        if (timeline.writtenSamples == 0L || timeline.sampleRate == 0) {
            throw IOException("This video period does not contain an audio track.")
        }
        val expectedSamples = timeline.previousTimestamp?.let { AudioTimelineSync.microsToSamples(timeline.sampleRate, it) }
        val drift = if (expectedSamples != null) expectedSamples - timeline.sampleOffset else 0L
        if (abs(drift) > AudioTimelineSync.microsToSamples(timeline.sampleRate, 250000L)) {
            throw IOException("The decoded audio does not match the video duration. Try another source.")
        }
        // Cleared before the correction is written, so the period counts as closed even if writing
        // the silence fails.
        isActive = false
        val correction = if (drift >= 0) Ending(2, drift, 0L) else Ending(1, 0L, -drift)
        if (correction.trimFrames > 0) {
            dataBytes -= correction.trimFrames * 2
            outputFile2.setLength(headerBytes + dataBytes)
            outputFile2.seek(headerBytes + dataBytes)
        }
        writeSilence(correction.silenceFrames)
        overlapChannels = 0
        overlapFilled = 0
        overlapWritePos = 0
    }

    /**
     * Rejects negative sizes and any total above 1 GiB of sample data. It also fails when the
     * output's directory has less than 64 MiB of usable space.
     */
    fun checkStorage(additionalBytes: Long) {
        if (additionalBytes < 0 ||
            additionalBytes > 1073741824L - dataBytes ||
            outputFile.parentFile!!.usableSpace < 67108864L
        ) {
            throw IOException("There is not enough temporary storage to prepare this video's audio.")
        }
    }

    /**
     * Closes any open period, then overwrites the 44 reserved bytes with the header. At 48000 Hz
     * the header records a byte rate of 96000 and a block alignment of 2. The RIFF size is 36 plus
     * the data size. The method leaves the file position at the end of the header, so it belongs
     * after all writes.
     */
    suspend fun finishWav() {
        coroutineContext.ensureActive()
        if (isActive) endPeriod()
        val riff = outputFile2
        if (dataBytes == 0L) {
            throw IOException("Ray could not extract an audio track from this video.")
        }
        // Mono 16-bit PCM header.
        riff.seek(0L)
        riff.write("RIFF".toByteArray(Charsets.US_ASCII))
        riff.writeLittleEndian(headerBytes - 8L + dataBytes, 4)
        riff.write("WAVEfmt ".toByteArray(Charsets.US_ASCII))
        riff.writeLittleEndian(16L, 4)
        riff.writeLittleEndian(1L, 2)
        riff.writeLittleEndian(1L, 2)
        riff.writeLittleEndian(outputSampleRate.toLong(), 4)
        riff.writeLittleEndian(outputSampleRate * 2L, 4)
        riff.writeLittleEndian(2L, 2)
        riff.writeLittleEndian(16L, 2)
        riff.write("data".toByteArray(Charsets.US_ASCII))
        riff.writeLittleEndian(dataBytes, 4)
    }

    /**
     * Writes the lowest byte first. For example, 96000 (0x17700) in 4 bytes becomes 00 77 01 00.
     */
    private fun RandomAccessFile.writeLittleEndian(value: Long, bytes: Int) {
        repeat(bytes) { write(((value ushr (8 * it)) and 0xff).toInt()) }
    }

    override fun close() = outputFile2.close()
}
