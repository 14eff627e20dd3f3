/*
 * Holds plan settings and joins all but resumeInterrupted into a "|"-separated cache key.
 */
package app.media2

data class StudioTvPlan(
    val quality: String,
    val coverage: String,
    val targetCodes: List<String>,
    val audioTargetCode: String,
    val lineCount: Int,
    val resumeInterrupted: Boolean,
) {
    /**
     * Drops duplicates, and an empty list yields one empty code; sorting in toCacheKey makes the
     * order of codes irrelevant.
     */
    fun effectiveTargetCodes(): List<String> = targetCodes.distinct().ifEmpty { listOf("") }

    fun toCacheKey(): String = listOf(
        quality,
        coverage,
        effectiveTargetCodes().sorted().joinToString(","),
        audioTargetCode,
        lineCount,
    ).joinToString("|")
}
