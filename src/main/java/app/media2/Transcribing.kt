/*
 * Carries a transcription's progress, stage, provider and its paused or waiting-for-connection
 * state as an item outcome.
 */
package app.media2

data class Transcribing(
    internal val fraction: Float,
    override val provider: String = "cloud",
    override val stage: String?,
    val waitingForConnection: Boolean = false,
    val paused: Boolean = false,
    val fractionMeasured: Boolean = true,
    val estimatedRemainingSeconds: IntRange? = null
) : ItemOutcome {
    /**
     * Null unless the fraction is measured, connected and unpaused, so 0.4 while paused reads as
     * null.
     */
    val measuredFraction: Float?
        get() = fraction.takeIf { fractionMeasured && !waitingForConnection && !paused }
}
