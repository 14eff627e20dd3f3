/*
 * Immutable description of a DASH manifest: live and encrypted flags, key bytes, an optional
 * duration, periods and tags, with value equality.
 */
package app.media2

class DashMpdInfo(
    val live: Boolean,
    val encrypted: Boolean,
    val keyData: ByteArray,
    val durationMillis: Long?,
    val periods: List<Any?>,
    val tags: Set<Any?>,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DashMpdInfo) return false
        if (this.live != other.live) return false
        if (this.encrypted != other.encrypted) return false
        // keyData is compared by content, so instances holding separately allocated but identical
        // key arrays are equal; hashCode uses contentHashCode to match.
        if (!this.keyData.contentEquals(other.keyData)) return false
        if (this.durationMillis != other.durationMillis) return false
        if (this.periods != other.periods) return false
        if (this.tags != other.tags) return false

        return true
    }

    override fun hashCode(): Int {
        var result = this.live.hashCode()
        result = 31 * result + this.encrypted.hashCode()
        result = 31 * result + this.keyData.contentHashCode()
        result = 31 * result + (this.durationMillis?.hashCode() ?: 0)
        result = 31 * result + this.periods.hashCode()
        result = 31 * result + this.tags.hashCode()

        return result
    }

    /**
     * Prints a fixed placeholder, so no field values, keyData included, appear in logs.
     */
    override fun toString() = "RayDashMpdInfo([redacted])"
}
