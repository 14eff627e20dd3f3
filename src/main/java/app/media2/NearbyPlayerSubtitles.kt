package app.media2

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

// The player's Nearby Ray PC subtitles: the PC chosen in the settings, the job that
// NearbySubtitlesAction2 launches (SourceImportCoroutine), and the player's side of it.

/** The PC chosen in the settings' Nearby Ray PC row (SettingsScreen); the player's Nearby subtitles go to it. */
object NearbyPcChoice {
    val pc: MutableState<RayWorker?> = mutableStateOf(null)
}

/** The key of the signed-in account, in the static form NearbySubtitlesAction2 calls. */
fun RayApiClient.Companion.currentAccountKey(client: RayApiClient): String = client.currentAccountKey()

/**
 * The Nearby subtitle job NearbySubtitlesAction2 launches for [node]: connects (the PC approves a
 * new device: [outcome] asks for it), has RemoteSubtitleJob send the audio of [source] and make
 * the SRT in the language chosen for [item] ([languages]), and publishes each step in [outcome]
 * (Transcribing), then the finished SRT (CompletedSubtitleJob) or the failure (PlaybackFailure).
 * [progress] follows the share done (0 to 1) and [worker] holds the PC while it works; [pending]
 * keeps the finished SRT until the player has taken it. Cancelling it cancels the job on the PC.
 */
internal class SourceImportCoroutine private constructor(private val kind: Int, private val values: Array<Any?>) : suspend (CoroutineScope) -> Unit {
    constructor(
        context: Context,
        node: MediaItem2,
        languages: ContentLanguageStore,
        source: String,
        item: MediaItem,
        client: RayApiClient,
        track: AudioTrackSelection,
        outcome: MutableState<Any?>,
        progress: MutableState<Any?>,
        worker: MutableState<Any?>,
        pending: MutableState<Any?>,
    ) : this(0, arrayOf(context, node, languages, source, item, client, track, outcome, progress, worker, pending))

    /**
     * Kind 1, RayNetworkLaunchAction's browse of a saved network [folder]: its connection is read
     * back and its root opens in the network folder dialog's browser ([settings], [selected],
     * [path], [name], [draft]; [saved] leaves the saved folders' list); a failure shows in [error],
     * and [busy] clears as it ends.
     */
    constructor(
        repository: NetworkSourceRepository,
        folder: ItemValue,
        listState: androidx.compose.foundation.lazy.LazyListState,
        settings: MutableState<Any?>,
        selected: MutableState<Any?>,
        path: MutableState<Any?>,
        name: MutableState<Any?>,
        draft: MutableState<Any?>,
        saved: MutableState<Any?>,
        error: MutableState<Any?>,
        busy: MutableState<Any?>,
        completion: kotlin.coroutines.Continuation<*>?,
    ) : this(1, arrayOf(repository, folder, listState, settings, selected, path, name, draft, saved, error, busy))

    /**
     * Kind 9, the recordings screen's Delete (AuthFlowAction's last kind launches it): [file] and
     * its recording folder are deleted on the IO threads, [busy] clears, the confirmation
     * ([pendingDelete]) closes, the outcome shows in [message] and the list is read again from the
     * start. The kind is the caller's last argument.
     */
    constructor(
        store: PlaybackSnapshot,
        scope: CoroutineScope,
        context: Context,
        file: java.io.File,
        recordings: MutableState<Any?>,
        message: MutableState<Any?>,
        selected: MutableState<Any?>,
        busy: MutableState<Any?>,
        pendingDelete: MutableState<Any?>,
        cursor: MutableState<Any?>,
        loading: MutableState<Any?>,
        audioFile: MutableState<Any?>,
        completion: kotlin.coroutines.Continuation<*>?,
        kind: Int,
    ) : this(kind, arrayOf(store, scope, context, file, recordings, message, selected, busy, pendingDelete, cursor, loading, audioFile))

    private val context get() = values[0] as Context
    private val node get() = values[1] as MediaItem2
    private val languages get() = values[2] as ContentLanguageStore
    private val source get() = values[3] as String
    private val item get() = values[4] as MediaItem
    private val client get() = values[5] as RayApiClient
    private val track get() = values[6] as AudioTrackSelection
    @Suppress("UNCHECKED_CAST") private val outcome get() = values[7] as MutableState<Any?>
    @Suppress("UNCHECKED_CAST") private val progress get() = values[8] as MutableState<Any?>
    @Suppress("UNCHECKED_CAST") private val worker get() = values[9] as MutableState<Any?>
    @Suppress("UNCHECKED_CAST") private val pending get() = values[10] as MutableState<Any?>

