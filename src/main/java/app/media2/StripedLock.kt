package app.media2

// Serializes work per owner/wrapper pair over a fixed set of shared monitors.
object StripedLock {
    val locks = Array(64) { Any() }
    private const val STRIPES = 64

    fun withLock(owner: String, wrapper: String, block: () -> Any?): Any? {
        // Masking with 63 keeps negative hashes in range. Unrelated pairs may share a stripe.
        val index = (owner.hashCode() xor wrapper.hashCode()) and (STRIPES - 1)
        return synchronized(locks[index]) { block() }
    }
}
