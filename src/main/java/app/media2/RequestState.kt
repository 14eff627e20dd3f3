/*
 * Pairs an expiry time fixed at construction with a mutable status string that starts as
 * "pending", and gives both fields value equality.
 */
package app.media2

class RequestState(
    @JvmField val expiresAtMs: Long
) {
    @JvmField
    var status: String = "pending"

    /**
     * Two instances are equal only when both status and expiresAtMs match. Because status can be
     * reassigned, hashCode changes when it does.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RequestState) return false
        val tl = other as RequestState
        if (status != tl.status) return false
        return if (expiresAtMs != tl.expiresAtMs) {
            false
        } else true
    }

    override fun hashCode(): Int {
        return status.hashCode() * 31 + expiresAtMs.hashCode()
    }

    override fun toString(): String {
        return "RequestState(status=" + status + ", expiresAtMs=" + expiresAtMs + ")"
    }
}
