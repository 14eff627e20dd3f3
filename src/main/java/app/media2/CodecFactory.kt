package app.media2

import android.media.MediaFormat

/** Makes the started audio decoder for a track's format. */
object CodecFactory {
    fun createDecoder(format: MediaFormat): MediaCodecWrapper = CodecFinder.findDecoder(format)
}
