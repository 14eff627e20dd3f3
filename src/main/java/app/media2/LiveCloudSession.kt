/*
 * Holds one live cloud session as an immutable value: its id, access token, endpoint URLs, two
 * delay values, limits and output mode. The hand-written toString lists every property in
 * data-class style under a different label.
 */
package app.media2

data class LiveCloudSession(
    val sessionId: String,
    val accessToken: String,
    val chunksUrl: String,
    val cuesUrl: String,
    val statusUrl: String,
    val outputUrl: String,
    val endUrl: String,
    val translatedDelayMs: Long,
    val sameLanguageDelayMs: Long,
    val limits: LiveLimits,
    val outputMode: OutputMode,
) {
    override fun toString(): String =
        "RayLiveCloudSession(sessionId=$sessionId, accessToken=$accessToken, chunksUrl=$chunksUrl, " +
            "cuesUrl=$cuesUrl, statusUrl=$statusUrl, outputUrl=$outputUrl, endUrl=$endUrl, " +
            "translatedDelayMs=$translatedDelayMs, sameLanguageDelayMs=$sameLanguageDelayMs, " +
            "limits=$limits, outputMode=$outputMode)"
}
