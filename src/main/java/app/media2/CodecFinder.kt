package app.media2

import android.media.MediaCodecInfo
import android.media.MediaCodecList
import android.media.MediaFormat

object CodecFinder {
    fun findDecoder(format: MediaFormat): MediaCodecWrapper {
        val opener = ::openNative
        val mime = format.getString(MediaFormat.KEY_MIME) ?: throw IllegalArgumentException("Required value was null.")
        val mapped = BillingUtils.normalizeAudioMime(mime)
        // When normalizeAudioMime maps the MIME, no platform codecs are listed and BillingUtils
        // gets an empty list.
        val candidates = if (mapped != null) emptyList() else try {
            // Encoders and secure decoders are excluded, and the MIME is compared without regard
            // to case.
            MediaCodecList(MediaCodecList.REGULAR_CODECS).codecInfos.filter { info ->
                !info.isEncoder &&
                    !info.name.endsWith(".secure", ignoreCase = true) &&
                    info.supportedTypes.any { supported -> supported.equals(mime, ignoreCase = true) }
            }.map(MediaCodecInfo::getName)
        } catch (e: RuntimeException) {
            // If the codec list query throws, the empty candidate list is used.
            emptyList()
        }

        return BillingUtils.decodeWithFallback(
            mime = mime,
            names = candidates,
            open = { name -> opener(name, format) },
            configure = { codec -> codec },
        )
    }

    /**
     * Opens the named platform decoder for the format, configured and started, wrapped so that its
     * failures name the codec call (WrappedCodec, as MultiModeDispatcher kind 6 opens one).
     */
    fun openNative(name: String, format: MediaFormat): MediaCodecWrapper {
        val codec = android.media.MediaCodec.createByCodecName(name)
        try {
            codec.configure(format, null, null, 0)
            codec.start()
        } catch (error: Exception) {
            codec.release()
            throw error
        }
        return WrappedCodec(MediaCodecWrapper2(codec), format.getString(MediaFormat.KEY_MIME) ?: "", name)
    }

    /**
     * Checks decoded PCM before it is written: 8 to 384 kHz, 1 to 32 channels, 16-bit or float
     * samples.
     */
    fun checkPcmFormat(sampleRate: Int, channelCount: Int, encoding: Int) {
        if (sampleRate !in 8000..384000 || channelCount !in 1..32 ||
            (encoding != android.media.AudioFormat.ENCODING_PCM_16BIT && encoding != android.media.AudioFormat.ENCODING_PCM_FLOAT)
        ) {
            throw UnsupportedAudioFormatException(sampleRate, channelCount, encoding, "decoded_pcm", null)
        }
    }
}
