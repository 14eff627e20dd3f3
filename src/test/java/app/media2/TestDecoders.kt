package app.media2

import android.media.MediaFormat
import androidx.media3.common.MimeTypes
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaCodecList

/** The device's audio decoders, played by Robolectric. */
object TestDecoders {
    /** The PCM decoder: it hands the samples on unchanged. */
    fun raw(channels: Int = 1) =
        add("c2.android.raw.decoder", MimeTypes.AUDIO_RAW, channels, 256 * 1024) { input, output -> output.put(input) }

    /** The AAC decoder: each AAC frame becomes 1024 silent mono 16-bit samples. */
    fun aac() =
        add("c2.android.aac.decoder", MimeTypes.AUDIO_AAC, 1, 64 * 1024) { input, output -> input.position(input.limit()); output.put(ByteArray(2048)) }

    private fun add(name: String, mime: String, channels: Int, size: Int, codec: ShadowMediaCodec.CodecConfig.Codec) {
        val format = MediaFormat.createAudioFormat(mime, 44100, channels)
        ShadowMediaCodecList.addCodec(
            MediaCodecInfoBuilder.newBuilder().setName(name).setCapabilities(
                MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setMediaFormat(format).build(),
            ).build(),
        )
        ShadowMediaCodec.addDecoder(name, ShadowMediaCodec.CodecConfig(size, size, codec))
    }
}
