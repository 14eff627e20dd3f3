package app.media2

data class PinState(
    val key: String?,
    val value: String?,
    val attempts: Int?,
    val expiresAtMs: Long?,
) {
    /**
     * Hides every field so logging a PinState never prints its values.
     */
    override fun toString(): String = "PinState(redacted)"
}
