/*
 * Bundles one delivery of live cues with the cursor, horizons, pending chunk count, session state,
 * metering and any terminal failure that arrived with it. Data-class equality and copy cover all
 * thirteen fields.
 */
package app.media2

data class CueBatch(
    val cursor: String,
    val cues: List<CueSource>,
    val finalHorizonMs: Long,
    val receivedMs: Long,
    val pendingChunks: Int,
    val sessionState: String,
    val sourceLanguage: String?,
    val outputMode: OutputMode?,
    val sourceFinalHorizonMs: Long,
    val provisionalHorizonMs: Long,
    val metering: RayLiveMeteringDiagnostics?,
    val terminalFailure: LiveSessionError?,
    val discardedCueRows: Int,
) {
    /**
     * Prints every field, but under a label that differs from the class name.
     */
    override fun toString(): String =
        "RayLiveCueBatch(cursor=$cursor, cues=$cues, finalHorizonMs=$finalHorizonMs, " +
            "receivedMs=$receivedMs, pendingChunks=$pendingChunks, sessionState=$sessionState, " +
            "sourceLanguage=$sourceLanguage, outputMode=$outputMode, " +
            "sourceFinalHorizonMs=$sourceFinalHorizonMs, provisionalHorizonMs=$provisionalHorizonMs, " +
            "metering=$metering, terminalFailure=$terminalFailure, discardedCueRows=$discardedCueRows)"
}
