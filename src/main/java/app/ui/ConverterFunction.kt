package app.ui

import g1.n1_2

// Value mapper selected by [id]; the shared instances live in the companion.
class ConverterFunction(arity: Int, @JvmField val id: Int) : kotlin.jvm.internal.Lambda<Any?>(arity), Function1<Any?, Any?> {

    /**
     * Ids 3 to 6 are identical casts. Ids 11 to 13 and 15 ignore their input apart from the cast.
     * Id 16 and every id outside 0 to 16 share one conversion.
     */
    override fun invoke(input: Any?): Any? {
        var value = input
        when (id) {
            0 -> {}
            // Id 1 falls through to the final return and so matches id 2.
            1 -> value = (value as Number).toInt()
            2 -> return (value as Number).toInt()
            3 -> return value as Boolean
            4 -> return value as Boolean
            5 -> return value as Boolean
            6 -> return value as Boolean
            7 -> {
                val converted = k3.r_2.b((value as k3.r_2).a, l3.d_2.x)
                val red = k3.r_2.i(converted)
                val green = k3.r_2.h(converted)
                val blue = k3.r_2.f(converted)
                val alpha = k3.r_2.e(converted)
                return g1.n_2(alpha, red, green, blue)
            }
            9 -> {
                val packed = (value as k3.s0_2).a
                value = g1.l_2(k3.s0_2.b(packed), k3.s0_2.c(packed))
                return value
            }
            8 -> return value
            10 -> {
                val vector = value as g1.l_2
                val packed = k3.l0_2.h(vector.a, vector.b)
                return k3.s0_2(packed)
            }
            11 -> {
                value as n1_2
                return g1.c_2.r(0.0f, 0.0f, null, 7)
            }
            12 -> {
                (value as z4.l_2).a
                val zero = 0L
                // Both halves are zero, so the packed value is 0.
                return z4.l_2((zero and 0xffffffffL) or (zero shl 32))
            }
            13 -> {
                (value as z4.l_2).a
                val zero = 0L
                return z4.l_2((zero and 0xffffffffL) or (zero shl 32))
            }
            // Integer division truncates toward zero, so 7 gives -3 and -7 gives 3.
            14 -> return -(value as Number).toInt() / 2
            15 -> {
                value as n1_2
                return AnimationDefaults.defaultSpec
            }
            16 -> {
                // Keeps the upper half and clears the lower one.
                val packed = (((value as z4.l_2).a shr 32).toInt().toLong() shl 32) or (0L and 0xffffffffL)
                // For example, 0x0000000A00000014 becomes 0x0000000A00000000.
                return z4.l_2(packed)
            }
            else -> {
                val packed = (((value as z4.l_2).a shr 32).toInt().toLong() shl 32) or (0L and 0xffffffffL)
                return z4.l_2(packed)
            }
        }
        return value
    }

    /**
     * The shared instances cover ids 0 to 15 only; id 16 has no instance here.
     */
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
