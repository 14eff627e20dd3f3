package app.media2

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import retry.RetryFilter
import sheets.SheetEntriesLoader
import whatsnew.WhatsNewLoader
import java.util.UUID

internal suspend fun collectTourState(
    itemState: r1.t_2,
    stateA: MutableState<Any?>,
    stateB: MutableState<Any?>,
    stateC: MutableState<Any?>,
    context: Context,
    enabled: Boolean,
    stateD: MutableState<Any?>,
    stateE: MutableState<Any?>
) {
    val flow = jj.z0_2.k(snapshotFlow(SnapshotProducer(13, itemState, stateB, stateA, stateC)))
    val collector = StateCollector(context, enabled, stateC, stateD, stateE, stateA)
    flow.collect(collector)
}

internal suspend fun loadSubtitleList(
    contentId: String?,
    enabled: Boolean,
    sheet: PhoneSubtitleSheet?,
    repository: SubtitleRepository2,
    requestKey: String?,
    stateList: MutableState<List<Any?>>,
    stateSel: MutableState<Any?>,
    stateText: MutableState<Any?>
) {
    var list: List<Any?> = emptyList()
    // A missing content id or disabled loading publishes an empty list rather than keeping the
    // previous one.
    if (contentId == null || !enabled) {
        stateList.value = list
        return
    }
    if (sheet is ResolvedSubtitleSheet) {
        list = withContext(Dispatchers.IO, SheetEntriesLoader(sheet, null, 5))
    }
    // Results are dropped when another request became active meanwhile.
    if (SubtitleRepository2.activeKey(repository) != requestKey) return
    stateList.value = list
    if (sheet !is ResolvedSubtitleSheet) return
    val audioSource = sheet.audioSource
    if (audioSource != null) {
        // The audio binding is published only while the repository's current source still maps to
        // this request key.
        if (repository.keyFor(repository.source.current()) == requestKey) {
            stateSel.value = RayAudioBoundContent(contentId, requireNotNull(requestKey), audioSource)
        }
    }
    val text: String = withContext(Dispatchers.IO, androidx.lifecycle.t_2(sheet, null, 15))
    // The active key is checked again because it can change during the second IO load.
    if (SubtitleRepository2.activeKey(repository) == requestKey) {
        stateText.value = text
    }
}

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
