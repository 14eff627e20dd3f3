/*
 * Immutable record of one source-deletion request, compared by value.
 */
package app.media2

data class RaySourceDeletionAttempt(
    val sourceId: String,
    val expectedRevision: Long,
    val requestId: String
)
