package app.media2

import org.json.JSONObject
import retry.RetryFilter
import java.util.UUID

// loadLiveSubtitles, moved unchanged out of TourLoadContinuation.kt (whose other two jobs, the
// tour state and the subtitle sheet, are left out of the build): it creates the live subtitle
// session, through RetryRunner's retry loop (LiveSessionRetry.kt), which the decompiled code also
// calls as AudioDecoder.invokeWithRetry (OwnerSuspendContinuation).

internal suspend fun loadLiveSubtitles(
    session: RayActivationSession,
    installationId: String,
    clientSessionId: String,
    previousSessionId: String?,
    takeover: Boolean,
    targetLanguage: String,
    coverage: String,
    client: SubtitleApi
): Any? {
    // A missing or blank device session id fails before any request body is built or sent.
    val device = session.deviceSessionId?.takeUnless { it.isBlank() }
        ?: throw IllegalStateException("Sign in to Ray again before starting live subtitles.")
    // A null previous session is sent as JSON null, so the key is always present. Coverage is
    // trimmed, '_' becomes '-' and it is lowercased, so " EXTENDED" gives "extended"; any other
    // value is sent as "standard".
    val obj = JSONObject().put("email_address", session.emailAddress)
        .put("license_key", session.licenseKey).put("installation_id", installationId)
        .put("device_session_id", device).put("client_session_id", clientSessionId)
        .put("previous_session_id", previousSessionId ?: JSONObject.NULL)
        .put("takeover", takeover)
        .put("target_language", targetLanguage).put("quality", "sunlight")
        .put(
            "coverage",
            if (coverage.trim().replace('_', '-').lowercase() == "extended") "extended" else "standard"
        )
        .put(
            "tune",
            JSONObject().put("tune_id", 1)
                .put("source_language_hint", JSONObject.NULL)
        )
        .put(
            "audio",
            JSONObject().put("codec", "flac").put("sample_rate", 48_000)
                .put("channels", 1)
        )
        .put(
            "client",
            JSONObject().put("version", "4.0.0".take(32))
                .put("platform", "android")
        ).toString()
    val bytes = obj.toByteArray(Charsets.UTF_8)
    // Sent with the request so a repeated attempt is recognised as the same one.
    val idempotencyKey = UUID.randomUUID().toString()
    return RetryRunner.invokeWithRetry(
        RetryFilter(29),
        RetryPolicy(2, null, 6),
        SessionCreateWorker(client, idempotencyKey, bytes, null)
    )
}
