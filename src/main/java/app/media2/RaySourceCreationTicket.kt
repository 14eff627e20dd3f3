/*
 * Bundles an owner, a wrapper, an optional generation and a PartRecord attempt into one value.
 */
package app.media2

data class RaySourceCreationTicket(
    val owner: String,
    val wrapper: String,
    val generation: String?,
    val attempt: PartRecord,
)
