/*
 * Immutable value compared field by field as a data class; toString prints every property, digest
 * and count included, under the RaySourceDeletionPlan name.
 */
package app.media2

public data class SourceDeletionPlan(
    public val owner: String,
    public val wrapper: String,
    public val id: String,
    public val generation: Long,
    public val targetDigest: String,
    public val count: Int,
) {
    override fun toString(): String =
        "RaySourceDeletionPlan(owner=$owner, wrapper=$wrapper, id=$id, generation=$generation, " +
            "targetDigest=$targetDigest, count=$count)"
}
