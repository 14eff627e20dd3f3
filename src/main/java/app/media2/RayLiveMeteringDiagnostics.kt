/*
 * Holds live metering fields, all nullable. The companion holds the sitting ID pattern and the
 * allowed state, span and metric values.
 */
package app.media2

data class RayLiveMeteringDiagnostics(
    val sittingId: String?,
    val state: String?,
    val spanMs: Long?,
    val firstMetric: String?,
    val upgradeMetric: String?,
    val nextCharge: String?,
    val nextChargeAtMs: Long?,
) {
    companion object {
        val SITTING_ID_PATTERN = Regex("st_[A-Z0-9]{26}")
        val VALID_STATES = setOf("ok", "pending", "exhausted", "exhausts_at_next_charge")
        val VALID_SPANS = setOf("short", "long")
        val VALID_METRICS = setOf("first_subtitle", "long_upgrade", "next_block")
    }
}
