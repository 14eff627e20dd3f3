package app.media2

import androidx.media3.common.Format

/** Tells whether a later audio sample's format can go to the decoder made for the first one. */
object AudioFormatMatcher {
    fun matches(first: Format, next: Format): Boolean =
        first.sampleMimeType == next.sampleMimeType &&
            first.sampleRate == next.sampleRate &&
            first.channelCount == next.channelCount &&
            first.pcmEncoding == next.pcmEncoding &&
            first.codecs == next.codecs &&
            first.initializationData.size == next.initializationData.size &&
            first.initializationData.indices.all { first.initializationData[it].contentEquals(next.initializationData[it]) }
}
