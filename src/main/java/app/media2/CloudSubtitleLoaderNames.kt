package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext

// Names CloudSubtitleLoader (m30.kt) calls that no other file of the first commit holds, written
// from its calls over the built cloud job (CloudSubtitleFetcher) and status sync.

/**
 * An external video's cloud subtitle request: Ray Cloud makes [language] subtitles of the video at
 * [uri] for [identity] (CloudSubtitleFetcher, which extracts the audio on the device and uploads
 * it), from [localAudio]'s address and its selected audio track; each report goes to [onProgress].
 * A reading from shape: the loader's values taken in the fetcher's order ([sourceKey] and
 * [translate] in the places of its cache key and translate flag, "cloud" its provider tag, as
 * CloudSubtitleJob runs it); [account] and [accountKey] are taken as the loader passes them, no
 * file says what the request does with them (the loader checks the account itself afterwards).
 */
@Suppress("UNUSED_PARAMETER")
internal suspend fun requestSubtitles(
    context: Context,
    uri: String,
    identity: RequestIdentity,
    account: RayAccount?,
    accountKey: String,
    language: String,
    sourceKey: String,
    translate: Boolean,
    localAudio: VideoSourceRequest,
    onProgress: suspend (SubtitleProgress) -> Unit,
): CloudSubtitleResult = withContext(Dispatchers.IO) {
    val track = localAudio.audioSelection?.let { CloudAudioTrack(it.fingerprint()) }
    CloudSubtitleFetcher(
        identity, context, language, translate, sourceKey, CloudMediaSource(localAudio.url, track), uri,
        "video/*", uri, onProgress, "cloud",
    ).run(this)
}

/**
 * CloudSubtitleLoader's progress report (R8's suspend lambda: its continuation last, null): each
 * report goes through the first commit's CloudSubtitleStatusSync, which takes the same sixteen
 * values in this order with the report fourth, and drops it once the request or account changed.
 */
@Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
class CloudProgressCallback(
    private val requestId: String,
    private val repository: RayApiClient,
    private val accountId: String,
    private val languageName: String,
    private val activeRequestState: MutableState<String?>,
    private val item: MediaItem,
    private val jobStatusState: MutableState<RayRemoteSubtitleJob?>,
    private val messageState: MutableState<String?>,
    private val uploadPercentState: MutableState<*>,
    private val jobIdState: MutableState<*>,
    private val trackChoiceState: MutableState<*>,
    private val statusTextState: MutableState<*>,
    private val uploadProgressState: MutableState<*>,
    private val retryGenerationState: MutableState<*>,
    private val uploadingState: MutableState<*>,
    private val sessionState: MutableState<*>,
    continuation: kotlin.coroutines.Continuation<*>?,
) : suspend (SubtitleProgress) -> Unit {
    override suspend fun invoke(progress: SubtitleProgress) = coroutineScope(
        CloudSubtitleStatusSync(
            requestId, repository, accountId, progress, languageName, activeRequestState as MutableState<String>,
            item, jobStatusState, messageState, uploadPercentState as MutableState<Any?>,
            jobIdState as MutableState<Any?>, trackChoiceState as MutableState<Any?>,
            statusTextState as MutableState<Any?>, uploadProgressState as MutableState<Any?>,
            retryGenerationState as MutableState<Any?>, uploadingState as MutableState<Any?>,
            sessionState as MutableState<Any?>,
        )
    )
}

/** The compiled setter of the screen's subtitle-attached state (a `var ... by mutableStateOf`). */
fun setSubtitleAttached(state: MutableState<Boolean>, attached: Boolean) {
    state.value = attached
}

/** The cloud job whose subtitles are attached, with the audio track and account it was made for. */
class CloudJobBinding(val trackKey: String, val accountKey: String, val jobId: String)
