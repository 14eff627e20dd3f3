/*
 * Tracks a source-creation request and its attempts; both helpers derive their answers from the
 * attempts list.
 */
package app.media2

data class RaySourceCreationPlan(
    val owner: String,
    val wrapper: String,
    val generation: String,
    val cancelled: Boolean,
    val attempts: List<SourceCreationAttempt>,
) {
    /**
     * Returns true if any attempt was dispatched but has no acknowledgement yet.
     */
    fun hasPendingAttempt(): Boolean = attempts.any { it.dispatched && it.acknowledgement == null }

    fun ownerNames(): Set<String> = attempts.mapNotNull { it.acknowledgement?.id }.toSet()
}
