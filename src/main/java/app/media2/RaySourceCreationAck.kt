/*
 * Immutable record of an acknowledged source creation, with counts and a revision.
 */
package app.media2

data class RaySourceCreationAck(
    val id: String,
    val type: String,
    val active: Boolean,
    val discovered: Int,
    val imported: Int,
    val revision: Long,
)
