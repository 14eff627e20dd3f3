/*
 * Holds one immutable batch snapshot: its jobs, loaded and running flags, an optional error, and a
 * custom toString label.
 */
package app.media2

data class BatchState(
    @JvmField val jobs: List<StudioJob> = emptyList(),
    @JvmField val loaded: Boolean = false,
    val running: Boolean = false,
    @JvmField val error: String? = null,
) {
    override fun toString(): String =
        "RayMobileStudioBatch(jobs=$jobs, loaded=$loaded, running=$running, error=$error)"
}
