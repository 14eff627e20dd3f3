package app.media2

data class BatchState(
    val jobs: List<Any> = emptyList(),
    val loaded: Boolean = false,
    val running: Boolean = false,
    val error: String? = null,
) {
    override fun toString(): String =
        "RayMobileStudioBatch(jobs=$jobs, loaded=$loaded, running=$running, error=$error)"
}
