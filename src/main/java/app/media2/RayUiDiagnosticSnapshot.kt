package app.media2

/**
 * Data class, so equal fields give equal snapshots and hashes.
 */
data class UiDiagnosticSnapshot @JvmOverloads constructor(
    val screen: String,
    val section: String?,
    val modeMenuOpen: Boolean,
    val television: Boolean,
    val observedAtMs: Long,
    val visible: Boolean,
    /** Set by MainActivity's network callback: whether the default network is up, and when it was seen. */
    val networkAvailable: Boolean = false,
    val networkObservedAtMs: Long = 0L,
)
