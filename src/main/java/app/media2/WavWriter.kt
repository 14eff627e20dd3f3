/*
 * Streams incoming PCM audio into a mono, 16-bit, 16 kHz WAV file. Each writeAudio call mixes
 * frames down to one channel and resamples by linear interpolation. It holds the newest output in
 * pendingSample and writes the one before it into a 64 KiB buffer, which flush() appends to the
 * file. After the last writeAudio, finish() pads the output to the length the input implies,
 * writes the held sample and fills the 44-byte header reserved at construction; close() only
 * releases the file.
 */
package app.media2

import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder

class WavWriter(
    outputFile: File,
    private val beforeWrite: () -> Unit,
    private val beforeFlush: () -> Unit
) : Closeable {
    private val file = RandomAccessFile(outputFile, "rw")
    private val buffer = ByteBuffer.allocate(65_536).order(ByteOrder.LITTLE_ENDIAN)
    /**
     * Zero until the first writeAudio; after that, every call must use the same rate.
     */
    private var sampleRate = 0
    private var inputSamples = 0L
    /**
     * Output samples computed so far, including the one still held in pendingSample.
     */
    private var writtenSamples = 0L
    private var lastSample = 0
    /**
     * File offset where the next flushed data lands; it starts just past the header.
     */
    private var dataBytes = 44L
    /**
     * Output samples actually put into the buffer.
     */
    private var totalSamples = 0L
    private var pendingSample: Int? = null
    private var finished = false

    init {
        // Reserves room for the 44-byte WAV header, which is filled in by finish().
        try {
            file.setLength(0)
            // The 44 zero bytes make PCM data start at offset 44, matching the starting value of
            // dataBytes.
            file.write(ByteArray(44))
        } catch (throwable: Throwable) {
            file.close()
            throw throwable
        }
    }

    fun writeAudio(audio: ByteBuffer, audioSampleRate: Int, channelCount: Int, isFloat: Boolean) {
        check(!finished)
        beforeWrite()
        if (audioSampleRate !in 8000..384000 || channelCount !in 1..32 || sampleRate != 0 && sampleRate != audioSampleRate) {
            throw IOException("This audio changes format in a way Ray cannot safely prepare.")
        }
        sampleRate = audioSampleRate
        val bytesPerSample = if (isFloat) 4 else 2
        val frameBytes = bytesPerSample * channelCount
        // Only whole frames are accepted: with stereo float, frameBytes is 8, so 1,002 bytes
        // leaves a remainder of 2 and is rejected.
        if (audio.remaining() % frameBytes != 0 || audio.remaining() > 2_097_152) {
            throw IOException("Ray received an incomplete audio frame.")
        }
        audio.order(ByteOrder.LITTLE_ENDIAN)
        while (audio.hasRemaining()) {
            // Mixes the frame down to one channel.
            var frameSum = 0.0
            repeat(channelCount) {
                frameSum += if (isFloat) {
                    val value = audio.float
                    if (value.isNaN() || value.isInfinite()) throw IOException("Ray received invalid audio samples.")
                    (value.coerceIn(-1f, 1f) * 32767).toDouble()
                } else {
                    audio.short.toDouble()
                }
            }
            // Example: stereo shorts 1000 and -200 average to 400.
            val sample = (frameSum / channelCount).toInt().coerceIn(-32768, 32767)
            if (inputSamples > 0L) {
                // Resamples to 16 kHz by linear interpolation; each output sample is written one step late.
                while (writtenSamples * sampleRate < inputSamples * 16000) {
                    val target = writtenSamples * sampleRate
                    // Example at 44,100 Hz: output 1 has target 44,100, so leftIndex is 2 and
                    // fraction is 0.75625, computed when input 3 arrives, three quarters of the
                    // way from input 2 to input 3.
                    val leftIndex = target / 16000
                    val fraction = (target % 16000).toDouble() / 16000
                    // The blend uses only lastSample and sample, so the left index has to be the
                    // previous input.
                    if (leftIndex != inputSamples - 1L) throw IOException("Ray could not preserve the audio timeline.")
                    val interpolated = (lastSample + (sample - lastSample) * fraction).toInt()
                    pendingSample?.let { writeSample(it) }
                    pendingSample = interpolated
                    writtenSamples++
                }
            }
            lastSample = sample
            inputSamples++
        }
    }

    override fun close() {
        file.close()
    }

    fun finish() {
        check(!finished)
        if (inputSamples == 0L) {
            throw IOException("Ray could not read an audio track from this video.")
        }
        // Example: 48,000 inputs at 44,100 Hz give 768,000,000 / 44,100, which integer division
        // makes 17,414 output samples.
        val expectedSamples = (inputSamples * 16000 / sampleRate).coerceAtLeast(1L)
        // Missing outputs repeat the last input sample.
        while (writtenSamples < expectedSamples) {
            pendingSample?.let { writeSample(it) }
            pendingSample = lastSample
            writtenSamples++
        }
        // The held sample is usually the one output still missing here, so it is written last.
        if (totalSamples < expectedSamples) {
            writeSample(requireNotNull(pendingSample))
        }
        if (totalSamples != expectedSamples) {
            throw IOException("Ray could not preserve the audio duration.")
        }
        pendingSample = null
        flush()
        // After the final flush, dataBytes counts header plus data, so subtracting 44 leaves the
        // PCM size.
        val dataSize = dataBytes - 44
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
        header.put("RIFF".toByteArray())
        // The RIFF size covers everything after its first 8 bytes: 36 header bytes plus the data.
        header.putInt((36 + dataSize).toInt())
        header.put("WAVEfmt ".toByteArray())
        header.putInt(16)
        header.putShort(1.toShort())
        header.putShort(1.toShort())
        header.putInt(16000)
        // The byte rate is 16,000 samples times 2 bytes, and block align 2 is one 16-bit mono
        // sample.
        header.putInt(32000)
        header.putShort(2.toShort())
        header.putShort(16.toShort())
        header.put("data".toByteArray())
        header.putInt(dataSize.toInt())
        file.seek(0)
        file.write(header.array())
        finished = true
    }

    fun writeSample(sample: Int) {
        // Caps the file at 512 MiB with its header, which allows at most 268,435,434 samples.
        if ((totalSamples + 1L) * 2 + 44 > 536_870_912L) {
            throw IOException("This audio exceeds Ray's safe on-device processing size. Choose a shorter video.")
        }
        buffer.putShort(sample.coerceIn(-32768, 32767).toShort())
        totalSamples++
        if (!buffer.hasRemaining()) flush()
    }

    fun flush() {
        beforeWrite()
        beforeFlush()
        // Data writes land right after earlier ones, because finish() seeks to offset 0 only after
        // its last flush.
        file.write(buffer.array(), 0, buffer.position())
        dataBytes += buffer.position()
        buffer.clear()
    }
}
