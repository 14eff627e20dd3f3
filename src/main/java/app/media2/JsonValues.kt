package app.media2

/** Reads loosely typed JSON values: a wrong type or JSON null gives null rather than an error. */
object JsonValues {
    /** The value when it is a JSON string. */
    fun stringOrNull(value: Any?): String? = value as? String

    /** The value when it is a whole number that fits an Int. */
    fun intOrNull(value: Any?): Int? =
        longOrNull(value)?.takeIf { it in Int.MIN_VALUE..Int.MAX_VALUE }?.toInt()

    /** The value when it is a whole number that fits a Long; 2.5 or "3" give null. */
    fun longOrNull(value: Any?): Long? = when (value) {
        is Int -> value.toLong()
        is Long -> value
        is Short -> value.toLong()
        is Byte -> value.toLong()
        is Double -> value.takeIf { !it.isNaN() && !it.isInfinite() && it == Math.rint(it) && it >= Long.MIN_VALUE.toDouble() && it < Long.MAX_VALUE.toDouble() }?.toLong()
        is Float -> value.toDouble().let { d -> d.takeIf { !it.isNaN() && !it.isInfinite() && it == Math.rint(it) && it >= Long.MIN_VALUE.toDouble() && it < Long.MAX_VALUE.toDouble() }?.toLong() }
        is java.math.BigInteger -> value.takeIf { it.bitLength() < 64 }?.toLong()
        is java.math.BigDecimal -> runCatching { value.longValueExact() }.getOrNull()
        else -> null
    }
}
