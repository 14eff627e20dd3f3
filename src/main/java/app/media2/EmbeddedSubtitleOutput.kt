/*
 * Collects the byte samples of an embedded subtitle track and turns Media3 cue samples into
 * RemoteSubtitleCue entries in milliseconds. The extractor calls format first, then sampleData to
 * append bytes to buffer, then sampleMetadata to commit a sample. sampleMetadata decodes the
 * sample with CueDecoder and passes its texts to writeCues. A cue without a usable end is held in
 * pendingStart and pendingCues until the next sample supplies one, and limits on sample size, cue
 * count, text length and total bytes end the whole track with an IOException.
 */
package app.media2

import java.io.ByteArrayOutputStream
import java.io.IOException
import androidx.media3.common.DataReader
import androidx.media3.common.Format
import androidx.media3.common.util.ParsableByteArray
import androidx.media3.extractor.TrackOutput
import androidx.media3.extractor.text.CueDecoder

class EmbeddedSubtitleOutput : TrackOutput {
    var format: Format? = null
    val cues = ArrayList<RemoteSubtitleCue>()
    var cueBytes = 0
    val buffer = ByteArrayOutputStream()
    val parser = CueDecoder()
    var pendingStart: Long? = null
    var pendingCues: List<String> = emptyList()

    override fun format(format: Format) {
        this.format = format
    }

    override fun sampleData(input: ParsableByteArray, length: Int, part: Int) {
        if (length < 0 || buffer.size() + length > 262144) throw IOException(
            "An embedded subtitle sample is too large."
        )
        val bytes = ByteArray(length)
        input.readBytes(bytes, 0, bytes.size)
        buffer.write(bytes)
    }

    override fun sampleData(
        input: DataReader, length: Int, allowEndOfInput: Boolean, sampleDataPart: Int
    ): Int {
        if (length < 0 || buffer.size() + length > 262144) throw IOException(
            "An embedded subtitle sample is too large."
        )
        // Reads at most 8 KiB per call and returns the count read, so the extractor calls again
        // for the rest; a non-positive result, such as end of input, writes nothing.
        val bytes = ByteArray(minOf(length, 8 * 1024))
        val read = input.read(bytes, 0, bytes.size)
        if (read > 0) buffer.write(bytes, 0, read)
        return read
    }

    override fun sampleMetadata(
        timeUs: Long,
        flags: Int,
        offset: Int,
        size: Int,
        cryptoData: TrackOutput.CryptoData?
    ) {
        val data = buffer.toByteArray()
        // The bounds check runs before reset, so a bad offset or size leaves buffer as it was.
        if (offset < 0 || size < 0 || offset + size > data.size) throw IOException("Embedded subtitle data is incomplete.")
        // Keep only the bytes that follow the current sample.
        buffer.reset()
        if (size > 0) buffer.write(data, offset, size)
        // Only cue-format samples with bytes before offset are decoded; other samples just trim
        // the buffer.
        if (format?.sampleMimeType != "application/x-media3-cues" || offset == 0) return
        val parsed = parser.decode(timeUs, data, 0, offset)
        if (parsed.startTimeUs < 0 || parsed.startTimeUs >= 86_400_000_000L) return
        // A cue without its own end time ends where the next one starts.
        pendingStart?.let { writeCues(it, parsed.startTimeUs, pendingCues) }
        pendingStart = null
        pendingCues = emptyList()
        val texts = parsed.cues.mapNotNull {
            it.text?.toString()?.replace("\r", "")?.trim()?.takeIf(String::isNotBlank)
        }
        for (text in texts) {
            if (text.length > 8000 || text.startsWith("[[c")) throw IOException(
                "The embedded subtitle text cannot be uploaded safely."
            )
        }
        if (parsed.endTimeUs > parsed.startTimeUs && parsed.endTimeUs <= 86_400_000_000L) {
            writeCues(parsed.startTimeUs, parsed.endTimeUs, texts)
        } else {
            // Held until the next decoded sample: a cue starting at 5,000,000 µs followed by one
            // at 7,500,000 µs is written as 5000 to 7500 ms.
            pendingStart = parsed.startTimeUs
            pendingCues = texts
        }
    }

    fun writeCues(start: Long, end: Long, texts: List<String>) {
        if (end <= start || end > 86_400_000_000L) return
        for (text in texts) {
            val cue = RemoteSubtitleCue(
                startMs = start / 1_000L,
                endMs = end / 1_000L,
                id = "embedded-${cues.size + 1}",
                text = text,
                false
            )
            // Skip a cue that repeats the previous one.
            if (cues.lastOrNull()?.let { it.startMs == cue.startMs && it.endMs == cue.endMs && it.text == cue.text } == true) continue
            if (cues.size >= 20000) throw IOException(
                "The embedded subtitle track exceeds 20,000 cues."
            )
            // Each cue costs its UTF-8 length plus 80, so "Hello" adds 85 toward the
            // 2,097,152-byte cap.
            val extraBytes = text.toByteArray(Charsets.UTF_8).size + 80
            cueBytes += extraBytes
            if (cueBytes > 2097152) throw IOException(
                "The embedded subtitle track exceeds 2 MB."
            )
            cues.add(cue)
        }
    }
}