    override suspend fun invoke(scope: CoroutineScope) = when (kind) {
        1 -> browse()
        9 -> deleteRecording()
        else -> subtitles()
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun deleteRecording() {
        val file = values[3] as java.io.File
        fun state(index: Int) = values[index] as MutableState<Any?>
        val deleted = runCatching { withContext(Dispatchers.IO) { deleteRecordingFiles(file) } }
        state(7).value = false
        state(8).value = null
        val selected = state(6)
        state(5).value = if (deleted.isSuccess) {
            if (selected.value == file) selected.value = null
            "Recording deleted."
        } else {
            deleted.exceptionOrNull()?.message ?: "Ray could not delete this recording."
        }
        startRecordingTimer(
            values[1] as CoroutineScope, values[0] as PlaybackSnapshot, state(9) as MutableState<Long?>,
            state(10) as MutableState<Boolean>, values[2] as Context, state(11) as MutableState<java.io.File?>,
            state(4) as MutableState<List<SavedRecording>>, selected as MutableState<java.io.File?>, state(5) as MutableState<String?>, false,
        )
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun browse() {
        val repository = values[0] as NetworkSourceRepository
        val folder = values[1] as ItemValue
        fun state(index: Int) = values[index] as MutableState<Any?>
        try {
            state(3).value = withContext(Dispatchers.IO) { SavedFolderStore(repository.appContext).loadConnection(folder.id) }
            state(4).value = folder
            state(5).value = ""
            state(7).value = ""
            state(6).value = folder.name
            state(8).value = false
            (values[2] as androidx.compose.foundation.lazy.LazyListState).scrollToItem(0)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            state(9).value = MediaUtils.errorMessageFor(e)
        } finally {
            state(10).value = false
        }
    }

    private suspend fun subtitles() {
        worker.value = node
        try {
            val srt = withContext(Dispatchers.IO) {
                val peer = NearbyConnectContinuation().connectNearby(NearbyClient(context), node) {
                    outcome.value = Transcribing(0f, "nearby", "Approve this device on ${node.name}", true, false, false, null)
                }
                RemoteSubtitleJob(
                    context, peer, source, NearbyAudioPreparer(), languages.getLanguageFor(item.id)?.code,
                    client.store.preferAutoSetting(), client.store.languageTier(),
                ) { step, share ->
                    progress.value = share
                    outcome.value = Transcribing(share, "nearby", step)
                }.run()
            }
            val done = CompletedSubtitleJob(srt, Regex("-->").findAll(srt.readText()).count(), "nearby")
            pending.value = done
            outcome.value = done
        } catch (failure: Exception) {
            if (failure is CancellationException) throw failure
            outcome.value = PlaybackFailure(failure.message ?: "The Nearby Ray PC could not create subtitles.")
        } finally {
            worker.value = null
        }
    }
}

/**
 * The Subtitles panel's Nearby Ray PC entry of the player: [start] hands the PC chosen in the
 * settings to NearbySubtitlesAction2 with the playing video's selected audio track. The job runs in
 * the player's [scope], so leaving the player cancels it (and RemoteSubtitleJob the job on the PC).
 */
internal class NearbyPlayerSubtitles(
    context: Context,
    private val player: ExoPlayer,
    private val media: MediaItem,
    session: RayApiClient,
    scope: CoroutineScope,
    private val statusMessage: MutableState<String?>,
) {
    private val audioTrack = mutableStateOf<AudioTrackSelection?>(null)
    private val loading = mutableStateOf<Boolean?>(null)
    val outcome = mutableStateOf<Any?>(null)
    private val job = mutableStateOf<Job?>(null)
    private val fingerprint = mutableStateOf<String?>(null)
    private val accountKey = mutableStateOf<String?>(null)
    val pending = mutableStateOf<Any?>(null)
    private val connecting = mutableStateOf<Boolean?>(null)
    private val progress = mutableStateOf<Any?>(null)
    private val worker = mutableStateOf<Any?>(null)
    private val action = NearbySubtitlesAction2(
        media, null, session, scope, audioTrack, loading, outcome, job, fingerprint, accountKey, pending,
        connecting, context, ContentLanguageStore(context), progress, worker,
    )

    fun start() {
        val pc = NearbyPcChoice.pc.value
        if (pc == null) {
            statusMessage.value = "Choose a Nearby Ray PC in Settings, Subtitles."
            return
        }
        // NearbySubtitlesAction builds the request (the playing audio track) and hands it on.
        NearbySubtitlesAction(
            { track ->
                audioTrack.value = track
                loading.value = true
                action(pc)
            },
            player, media, media.id, media.title, accountKey.value.orEmpty(),
            worker, connecting, progress, outcome, job, pending, loading,
        ).invoke()
    }

}

/**
 * The player's Nearby subtitles for [media]: each step and a failure show in [statusMessage]; the
 * returned SRT is added to the video as a sidecar text track (as the cloud job's is) and selected.
 */
@Composable
internal fun rememberNearbySubtitles(
    context: Context,
    player: ExoPlayer,
    media: MediaItem,
    session: RayApiClient,
    scope: CoroutineScope,
    statusMessage: MutableState<String?>,
): NearbyPlayerSubtitles {
    val nearby = remember(player) { NearbyPlayerSubtitles(context, player, media, session, scope, statusMessage) }
    LaunchedEffect(nearby) {
        snapshotFlow { nearby.outcome.value }.collect { outcome ->
            when (outcome) {
                is Transcribing -> statusMessage.value = outcome.stage
                is Failed -> statusMessage.value = outcome.message
                is CompletedSubtitleJob -> if (nearby.pending.value === outcome) {
                    nearby.pending.value = null
                    val language = ContentLanguageStore(context).getLanguageFor(media.id)?.code
                    if (!selectGeneratedSubtitle(player, outcome.srtFile, language, "Nearby Ray PC")) return@collect
                    statusMessage.value = null
                }
            }
        }
    }
    return nearby
}
