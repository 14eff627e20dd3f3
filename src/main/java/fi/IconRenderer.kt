/*
 * Renders one media item as a playback screen and keeps its subtitle and stream state in
 * remembered mutable states, which are passed by reference to the helper functions that read and
 * write them. Effects keyed on the item, the settings, the language, the audio track and the
 * stream request start and restart those helpers: loading the recording host, following the
 * subtitle pipeline, running SubtitleStartup and clearing status messages. When the item is not
 * selected, the function works out one playback URL from the live pipeline, the stream or the
 * direct URL and hands it, together with callbacks, to ImportCounts.renderVideoPlayer. It also
 * shows the channel picker, then returns early. When the item is selected, it draws a column with
 * a header, a 16:9 player box, a subtitle panel and error actions.
 */
package fi

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import app.media2.*
import app.media2.AppUtils.showChannelPicker
import java.io.File
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flow

/**
 * Shows one video with its playback source and subtitle state. When not selected the detail
 * content is shown; when selected a full view with the player is shown.
 */
@Composable
fun renderVideoItem(
    item: MediaItem,
    selected: Boolean,
    repository: SubtitleRepository,
    ignoreSuppression: Boolean = false,
    localFile: File? = null,
    onClose: () -> Unit
) {
    // The store supplies the playback events for the controller and both the emitted and the
    // current settings used below.
    val store = repository.store
    // A blank URL, for example one made only of spaces, counts as absent; that one null then sets
    // playerError, hides sourceLabel and removes the player and subtitle panel in the selected
    // view.
    val directUrl: String? = if (item.directUrl.isBlank()) null else item.directUrl
    val sourceLabel = if (directUrl != null) "Direct playback" else null
    val playerError = if (directUrl == null) "This video does not have a playable source." else null
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Keyed on context, so one store and one cache survive recompositions and are rebuilt only
    // when the context changes.
    val contentLanguageStore = remember(context) { ContentLanguageStore(context) }
    val subtitleCache = remember(context) { SubtitleCache(context) }
    val navigateAction = LocalNavigateAction.current
    val controller = rememberPlaybackController(store.playbackEvents())

    // States keyed on item.id keep their value while the same id is shown, whereas states keyed on
    // item reset whenever item compares unequal to the previous one.
    val outcomeState = remember(item.id) { mutableStateOf<ItemOutcome?>(null) }
    val subtitleFileState = remember(item) { mutableStateOf<String?>(null) }
    val translationFileState = remember(item) { mutableStateOf<String?>(null) }
    val pipelineState = remember(item) { mutableStateOf<SubtitlePipeline?>(null) }
    // A state flow is collected only while a pipeline exists, so liveState stays null when there
    // is no pipeline.
    val activeSession = pipelineState.value
    val liveState = activeSession?.state?.collectAsState()?.value

    val lastPipelineState = remember(item.id) { mutableStateOf<PipelineState?>(null) }
    val recordingHostState = remember(item) { mutableStateOf<RecordingHost?>(null) }
    // The stream state comes from the recording host; it is null until loadRecordingHost fills
    // recordingHostState.
    val host = readRecordingHost(recordingHostState)
    val stream = host?.state?.collectAsState()?.value

    val statusMessageState = remember(item.id) { mutableStateOf<String?>(null) }
    val audioTrackState = remember(item) { mutableStateOf<AudioTrack2?>(null) }
    val detectedLanguageState = remember(item) { mutableStateOf<String?>(null) }
    val noticeState = remember(item) { mutableStateOf<String?>(null) }
    val isLoadingState = remember(item) { mutableStateOf(false) }
    val loadJobState = remember(item) { mutableStateOf<Job?>(null) }
    val pendingChannelState = remember(item) { mutableStateOf<String?>(null) }
    val showChannelPickerState = remember(item) { mutableStateOf(false) }
    val playerEventState = remember(item) { mutableStateOf<String?>(null) }

    // Remembered per repository so recomposition does not build a new flow and restart collection;
    // distinctUntilChanged drops repeated equal settings, and collectAsState starts from
    // store.currentSettings() until the first emission.
    val settingsFlow = remember(repository) { flow(store::emitSettings).distinctUntilChanged() }
    val settingsState = settingsFlow.collectAsState(store.currentSettings())
    val language = SubtitleRepository.preferredLanguage(repository)
    val settings = settingsState.value
    // Reruns whenever the settings or the preferred language change, cancelling the previous run.
    LaunchedEffect(settings, language) {
        applyLanguageChange(language, outcomeState, noticeState, subtitleFileState)
    }
    LaunchedEffect(item.id) {
        loadRecordingHost(item, recordingHostState, context)
    }
    // DisposableEffect must return a DisposableEffectResult, so the DisposeAction built from these
    // states is what runs when item.id changes or the composable leaves composition.
    DisposableEffect(item.id) {
        app.dispatch2.DisposeAction(3, pipelineState, recordingHostState, loadJobState)
    }
    // Restarts on each new pipeline state or language, so followPipelineState always sees the
    // latest liveState.
    LaunchedEffect(liveState, language) {
        followPipelineState(
            liveState, repository, item, scope, noticeState, pipelineState, lastPipelineState,
            outcomeState, subtitleFileState, recordingHostState,
        )
    }
    val currentSettings = settingsState.value
    val audioTrack = readAudioTrack(audioTrackState)
    // Any key change cancels the running load and starts a new one; for example, picking another
    // audio track changes audioTrack?.id and relaunches SubtitleStartup with the new track.
    LaunchedEffect(
        item.id,
        item.durationMs,
        language,
        currentSettings?.language,
        audioTrack?.id,
        ignoreSuppression,
        localFile?.absolutePath,
    ) {
        // The load is SubtitleStartup's: its third slot is the signed-in account's key.
        SubtitleStartup(
            repository, item, repository.currentAccountKey(), ignoreSuppression, contentLanguageStore, audioTrackState,
            settingsState, isLoadingState, outcomeState, loadJobState, pipelineState, subtitleCache,
            localFile, noticeState, detectedLanguageState, translationFileState, subtitleFileState,
            selected, navigateAction, controller, directUrl, scope, playerEventState, lastPipelineState,
            stream, context, statusMessageState, recordingHostState,
        ).invoke()
    }
    // Keyed on the request id, so only a new stream request restarts tracking; a null stream gives
    // a null key.
    LaunchedEffect(stream?.requestId) {
        trackStreamRequest(stream, statusMessageState)
    }
    // Restarts on every new status message, so clearStatusMessage always works on the message
    // currently shown.
    LaunchedEffect(statusMessageState.value) {
        clearStatusMessage(statusMessageState)
    }

    if (!selected) {
        // Without a live pipeline, the last state recorded in lastPipelineState is shown instead.
        val displayedState = liveState ?: readPipelineState(lastPipelineState)
        // A pipeline counts as active when one exists and its status is neither Off nor Failed; a
        // pipeline whose state flow has no value yet also counts, because a null status is not in
        // the list.
        val pipelineActive = pipelineState.value != null &&
            liveState?.status !in listOf(PipelineStatus.Off, PipelineStatus.Failed)
        val liveUrl = liveState?.url
        // Example with a streamSource and an inactive pipeline: stream Ready gives stream.url,
        // DirectFallback gives directUrl, and any other status or a null stream gives null. An
        // active pipeline with a non-blank URL always wins; without a streamSource, the fallback
        // is directUrl.
        val playbackUrl: String? = if (pipelineActive && liveUrl != null && !liveUrl.isBlank()) {
            liveState.url
        } else if (item.streamSource != null) {
            if (pipelineActive) {
                null
            } else if (stream?.status == StreamStatus.Ready) {
                stream.url
            } else if (stream?.status != StreamStatus.DirectFallback) {
                null
            } else {
                directUrl
            }
        } else {
            directUrl
        }
        // Preparing means a pipeline exists, has no URL yet and is not Off or Failed.
        val isPreparing = pipelineState.value != null && liveState?.url == null &&
            liveState?.status !in listOf(PipelineStatus.Off, PipelineStatus.Failed)
        // Pipeline options go only to an active pipeline; otherwise applyPipelineOption receives
        // null.
        val activePipeline = if (pipelineActive) pipelineState.value else null
        val subtitleFile = subtitleFileState.value
        val translationFile = translationFileState.value
        val outcome = outcomeState.value
        // With ignoreSuppression set, the store is not consulted and the item is never shown as
        // suppressed.
        val isSuppressed = !ignoreSuppression && contentLanguageStore.isSuppressed(item.id)
        val detectedLanguage = readString(detectedLanguageState)
        val notice = readText(noticeState)
        // Live pipeline values take precedence over the stream's values for both the audio track
        // and the position.
        val shownAudioTrack = liveState?.audioTrack ?: stream?.audioTrack
        val position = liveState?.positionMs ?: stream?.positionMs
        // True when the item has a stream source but no URL could be resolved above, so the view
        // waits instead of playing.
        val awaitingStream = item.streamSource != null && playbackUrl == null
        val isBuffering = stream?.isBuffering == true
        val canRetry = stream?.canRetry == true
        val statusMessage = statusMessageState.value
        // VideoDetailContent in its compiled form (ImportCounts.renderVideoPlayer), whose restart
        // is VideoPlayerContent.
        ImportCounts.renderVideoPlayer(
            item,
            playbackUrl,
            subtitleFile,
            translationFile,
            outcome,
            isSuppressed,
            detectedLanguage,
            notice,
            shownAudioTrack,
            { track ->
                selectAudioTrack(item, audioTrackState, subtitleFileState, outcomeState, detectedLanguageState, track)
            },
            displayedState,
            position,
            isPreparing,
            repository,
            awaitingStream,
            playerError,
            { choice ->
                startSubtitles(
                    contentLanguageStore, repository, item, navigateAction, controller, directUrl, scope,
                    selected, playerEventState, audioTrackState, outcomeState, loadJobState, subtitleFileState,
                    detectedLanguageState, noticeState, isLoadingState, lastPipelineState, stream, context,
                    pipelineState, statusMessageState, recordingHostState, subtitleCache, translationFileState,
                    choice,
                )
            },
            { channel ->
                pendingChannelState.value = channel
                // The chosen channel is held in pendingChannelState until the picker below
                // returns, and setting the flag shows that picker on the next recomposition.
                showChannelPickerState.value = true
            },
            {
                // Stopping clears the pipeline through the shared states, which sets
                // pipelineActive to false in the next recomposition and sends playbackUrl back to
                // the stream or the direct URL.
                stopSubtitles(
                    contentLanguageStore, item, scope, pipelineState, lastPipelineState, outcomeState,
                    subtitleFileState, recordingHostState,
                )
            },
            isBuffering,
            canRetry,
            statusMessage,
            { retryStream(scope, stream, recordingHostState, statusMessageState) },
            { first, second -> updatePipeline(pipelineState, first, second) },
            { option -> applyPipelineOption(activePipeline, option) },
            onClose,
            currentComposer, 0, 0, 0,
        )
        // The picker stays open while the flag is true; dismissing it clears both the flag and the
        // pending channel, and a selection goes to onChannelChosen with the same states.
        if (readBoolean(showChannelPickerState)) {
            showChannelPicker(
                onDismiss = {
                    showChannelPickerState.value = false
                    pendingChannelState.value = null
                },
                onSelect = { choice ->
                    onChannelChosen(
                        item, directUrl, repository, scope, pendingChannelState, showChannelPickerState,
                        outcomeState, loadJobState, detectedLanguageState, noticeState, subtitleFileState,
                        isLoadingState, context, contentLanguageStore, audioTrackState, translationFileState,
                        choice,
                    )
                },
            )
        }
        // The early return keeps the full view below for the selected case only.
        return
    }

    val horizontalPadding = if (selected) 72 else 20
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(ScreenBackground)
            .padding(horizontal = horizontalPadding.dp, vertical = 24.dp),
        verticalArrangement = Arrangement.spacedBy(18.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = item.title,
                    color = TextPrimary,
                    fontSize = if (selected) 30.sp else 24.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                Text(
                    text = "${item.channelName} \u2022 ${item.category.label}",
                    color = TextSecondary,
                    fontSize = 14.sp,
                )
            }
            Button(
                onClick = onClose,
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = ButtonSurface, contentColor = TextPrimary),
            ) {
                Text("Close")
            }
        }
        // An aspect ratio of 1.7777778 is 16 divided by 9, so the black box keeps a 16:9 frame at
        // any width.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .aspectRatio(1.7777778f)
                .clip(RoundedCornerShape(16.dp))
                .background(Color.Black),
            contentAlignment = Alignment.Center,
        ) {
            if (directUrl != null) {
                // A missing translation file is passed as an empty string through orEmpty, while
                // the subtitle file may stay null.
                VideoPlayer(
                    directUrl,
                    subtitleFileState.value,
                    translationFileState.value.orEmpty(),
                    selected,
                    item.id,
                    { track ->
                        selectPlayerTrack(item, audioTrackState, subtitleFileState, outcomeState, detectedLanguageState, track)
                    },
                    { event -> playerEventState.value = event.message },
                )
            } else if (playerError != null) {
                Text(
                    text = playerError,
                    modifier = Modifier.padding(24.dp),
                    color = TextSecondary,
                    fontSize = 14.sp,
                )
            } else {
                CircularProgressIndicator(color = Accent)
            }
        }
        // The subtitle panel appears only with a playable direct URL; unlike the detail view's
        // callback, its start action calls startSubtitles without a choice argument.
        if (directUrl != null) {
            subtitlePanel(item, outcomeState.value, {
                startSubtitles(
                    contentLanguageStore, repository, item, navigateAction, controller, directUrl, scope,
                    selected, playerEventState, audioTrackState, outcomeState, loadJobState, subtitleFileState,
                    detectedLanguageState, noticeState, isLoadingState, lastPipelineState, stream, context,
                    pipelineState, statusMessageState, recordingHostState, subtitleCache, translationFileState,
                )
            })
        }
        if (sourceLabel != null) {
            Text(text = sourceLabel, color = TextMuted, fontSize = 13.sp)
        }
        // Without a playable source, a full-width Go back button calls the same onClose as the
        // Close button in the header.
        if (playerError != null) {
            Button(
                onClick = onClose,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                shape = RoundedCornerShape(12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Accent, contentColor = Color(0xFFFFFFFF)),
            ) {
                Text("Go back")
            }
        }
    }
}
