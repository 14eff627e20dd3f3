package app.codec

/** R8's outline of one step of a generated hashCode: adds [value]'s hash to [hash], then multiplies by [factor]. */
object HashCombiner {
    @JvmStatic
    fun combine(hash: Int, factor: Int, value: Any?): Int = (hash + (value?.hashCode() ?: 0)) * factor
}
