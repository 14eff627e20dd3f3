/*
 * Records one source creation request, its dispatch and acknowledgement.
 */
package app.media2

data class RaySourceCreationAttempt(
    val route: RecordKind,
    val requestId: String,
    val digest: String,
    val bytes: Int,
    val dispatched: Boolean,
    val acknowledgement: SourceCreationAck?,
)
