/*
 * Mutable record of one stream's timestamp and continuity statistics, compared by value across all
 * nine fields. equals, hashCode and toString each read the same fields in the same order, so a new
 * field has to be added to all three to keep them consistent. No method here updates the fields;
 * callers write them directly. Because hashCode is built from mutable fields, its value changes
 * after any update.
 */
package app.media2

class AudioPid {
    var firstPts: Long? = null
    var lastPts: Long? = null
    var lastUnwrappedPts: Long? = null
    var ptsCount: Long = 0L
    var maxIntervalUs: Long = 0L
    var regressions: Long = 0L
    var lastContinuity: Int? = null
    var continuityGaps: Long = 0L
    /**
     * Kotlin's ArrayDeque is a List, so equals and hashCode compare its elements in order, not the
     * deque's identity.
     */
    val forwardGaps: ArrayDeque<Any?> = ArrayDeque()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AudioPid) return false

        if (firstPts != other.firstPts) return false
        if (lastPts != other.lastPts) return false
        if (lastUnwrappedPts != other.lastUnwrappedPts) return false
        if (ptsCount != other.ptsCount) return false
        if (maxIntervalUs != other.maxIntervalUs) return false
        if (regressions != other.regressions) return false
        if (lastContinuity != other.lastContinuity) return false
        if (continuityGaps != other.continuityGaps) return false
        if (forwardGaps != other.forwardGaps) return false

        return true
    }

    override fun hashCode(): Int {
        // Null timestamps or a null continuity contribute 0, so an unset field and a field holding
        // a value that hashes to 0 give the same hash.
        var result = firstPts?.hashCode() ?: 0
        result = result * 31 + (lastPts?.hashCode() ?: 0)
        result = result * 31 + (lastUnwrappedPts?.hashCode() ?: 0)
        result = result * 31 + ptsCount.hashCode()
        result = result * 31 + maxIntervalUs.hashCode()
        result = result * 31 + regressions.hashCode()
        result = result * 31 + (lastContinuity?.hashCode() ?: 0)
        result = result * 31 + continuityGaps.hashCode()
        result = result * 31 + forwardGaps.hashCode()
        return result
    }

    override fun toString(): String {
        return "AudioPid(firstPts=$firstPts, lastPts=$lastPts, lastUnwrappedPts=$lastUnwrappedPts, " +
               "ptsCount=$ptsCount, maxIntervalUs=$maxIntervalUs, regressions=$regressions, " +
               "lastContinuity=$lastContinuity, continuityGaps=$continuityGaps, forwardGaps=$forwardGaps)"
    }
}
