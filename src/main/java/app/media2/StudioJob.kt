package app.media2

data class StudioJob(
    val media: MediaItem, val quality: String, val coverage: String,
    val title: String?,
    val description: String? = null,
    val status: ItemStatus = ItemStatus.Ready,
    val options: TranscriptionOptions? = null,
    val reference: String? = null,
    val batchId: String,
    val priority: Int,
    val index: Int,
    val lastError: String?,
    /** The language asked of Ray Cloud for the row; none: Ray Cloud detects it. */
    val sourceLanguage: String? = null,
    /** How often the row was regenerated (StudioQueue.regenerate). */
    val retries: Int = 0,
    /** The dubbed audio's language: the plan's audio target, when one is set. */
    val dubLanguage: String? = options?.audioTargetCode?.takeIf { it.isNotBlank() },
) {
    /**
     * Shows only the status. Title, description, media and error text are left out of the string.
     */
    override fun toString(): String = "RayMobileStudioJob(status=$status)"
}
