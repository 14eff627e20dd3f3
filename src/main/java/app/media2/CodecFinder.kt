/*
 * Finds and opens a decoder for a MediaFormat and checks decoded PCM parameters. findDecoder
 * collects the names of platform decoders that accept the format's MIME type. It passes them, with
 * an opener built on MultiModeDispatcher, to BillingUtils.decodeWithFallback.
 */
package app.media2

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat

object CodecFinder {
    fun findDecoder(format: MediaFormat): MediaCodecWrapper {
        // The named decoder opened, configured and started (MultiModeDispatcher kind 6, the first
        // commit's reference to openNative).
        val opener = MultiModeDispatcher(6, null)
        // A format without a MIME key fails here, before any codec lookup.
        val mime = format.getString(MediaFormat.KEY_MIME) ?: throw IllegalArgumentException("Required value was null.")
        val mapped = BillingUtils.normalizeAudioMime(mime)
        // When normalizeAudioMime maps the type, the candidate list stays empty and MediaCodecList
        // is not queried.
        val candidates = if (mapped != null) emptyList() else try {
            MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.filter { info ->
                !info.isEncoder &&
                    !info.name.endsWith(".secure", ignoreCase = true) &&
                    info.supportedTypes.any { supported -> supported.equals(mime, ignoreCase = true) }
            }.map(MediaCodecInfo::getName)
        } catch (e: RuntimeException) {
            // A RuntimeException from the codec list yields no candidates instead of failing the
            // call.
            emptyList()
        }

        return BillingUtils.decodeWithFallback(
            mime = mime,
            names = candidates,
            open = { name -> opener(name, format) as MediaCodecWrapper },
            configure = { codec -> codec },
        )
    }

    /**
     * Checks decoded PCM before it is written: 8 to 384 kHz, 1 to 32 channels, 16-bit or float
     * samples.
     */
    fun checkPcmFormat(sampleRate: Int, channelCount: Int, encoding: Int) {
        // For example, 44100 Hz with 2 channels in 16-bit passes, while 48000 Hz with 0 channels
        // throws.
        if (sampleRate !in 8000..384000 || channelCount !in 1..32 ||
            (encoding != android.media.AudioFormat.ENCODING_PCM_16BIT && encoding != android.media.AudioFormat.ENCODING_PCM_FLOAT)
        ) {
            throw UnsupportedAudioFormatException(sampleRate, channelCount, encoding, "decoded_pcm", null)
        }
    }
}
