/*
 * Configures an ImageDecoder once its header is read. It hands the decoder back to the caller
 * through a shared reference and works out a target size from the request's options. It records in
 * a shared flag whether the image is being shrunk. It then applies the allocator, memory policy,
 * color space, alpha handling and any animated post-processing from the same options.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import coil.decode.DecodeUtils as SizeMath
import coil.size.Size as TargetSize
import coil.transform.AnimatedTransformation
import coil.util.asPostProcessor
import kotlin.math.roundToInt

class DecoderHeaderListener(
    val sizeRef: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
    val request: AnimatedImageDecoder,
    val scaleDownFlag: kotlin.jvm.internal.Ref.BooleanRef,
) : ImageDecoder.OnHeaderDecodedListener {

    override fun onHeaderDecoded(
        decoder: ImageDecoder,
        info: ImageDecoder.ImageInfo,
        source: ImageDecoder.Source,
    ) {
        // Exposes the decoder to the caller, whose finally block closes it after decodeDrawable
        // returns or throws.
        this.sizeRef.element = decoder
        val size = info.size
        val width = size.width
        val height = size.height
        val target = this.request.options
        // An ORIGINAL request keeps the intrinsic width. Otherwise the requested dimension is
        // turned into pixels according to the requested scale mode; the height is handled the same
        // way below.
        val widthTarget =
            if (target.size == TargetSize.ORIGINAL) {
                width
            } else {
                Dimensions.toPixels(target.size.width, target.scale)
            }
        val request = this.request
        val target2 = request.options
        val heightTarget =
            if (target2.size == TargetSize.ORIGINAL) {
                height
            } else {
                Dimensions.toPixels(target2.size.height, target2.scale)
            }

        // Headers reporting a zero or negative dimension, or already matching the target, leave
        // the decoder at its natural size and the flag unchanged.
        if (width > 0 && height > 0 &&
            (width != widthTarget || height != heightTarget)
        ) {
            // With FIT, a 4000x3000 image and a 1000x1000 target give min(0.25, 0.333) = 0.25, so
            // the decoder is asked for 1000x750.
            val scale = SizeMath.computeSizeMultiplier(
                width,
                height,
                widthTarget,
                heightTarget,
                request.options.scale,
            )
            this.scaleDownFlag.element = scale < 1.0
            // A shrink is always applied, but an enlargement (scale of 1 or more) is applied only
            // when the request forbids an inexact size.
            if (this.scaleDownFlag.element ||
                !request.options.allowInexactSize
            ) {
                decoder.setTargetSize(
                    (width * scale).roundToInt(),
                    (scale * height).roundToInt(),
                )
            }
        }

        // Hardware bitmaps are used only when the requested config is HARDWARE. Every other config
        // decodes into software memory.
        decoder.setAllocator(
            if (request.options.config ==
                Bitmap.Config.HARDWARE
            ) {
                ImageDecoder
                    .ALLOCATOR_HARDWARE
            } else {
                ImageDecoder
                    .ALLOCATOR_SOFTWARE
            },
        )
        // Allowing RGB565 switches the decoder to the low-RAM policy, which may trade colour depth
        // for memory.
        decoder.setMemorySizePolicy(
            if (!request.options.allowRgb565) {
                ImageDecoder
                    .MEMORY_POLICY_DEFAULT
            } else {
                ImageDecoder
                    .MEMORY_POLICY_LOW_RAM
            },
        )
        request.options.colorSpace?.let {
            decoder.setTargetColorSpace(it)
        }
        decoder.setUnpremultipliedRequired(
            !request.options.premultipliedAlpha,
        )
        // A transformation stored under the animated-transformation parameter becomes the
        // post-processor. Without one, the post-processor is set to null.
        decoder.postProcessor =
            (
                request.options.parameters.value<Any>(
                    "coil#animated_transformation",
                ) as AnimatedTransformation?
                )?.let { transformation ->
                transformation.asPostProcessor()
            }
    }
}
