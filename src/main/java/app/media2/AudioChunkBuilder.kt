/*
 * Collects PCM samples; build copies the first length samples into an AudioChunk, returns null
 * when empty and resets length to zero.
 */
package app.media2

class AudioChunkBuilder {
    var samples: ShortArray = ShortArray(0)
    var length = 0
    var channelCount = 0
    var sampleRate = 0
    var timestampUs = 0L

    fun build(): AudioChunk? = if (length == 0) null else AudioChunk(
        RayDecodedChunk(samples.copyOf(length), channels = channelCount, sampleRate = sampleRate),
        timestampUs,
    ).also { length = 0 }
}
