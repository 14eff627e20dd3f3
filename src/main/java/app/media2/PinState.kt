/*
 * Holds PIN salt, hash, attempt count and lockout time; toString hides every value.
 */
package app.media2

data class PinState(
    @JvmField val salt: String?,
    @JvmField val hash: String?,
    @JvmField val attemptCount: Int?,
    @JvmField val lockedUntilEpochMillis: Long?,
) {
    override fun toString(): String = "PinState(redacted)"
}
