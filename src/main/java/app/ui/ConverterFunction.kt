/*
 * Maps one value to another according to a numeric id. This single class covers plain casts,
 * conversions of colors and transform origins to and from animation vectors, fixed spring and
 * default specs, and size and offset helpers. Each companion instance fixes one id from 0 to 15
 * with arity 1. Ids of 16 and above reach the width-only size branch.
 */
package app.ui

import androidx.compose.animation.core.AnimationVector2D
import androidx.compose.animation.core.AnimationVector4D
import androidx.compose.animation.core.spring
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.unit.IntSize

// Value mapper selected by [id]; the shared instances live in the companion.
class ConverterFunction(arity: Int, @JvmField val id: Int) : kotlin.jvm.internal.Lambda<Any?>(arity), Function1<Any?, Any?> {

    override fun invoke(input: Any?): Any? {
        var value = input
        // Cases that return give back their own result. Ids 0 and 1 fall through to the final
        // return, so id 0 passes the input unchanged and id 1 returns it as an Int; for example,
        // 3.7 becomes 3.
        when (id) {
            0 -> {}
            1 -> value = (value as Number).toInt()
            2 -> return (value as Number).toInt()
            // Ids 3 to 6 only cast, so any non-Boolean input throws ClassCastException.
            3 -> return value as Boolean
            4 -> return value as Boolean
            5 -> return value as Boolean
            6 -> return value as Boolean
            7 -> {
                // The color is converted to Oklab before its channels are read. The vector stores
                // alpha first, then the three channels in order.
                val converted = (value as Color).convert(ColorSpaces.Oklab)
                val red = converted.red
                val green = converted.green
                val blue = converted.blue
                val alpha = converted.alpha
                return AnimationVector4D(alpha, red, green, blue)
            }
            9 -> {
                val packed = (value as TransformOrigin)
                // The pivot fractions become the two vector components, and id 10 rebuilds an
                // origin from them, so 0.5 and 0.25 round-trip unchanged.
                value = AnimationVector2D(packed.pivotFractionX, packed.pivotFractionY)
                return value
            }
            8 -> return value
            10 -> {
                val vector = value as AnimationVector2D
                val packed = TransformOrigin(vector.v1, vector.v2)
                return packed
            }
            11 -> {
                value as androidx.compose.animation.core.Transition.Segment<*>
                // The input only has to be a segment; every segment gets the same default spring.
                return spring<Any?>()
            }
            12 -> {
                (value as IntSize)
                val zero = 0L
                // Ids 12 and 13 ignore the given size and always return 0 by 0.
                return IntSize(zero.toInt(), zero.toInt())
            }
            13 -> {
                (value as IntSize)
                val zero = 0L
                return IntSize(zero.toInt(), zero.toInt())
            }
            // Negation happens before the integer division, which truncates toward zero, so 7
            // gives -3 and -7 gives 3.
            14 -> return -(value as Number).toInt() / 2
            15 -> {
                value as androidx.compose.animation.core.Transition.Segment<*>
                return AnimationDefaults.defaultSpec
            }
            16 -> {
                // Keeps the upper half and clears the lower one.
                val packed = (((value as IntSize).width.toLong()).toInt().toLong() shl 32) or (0L and 0xffffffffL)
                // For example, a size of 300 by 120 comes back as 300 by 0.
                return IntSize((packed shr 32).toInt(), packed.toInt())
            }
            else -> {
                val packed = (((value as IntSize).width.toLong()).toInt().toLong() shl 32) or (0L and 0xffffffffL)
                return IntSize((packed shr 32).toInt(), packed.toInt())
            }
        }
        return value
    }

    companion object {
        @JvmField val Identity = ConverterFunction(1, 0)
        @JvmField val IntValueConverter = ConverterFunction(1, 1)
        @JvmField val IntConverter = ConverterFunction(1, 2)
        @JvmField val BoolConverter = ConverterFunction(1, 3)
        @JvmField val BoolValueConverter = ConverterFunction(1, 4)
        @JvmField val BoolFlagConverter = ConverterFunction(1, 5)
        @JvmField val BoolStateConverter = ConverterFunction(1, 6)
        @JvmField val ColorToVectorConverter = ConverterFunction(1, 7)
        @JvmField val PassThroughConverter = ConverterFunction(1, 8)
        @JvmField val PackedToVectorConverter = ConverterFunction(1, 9)
        @JvmField val VectorToPackedConverter = ConverterFunction(1, 10)
        @JvmField val DefaultSpringSpec = ConverterFunction(1, 11)
        @JvmField val ZeroSizeConverter = ConverterFunction(1, 12)
        @JvmField val CollapsedSizeConverter = ConverterFunction(1, 13)
        @JvmField val NegativeHalfConverter = ConverterFunction(1, 14)
        @JvmField val DefaultSpecProvider = ConverterFunction(1, 15)
    }
}
