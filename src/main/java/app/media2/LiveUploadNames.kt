package app.media2

import org.json.JSONObject

/** Writes [value] as UTF-8, as AudioUploadCoroutine writes its multipart headers. */
fun java.io.ByteArrayOutputStream.write(value: String) = write(value.toByteArray(Charsets.UTF_8))

/** A multipart request body built once and resent as it is on each attempt. */
class MultipartBody(val boundary: String, val body: ByteArray)

/** How the live service answered one uploaded chunk: its status for the chunk, and whether it took it. */
class LiveAckResult(val sequence: Int, val status: String?) {
    val accepted: Boolean get() = status == "accepted" || status == "duplicate"
}

/** A stretch of a chunk known to hold no audio; the FLAC encoder records none, so chunks carry none. */
class NoAudioCoverage(val key: String, val startMs: Long, val endMs: Long)

val LiveAudioChunk.noAudioCoverage: List<NoAudioCoverage> get() = emptyList()

val LiveAudioChunk.bytes: ByteArray get() = flacBytes

/**
 * Reads the answer to a chunk upload: the entry for [sequence] in its "chunks" array (by "seq"),
 * or else the answer's own "status".
 */
fun parseLiveAckResponse(json: JSONObject, sequence: Int): LiveAckResult {
    val chunks = json.optJSONArray("chunks")
    if (chunks != null) {
        for (i in 0 until chunks.length()) {
            val entry = chunks.optJSONObject(i) ?: continue
            if (entry.optInt("seq", -1) == sequence) {
                return LiveAckResult(sequence, JsonValues.stringOrNull(entry.opt("status")))
            }
        }
    }
    return LiveAckResult(sequence, JsonValues.stringOrNull(json.opt("status")))
}

/** Waits the live service's retry delay before the pipeline polls or uploads again. */
suspend fun DelayHelper.backoff(ms: Long) = awaitDelay(ms)

/**
 * Reads a page of live cues: cursor, cues (cue_id, start_ms, end_ms, text), the session's state,
 * its horizons (final_ms, source_final_ms, provisional_ms, received_ms), pending chunks, source
 * language, output decision, metering and, for a session that is no longer active, how it ended.
 */
fun parseCueBatch(json: JSONObject): CueBatch {
    val session = json.optJSONObject("session") ?: JSONObject()
    val horizon = json.optJSONObject("horizon") ?: json
    val cuesArray = json.optJSONArray("cues")
    val cues = ArrayList<CueSource>()
    for (i in 0 until (cuesArray?.length() ?: 0)) {
        val cue = cuesArray!!.optJSONObject(i) ?: continue
        val id = JsonValues.stringOrNull(cue.opt("cue_id")) ?: continue
        val start = cue.optLong("start_ms", -1L)
        val end = cue.optLong("end_ms", -1L)
        if (start < 0L || end <= start) continue
        cues += CueSource(start, end, id, cue.optString("text"), false)
    }
    val state = JsonValues.stringOrNull(session.opt("state")) ?: "active"
    val terminal = session.optJSONObject("terminal_error")
    val metering = json.optJSONObject("metering")?.let {
        RayLiveMeteringDiagnostics(
            JsonValues.stringOrNull(it.opt("sitting_id")), JsonValues.stringOrNull(it.opt("state")),
            if (it.has("span_ms")) it.optLong("span_ms") else null, null, null,
            JsonValues.stringOrNull(it.opt("next_charge")),
            if (it.has("next_charge_at_ms")) it.optLong("next_charge_at_ms") else null,
        )
    }
    val failure = if (state == "active") {
        null
    } else {
        LiveSessionError(
            JsonValues.stringOrNull(terminal?.opt("code")) ?: "LIVE_SESSION_ENDED",
            JsonValues.stringOrNull(session.opt("ended_reason")),
            terminal?.opt("retryable") as? Boolean,
            emptyMap(),
            JsonValues.stringOrNull(json.opt("request_id")),
        )
    }
    return CueBatch(
        cursor = JsonValues.stringOrNull(json.opt("cursor")).orEmpty(),
        cues = cues,
        finalHorizonMs = horizon.optLong("final_ms", 0L),
        receivedMs = horizon.optLong("received_ms", 0L),
        pendingChunks = json.optJSONObject("pending")?.optInt("chunks", 0) ?: 0,
        sessionState = state,
        sourceLanguage = json.optJSONObject("source_language")?.let { JsonValues.stringOrNull(it.opt("tag")) },
        outputMode = LiveSubtitleClient.parseOutputDecision(json),
        sourceFinalHorizonMs = horizon.optLong("source_final_ms", 0L),
        provisionalHorizonMs = horizon.optLong("provisional_ms", 0L),
        metering = metering,
        terminalFailure = failure,
        discardedCueRows = (cuesArray?.length() ?: 0) - cues.size,
    )
}
