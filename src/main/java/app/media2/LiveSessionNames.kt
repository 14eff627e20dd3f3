package app.media2

import org.json.JSONObject

/** The live service's endpoints as the session creation (SessionCreateWorker kind 0) names them. */
typealias RequestOperation = Endpoint

/** A live request's answer body, as the session creation names it. */
typealias ApiResponse = LiveResponse

fun LiveSubtitleClient.requireString(key: String, payload: JSONObject): String =
    LiveSubtitleClient.requireString(key, payload)

fun LiveSubtitleClient.parseChunkingLimits(limits: JSONObject?): LiveLimits =
    LiveSubtitleClient.parseChunkingLimits(limits)

fun LiveSubtitleClient.parseOutputDecision(payload: JSONObject): OutputMode? =
    LiveSubtitleClient.parseOutputDecision(payload)

/** A live session under the names the session creation gives its delays and limits. */
fun LiveCloudSession(
    sessionId: String,
    accessToken: String,
    chunksUrl: String,
    cuesUrl: String,
    statusUrl: String,
    outputUrl: String,
    endUrl: String,
    chunkingLimits: LiveLimits,
    outputMode: OutputMode,
    translatedDelayTargetMs: Long,
    sameLanguageDelayTargetMs: Long,
): LiveCloudSession = LiveCloudSession(
    sessionId = sessionId,
    accessToken = accessToken,
    chunksUrl = chunksUrl,
    cuesUrl = cuesUrl,
    statusUrl = statusUrl,
    outputUrl = outputUrl,
    endUrl = endUrl,
    translatedDelayMs = translatedDelayTargetMs,
    sameLanguageDelayMs = sameLanguageDelayTargetMs,
    limits = chunkingLimits,
    outputMode = outputMode,
)
