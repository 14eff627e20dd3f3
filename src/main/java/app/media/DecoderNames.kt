@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media

import coil.decode.ImageDecoderDecoder
import coil.request.Options
import coil.size.Dimension
import coil.size.Scale

// The names DecoderHeaderListener (and DispatchAction kind 0) use for coil-gif's animated image
// decoder, whose header listener they are: the decoder is coil-gif 2.7's ImageDecoderDecoder, and
// its request options, private there, are read as the library's own listener reads them.

typealias AnimatedImageDecoder = ImageDecoderDecoder

/** The decoder's request options (ImageDecoderDecoder's private `options`). */
val AnimatedImageDecoder.options: Options
    get() = ImageDecoderDecoder::class.java.getDeclaredField("options")
        .apply { isAccessible = true }.get(this) as Options

/** A size dimension in pixels at [scale], as coil's decoders take it (Size.widthPx/heightPx). */
object Dimensions {
    fun toPixels(dimension: Dimension, scale: Scale): Int = when {
        dimension is Dimension.Pixels -> dimension.px
        scale == Scale.FILL -> Int.MIN_VALUE
        else -> Int.MAX_VALUE
    }
}
