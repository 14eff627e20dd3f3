/*
 * A value holder whose equality and hash cover both fields, so schedules with equal programmes and
 * byte counts match as map keys.
 */
package app.media2

class Schedule(
    val bytes: Long,
    val programmes: List<Any?>,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Schedule) return false
        if (programmes != other.programmes) return false
        return bytes == other.bytes
    }

    override fun hashCode(): Int = bytes.hashCode() + programmes.hashCode() * 31

    override fun toString(): String = "Schedule(programmes=$programmes, bytes=$bytes)"
}
