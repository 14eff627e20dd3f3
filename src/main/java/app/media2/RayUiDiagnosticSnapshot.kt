package app.media2

/**
 * Data class, so equal fields give equal snapshots and hashes.
 */
data class UiDiagnosticSnapshot(
    val screen: String,
    val section: String?,
    val modeMenuOpen: Boolean,
    val television: Boolean,
    val observedAtMs: Long,
    val visible: Boolean,
)
