/*
 * Immutable snapshot of provider retry recovery; the defaults describe an idle state with no
 * attempts and no HTTP status.
 */
package app.media2

data class RayLiveProviderRecoveryState(
    val active: Boolean = false,
    val attempts: Int = 0,
    val elapsedMs: Long = 0,
    val retryDelayMs: Long = 0,
    val httpStatus: Int? = null,
    val resource: String = ""
) {
    /**
     * Flattens the fields into entries keyed by provider names; httpStatus can be null, so values
     * are typed Any?.
     */
    fun asMap(): Map<String, Any?> = mapOf(
        "provider.recovery.active" to active,
        "provider.retry_attempts" to attempts,
        "provider.retry_elapsed_ms" to elapsedMs,
        "provider.retry_delay_ms" to retryDelayMs,
        "provider.retry_http_status" to httpStatus,
        "provider.retry_resource" to resource
    )
}
