/*
 * Builds the Capture screen in Compose: a header, a tab row that switches between starting a
 * screen or microphone capture and browsing saved recordings, and dialogs that play or delete one
 * file. recordingsScreen keeps all screen state in remembered holders and passes the holders
 * themselves to plain functions. That lets startRecordingTimer and toggleAudioRecording write
 * results straight back into the state the composables read. Tab changes, screen-capture changes,
 * stopping a microphone capture and the Refresh and Load more buttons all go through
 * startRecordingTimer. Its bookkeeping on fr decides whether a new page load is launched. The
 * remaining composables are stateless pieces fed from those holders, and recordingTitle turns
 * capture file names into display titles.
 */
@file:JvmName("RecordingScreenKt")

package app.media2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.MediaRecorder
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ScreenShare
import androidx.compose.material.icons.filled.Cloud
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.core.content.ContextCompat
import io.garronor.ray.RayAndroidApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import app.media2.ItemOrigin as SourceKind
import app.media2.MediaItem as LibraryItem
import app.media2.PlaybackSnapshotSource as PlaybackState

/**
 * Owns every piece of screen state and hands the holders, not their values, to the helper
 * functions so those can write results back. The Capture tab starts screen or microphone captures,
 * and the Recordings tab lists saved files with paging. Two dialogs play or delete a file while
 * playingFile or pendingDeleteFile is non-null.
 */
@Composable
fun recordingsScreen(
    processingPolicy: ProcessingPolicy,
    subtitleCloudQuality: String,
    subtitleLanguageCoverage: String,
    accountCredentials: RayActivationSession?,
    onOpenSettings: () -> Unit,
    onBack: () -> Unit,
    subtitleRepository: SubtitleRepository2?
) {
    val context = LocalContext.current

    // Page loads and cloud jobs are launched in this composition-bound scope, and
    // startRecordingTimer checks scope.isActive before launching.
    val scope = rememberCoroutineScope()
    // The session built from the account credentials is used here only by startCloudSubtitles.
    val cloudSession = rememberCloudSession(accountCredentials)
    val tabFocusRequester = rememberFocusRequester()

    // ===== Screen state =====
    val selectedTab = remember { mutableStateOf(RecordingsTab.Capture) }
    // Starts empty, so the Recordings tab shows its empty card until a load writes a list here.
    val recordings = remember { mutableStateOf(emptyList<SavedRecording>()) }
    // Cursor for the next page: null hides Load more and makes a load-more request return early,
    // while a reload always starts from 0.
    val cursorState = remember { mutableStateOf<Long?>(null) }
    val loadingState = remember { mutableStateOf(false) }
    // Paging bookkeeping whose isReady, position, source and usePlaylistMode fields
    // startRecordingTimer reads and writes; the same object also goes to the delete dialog and to
    // DisposableCleanup.
    val fr = remember {
        PlaybackSnapshot()
    }
    // The focused recording; it drives the details pane, the busy check and which file Delete
    // targets.
    val selectedFile = remember { mutableStateOf<File?>(null) }
    // Non-null opens the player dialog; dismissing the dialog sets it back to null.
    val playingFile = remember { mutableStateOf<File?>(null) }
    // Non-null opens the delete confirmation for that file; dismissing is ignored while
    // deletingState is true.
    val pendingDeleteFile = remember { mutableStateOf<File?>(null) }
    val deletingState = remember { mutableStateOf(false) }

    // ===== Audio recording state =====
    val audioFileState = remember { mutableStateOf<File?>(null) }
    // Holds the live recorder only while a microphone capture runs; toggleAudioRecording stores it
    // after start() has succeeded.
    val recorderState = remember { mutableStateOf<MediaRecorder?>(null) }
    val audioRecordingState = remember { mutableStateOf(false) }
    // Seconds of the current microphone capture, reset to 0 on each successful start and
    // incremented by the effect below.
    val elapsedState = remember { mutableStateOf(0) }
    // Checked once on first composition; after that, only the audio permission launcher's answer
    // updates it.
    val permissionState = remember {
        mutableStateOf(
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) ==
                PackageManager.PERMISSION_GRANTED
        )
    }
    // Status text shared by both tabs; the capture launchers, toggleAudioRecording, page loads,
    // cloud jobs and the delete dialog all receive it.
    val messageState = remember { mutableStateOf<String?>(null) }
    // Cloud subtitle jobs keyed by a recording's absolute path; being a snapshot map, any entry
    // change recomposes the busy check and the details pane.
    val cloudJobs = remember { SnapshotStateMap<String, CloudJobStatus>() }

    // Reading this shared state here makes the screen recompose, and the reload effect below
    // rerun, when a screen capture starts or stops.
    val screenRecording = screenCaptureRecording.value
    // Keyed on context, so the feature lookup runs once per context instead of on every
    // recomposition.
    val hasMicrophone = remember(context) {
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_MICROPHONE)
    }

    // ===== Permission and capture launchers =====
    val screenCaptureLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleScreenCaptureResult(context, messageState, result)
        }
    // The notification permission's answer: DispatchLambda kind 28 asks for the capture, or says
    // why it can't from API 33 when notifications were refused.
    val screenPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            app.dispatch2.DispatchLambda(28, context, screenCaptureLauncher, messageState).invoke(granted)
        }
    // Only stores the answer and never starts recording, so after granting, the user presses the
    // Audio card again.
    val audioPermissionLauncher =
        rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            permissionState.value = granted
        }

    // Counts the seconds of an ongoing microphone recording.
    LaunchedEffect(audioRecordingState.value) {
        // A key change cancels the running loop, and the check here also ends it on the next tick;
        // after 125 ticks the Audio card reads 2:05.
        while (audioRecordingState.value) {
            delay(1000L)
            elapsedState.value = elapsedState.value + 1
        }
    }
    // Reloads the recordings when the tab or the screen recording state changes.
    LaunchedEffect(screenRecording, selectedTab.value) {
        // The false flag asks for a reload from cursor 0, which also runs once on first
        // composition.
        startRecordingTimer(
            scope, fr, cursorState, loadingState, context, audioFileState, recordings, selectedFile, messageState, false
        )
    }
    // The screen's teardown: no page load starts after it, and a running microphone recording is
    // stopped and saved, not discarded.
    DisposableEffect(Unit) { DisposableCleanup(fr, recorderState, audioFileState, audioRecordingState, 1) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Color(if (isDarkTheme) 0xFF111111 else 0xFFF6F7FA), RectangleShape)
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                // Phones take the narrower margins of their other screens.
                .then(if (LocalIsTvDevice.current) Modifier.padding(horizontal = ScreenHorizontalPadding, vertical = 30.dp) else Modifier.padding(16.dp)),
            verticalArrangement = Arrangement.spacedBy(18.dp)
        ) {
            // Both the Ray Cloud and the Settings buttons open the settings.
            captureTab(onOpenSettings, Icons.Filled.Settings, onOpenSettings, onBack)
            // Tabs are addressed by enum ordinal, so the label list, the selected index and the
            // callback agree only because all three come from RecordingsTab.values() in the same
            // order.
            captureTabRow(
                RecordingsTab.values().map { it.label },
                selectedTab.value.ordinal,
                { index -> selectedTab.value = RecordingsTab.values()[index] },
                Modifier.fillMaxWidth(),
                tabFocusRequester,
                onBack
            )
            // weight(1f) gives the tab content all the height left after the header and the tab
            // row.
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                when (selectedTab.value) {
                    RecordingsTab.Capture -> {
                        // A message from this screen takes precedence over the shared
                        // screen-capture message; when both are null, captureSourcePicker shows
                        // its capture limits panel.
                        val statusMessage = messageState.value ?: screenCaptureMessage.value
                        captureSourcePicker(
                            screenRecording,
                            audioRecordingState.value,
                            elapsedState.value,
                            hasMicrophone,
                            statusMessage,
                            onStartScreen = {
                                RecordingAction(
                                    screenRecording, context, screenPermissionLauncher,
                                    messageState as MutableState<String>, screenCaptureLauncher
                                ).invoke()
                            },
                            onStartAudio = {
                                toggleAudioRecording(
                                    hasMicrophone, audioPermissionLauncher, context, audioRecordingState, recorderState,
                                    audioFileState, scope, fr, cursorState, loadingState, recordings, selectedFile,
                                    messageState, permissionState, elapsedState
                                )
                            }
                        )
                    }
                    RecordingsTab.Recordings -> {
                        val selected = selectedFile.value
                        // Busy while a delete runs or while the selected file's cloud job is
                        // neither finished nor failed; busy hides Delete and makes the cloud
                        // button ignore presses.
                        val busy = isStateTrue(deletingState) ||
                            (selected != null &&
                                cloudJobs[selected.absolutePath]?.let { !it.finished && !it.failed } == true)
                        // onDelete only opens the confirmation for the selected file; the deletion
                        // runs in DeleteRecordingContent.
                        recordingsList(
                            recordings.value,
                            selectedFile.value,
                            cloudJobs,
                            onSelectRecording = { file -> selectedFile.value = file },
                            onStartCloudJob = {
                                startCloudSubtitles(
                                    accountCredentials, cloudSession, cloudJobs, processingPolicy, scope, selectedFile,
                                    messageState, context, subtitleCloudQuality, subtitleLanguageCoverage
                                )
                            },
                            onPlayRecording = { file -> playingFile.value = file },
                            onDelete = { pendingDeleteFile.value = selectedFile.value },
                            message = messageState.value,
                            busy = busy,
                            isLoading = loadingState.value,
                            hasMore = cursorState.value != null,
                            onLoadMore = {
                                startRecordingTimer(
                                    scope, fr, cursorState, loadingState, context, audioFileState, recordings,
                                    selectedFile, messageState, true
                                )
                            },
                            onRefresh = {
                                startRecordingTimer(
                                    scope, fr, cursorState, loadingState, context, audioFileState, recordings,
                                    selectedFile, messageState, false
                                )
                            }
                        )
                    }
                }
            }
        }
    }

    val playing = playingFile.value
    if (playing != null) {
        // Kept across recompositions unless a different repository is passed in; without one, a
        // SubtitleRepository2 is built from the application's container.
        val repository = remember(subtitleRepository) {
            subtitleRepository
                ?: SubtitleRepository2((context.applicationContext as RayAndroidApplication).appContainer())
        }
        // The item is rebuilt only when a different file is played; its id is "recording:"
        // followed by the file name, its title the list's (a channel recording's channel and time).
        val item = remember(playing) {
            LibraryItem(
                "recording:" + playing.name,
                recordings.value.firstOrNull { it.file == playing }?.title ?: recordingTitle(playing),
                "\u2014",
                "Local",
                SourceKind.Local,
                "Recording",
                playing.toURI().toString()
            )
        }
        // usePlatformDefaultWidth = false lets the player span the window instead of the
        // platform's dialog width.
        Dialog(
            onDismissRequest = { playingFile.value = null },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            recordingPlayer(item, false, repository) { playingFile.value = null }
        }
    }
    val pendingDelete = pendingDeleteFile.value
    if (pendingDelete != null) {
        // A new focus requester each time the confirmation appears, handed to the dialog content.
        val deleteFocusRequester = rememberFocusRequester()
        Dialog(
            onDismissRequest = { if (!isStateTrue(deletingState)) pendingDeleteFile.value = null },
            properties = DialogProperties(usePlatformDefaultWidth = false)
        ) {
            // Gets the same paging and list holders as startRecordingTimer, together with
            // deletingState and pendingDeleteFile.
            DeleteRecordingContent(
                deleteFocusRequester, scope, context, pendingDelete, fr, deletingState, pendingDeleteFile,
                recordings, messageState, selectedFile, cursorState, loadingState, audioFileState
            ).invoke()
        }
    }
}

/**
 * Reads the current value; when called from composition, the read subscribes the caller to later
 * changes like any State read.
 */
fun isStateTrue(m: MutableState<Boolean>): Boolean {
    return m.value
}

// Starts loading a page of recordings; without loadMore the list is reloaded from the start.
internal fun startRecordingTimer(
    scope: CoroutineScope, fr: PlaybackSnapshot,
    cursorState: MutableState<Long?>, loadingState: MutableState<Boolean>, context: Context,
    audioFileState: MutableState<File?>,
    recordingsState: MutableState<List<SavedRecording>>, selectedFileState: MutableState<File?>,
    messageState: MutableState<String?>,
    loadMore: Boolean
) {
    // A cancelled screen scope launches nothing, so no page load starts after the screen has gone.
    if (!scope.isActive) return

    // Load more continues from the stored cursor and returns at once when the cursor is null;
    // every other call restarts at 0.
    val cursor = if (loadMore) cursorState.value ?: return else 0L

    // A request is built only while fr is not ready; once it is ready, every call here launches
    // nothing.
    val request = if (!fr.isReady) {
        // A negative cursor throws IllegalArgumentException here; 0 and positive values pass.
        require(cursor >= 0L)
        if (cursor == 0L) {
            // Every reload from 0 bumps position, whether or not it launches; with position 3 and
            // no load running, position becomes 4 and the request carries (4, 0).
            fr.position++
            if (fr.source != null) {
                // A reload is requested while a load is still running.
                fr.usePlaylistMode = true
                // Nothing new launches; only the bumped position and the flag set above record
                // this reload.
                null
            } else {
                // Stored in fr.source, which later calls take as a load already in flight.
                PlaybackState(fr.position, cursor).also { fr.source = it }
            }
        } else {
            // A load-more while a page is in flight is dropped without setting any flag; cursor 40
            // with fr.source set leaves everything unchanged.
            if (fr.source != null) {
                null
            } else PlaybackState(fr.position, cursor).also {
                fr.source = it
            }
        }
    } else {
        null
    }
    if (request != null) {
        // Set before launching, so Refresh and Load more show Loading… and ignore presses right
        // away; this function never clears it.
        loadingState.value = true
        scope.launch {
            // loadRecordingsPage receives the request together with every holder it may update.
            loadRecordingsPage(
                request,
                fr,
                scope,
                context,
                audioFileState,
                recordingsState,
                cursorState,
                selectedFileState,
                messageState,
                loadingState
            )
        }
    }
}

/**
 * When a microphone capture is running, stops and saves it. Otherwise checks for a microphone, the
 * permission and 64 MiB of free space, then starts a new AAC capture under filesDir/RayCaptures.
 * Every outcome is reported through errorState, which the Capture tab shows as its status line.
 */
internal fun toggleAudioRecording(
    hasMicrophone: Boolean,
    permissionLauncher: ActivityResultLauncher<String>,
    context: Context,
    recordingState: MutableState<Boolean>,
    recorderState: MutableState<MediaRecorder?>,
    fileState: MutableState<File?>,
    scope: CoroutineScope,
    fr: PlaybackSnapshot,
    cursorState: MutableState<Long?>,
    loadingState: MutableState<Boolean>,
    recordingsState: MutableState<List<SavedRecording>>,
    selectedFileState: MutableState<File?>,
    errorState: MutableState<String?>,
    permissionState: MutableState<Boolean>,
    elapsedState: MutableState<Int>
) {
    // The stop branch comes first, so a press while recording never starts a second capture.
    if (recordingState.value) {
        val r = recorderState.value
        val file = fileState.value
        // The holders are cleared before stop() runs, so the UI and any later call see no active
        // recording whether or not saving succeeds.
        recorderState.value = null
        recordingState.value = false
        fileState.value = null

        // r may be null, in which case both lambdas do nothing; s is saveRecording's success flag,
        // which picks between the two messages below.
        val s = saveRecording(
            file,
            { r?.stop() },
            { r?.release() }
        )
        // Reloads from cursor 0 so the newly saved file appears in the list.
        startRecordingTimer(
            scope, fr, cursorState, loadingState, context, fileState, recordingsState, selectedFileState, errorState, false
        )
        errorState.value = if (s) "Audio recording saved." else "The audio recording could not be saved. Try recording for longer."
        return
    }
    // Checked before the permission, so a device without a microphone never shows the permission
    // prompt.
    if (!hasMicrophone) {
        errorState.value = "No microphone input is connected to this TV."
        return
    }
    if (!permissionState.value) {
        // Returns after asking; nothing starts until the card is pressed again with the permission
        // granted.
        permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
        return
    }

    // mkdirs' result is not checked; an existing folder returns false and is the usual case.
    val directory = File(context.filesDir, "RayCaptures").apply { mkdirs() }
    // Named from the current time in milliseconds with the capture- prefix that recordingTitle
    // parses back into a title.
    val file = File(directory, "capture-${System.currentTimeMillis()}.m4a")
    // Needs 64 MiB (67,108,864 bytes) free on the captures folder's volume; with 50 MiB free, the
    // function stops here with a message.
    val hasEnoughSpace = file.parentFile!!.usableSpace >= 64 * 1_048_576L
    if (!hasEnoughSpace) {
        errorState.value = "There is not enough free space to start recording."
        return
    }
    // MediaRecorder's Context constructor exists from API 31 (S); older releases use the
    // deprecated no-argument one.
    val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        MediaRecorder(context)
    } else {
        @Suppress("DEPRECATION") MediaRecorder()
    }
    // Set once the ".interrupted" marker next to the recording has been created.
    var markerCreated = false
    // Every step that can throw runs inside runCatching, so an exception from file creation or
    // from the recorder is routed to onFailure.
    runCatching {
        // Refuses to reuse a name: the start fails if the output file exists or if its hidden
        // marker, .capture-123.m4a.interrupted for capture-123.m4a, already exists (createNewFile
        // returns false).
        if (file.exists() || !File(file.parentFile, "." + file.name + ".interrupted").createNewFile()) {
            throw IOException("This recording filename is already in use. Try recording again.")
        }
        // From here on, a failure removes the marker this call created; before this line, an
        // existing marker is left alone.
        markerCreated = true
        // MediaRecorder needs the source, then the format, then the encoder and its settings, all
        // before setOutputFile and prepare; calling them out of order throws
        // IllegalStateException.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        // 44.1 kHz AAC at 128,000 bit/s is about 16,000 bytes a second, so the 1 GiB cap below
        // allows roughly 18.6 hours of audio.
        recorder.setAudioSamplingRate(44_100)
        recorder.setAudioEncodingBitRate(128_000)
        // Caps the file at the smaller of 1 GiB and the free space above the 64 MiB reserve: 500
        // MiB free gives 436 MiB, and 3 GiB free gives 1 GiB.
        recorder.setMaxFileSize(
            minOf(1_073_741_824L, file.parentFile!!.usableSpace - 64 * 1_048_576L)
        )
        // Both listeners receive the recorder and the same holders this function sets, so a
        // recorder event can update the screen state directly.
        recorder.setOnInfoListener(
            RecorderInfoListener(
                recorder, recorderState, recordingState, hasMicrophone, permissionLauncher, context, fileState, scope, fr,
                cursorState, loadingState, recordingsState, selectedFileState, errorState, permissionState, elapsedState
            )
        )
        recorder.setOnErrorListener(
            RecorderErrorListener2(
                recorder, recorderState, fileState, recordingState, errorState, scope, fr, cursorState, loadingState,
                context, recordingsState, selectedFileState
            )
        )
        // Set after every other setter and just before prepare() and start().
        recorder.setOutputFile(file.absolutePath)
        recorder.prepare()
        recorder.start()
    }.onSuccess {
        // The holders are filled only after start() has succeeded, so a failed start leaves the
        // screen showing no capture.
        recorderState.value = recorder
        fileState.value = file
        // Runs only on a successful start; the failure path below deals with the marker itself.
        FileUtils.markInterrupted(file, true)
        recordingState.value = true
        // Resetting here lets the timer effect, restarted by recordingState turning true, count
        // from 0:00.
        elapsedState.value = 0
        errorState.value = "Recording from the connected TV microphone."
    }.onFailure {
        // A failure in release() is swallowed so the cleanup and the message below still run.
        runCatching {
            recorder.release()
        }
        // Deletes a partial output file first, then removes the marker only if this call created
        // it and the file is gone; a file that cannot be deleted keeps its marker.
        if (markerCreated && (!file.exists() || file.delete())) {
            File(file.parentFile, "." + file.name + ".interrupted").delete()
        }
        // The duplicate-name text from the IOException above reaches the user unchanged; an
        // exception without a message falls back to this text.
        errorState.value = it.message ?: "The connected microphone could not start recording."
    }
}

// =====================================================
// Capture source selection
// =====================================================

@Composable
fun captureOptionCard(
    icon: ImageVector,
    title: String,
    subtitle: String,
    action: String,
    enabled: Boolean,
    modifier: Modifier,
    onClick: () -> Unit
) {
    // The red border appears only when enabled is true, which captureSourcePicker passes as that
    // card's recording flag; onClick fires either way.
    focusSurface(
        onClick = onClick,
        modifier = modifier.heightIn(min = 160.dp),
        shape = RoundedCornerShape(16.dp),
        containerColor = Color(if (isDarkTheme) 0xFF191919 else 0xFFFFFFFF),
        focusedContainerColor = Color(if (isDarkTheme) 0xFF1D1E1E else 0xFFEFF2F6),
        focusedScale = 1.025f,
        contentColor = Color.Unspecified,
        borderColor = if (!enabled) null else Color(0xFFFF3B32)
    ) {
        Column {
            Icon(icon, contentDescription = null)
            Text(title)
            Text(subtitle)
            Text(action)
        }
    }
}

/**
 * Shows the Screen and Audio cards side by side, each switching its subtitle and action text with
 * its recording flag. Below them comes either the status message or the fixed capture limits
 * panel. cloudJobState carries the status message that recordingsScreen chose.
 */
@Composable
fun captureSourcePicker(
    isRecording: Boolean,
    isRecordingAudio: Boolean,
    elapsedSeconds: Int,
    hasMicrophone: Boolean,
    cloudJobState: String?,
    onStartScreen: () -> Unit,
    onStartAudio: () -> Unit
) {
    // Scrolls vertically so the limits text stays reachable on short screens.
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        Text(
            localizedText("What do you want to capture?"),
            color = primaryTextColor(),
            fontSize = 23.sp,
            fontWeight = FontWeight.SemiBold
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Both cards call their handler whether recording or not; the handler decides between
            // starting and stopping.
            captureOptionCard(
                Icons.AutoMirrored.Filled.ScreenShare,
                "Screen",
                if (isRecording) "Recording display video; no internal audio"
                else "Display or app-window video; no internal audio",
                if (isRecording) "Stop recording" else "Start on this TV",
                isRecording,
                Modifier.weight(1f),
                onStartScreen
            )
            captureOptionCard(
                Icons.Filled.Mic,
                "Audio",
                when {
                    // A missing microphone outranks the recording flag in both the subtitle and
                    // the action text.
                    !hasMicrophone -> "Connect a compatible USB or Bluetooth input"
                    // Minutes and zero-padded seconds: 125 seconds reads 2:05, and 3600 reads
                    // 60:00.
                    isRecordingAudio -> "Recording \u2022 " +
                        String.format(Locale.US, "%d:%02d", elapsedSeconds / 60, elapsedSeconds % 60)
                    else -> "Record from the connected microphone"
                },
                when {
                    !hasMicrophone -> "No input"
                    isRecordingAudio -> "Stop recording"
                    else -> "Start on this TV"
                },
                isRecordingAudio,
                Modifier.weight(1f),
                onStartAudio
            )
        }
        // The message and the limits panel never show together: a non-null message replaces the
        // panel.
        if (cloudJobState != null) {
            sectionLabel(cloudJobState)
        }
        if (cloudJobState == null) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(panelColor(), RoundedCornerShape(16.dp))
                    .padding(horizontal = 18.dp, vertical = 12.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                Text(
                    localizedText("TV capture limits"),
                    color = primaryTextColor(),
                    fontSize = 17.sp,
                    fontWeight = FontWeight.Medium
                )
                Text(
                    localizedText("Consent is required per session. Screen capture records video and never internal TV or app audio. A compatible microphone may be included when connected and permitted. Protected video may appear black."),
                    modifier = Modifier.fillMaxWidth(),
                    color = secondaryTextColor(),
                    fontSize = 13.sp,
                    lineHeight = 18.sp
                )
            }
        }
    }
}

// =====================================================
// Recordings screen
// =====================================================

@Composable
fun recordingsList(
    recordings: List<SavedRecording>,
    activeFile: File?,
    cloudJobs: Map<String, CloudJobStatus>,
    onSelectRecording: (File) -> Unit,
    onStartCloudJob: () -> Unit,
    onPlayRecording: (File) -> Unit,
    onDelete: () -> Unit,
    message: String?,
    busy: Boolean,
    isLoading: Boolean,
    hasMore: Boolean,
    onLoadMore: () -> Unit,
    onRefresh: () -> Unit,
) {
    // On television the details stand beside the list; on phones, under it.
    val panes = @Composable { list: Modifier, details: Modifier ->
        Column(
            modifier = list,
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            // Header row; the Refresh button shows Loading… and ignores presses while a load is in
            // flight.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    localizedText("Recordings"),
                    color = primaryTextColor(),
                    fontSize = 23.sp,
                    fontWeight = FontWeight.SemiBold
                )
                textActionButton(
                    if (isLoading) "Loading\u2026" else "Refresh",
                    { if (!isLoading) onRefresh() },
                    Modifier.width(130.dp)
                )
            }
            if (message != null) {
                Text(localizedText(message), color = secondaryTextColor(), fontSize = 13.sp)
            }
            // With no recordings, the empty card is shown instead of the lazy list.
            if (recordings.isEmpty()) {
                emptyRecordingsState()
            } else {
                // weight(1f) gives the list the column's spare height to scroll in, leaving Load
                // more visible below it.
                LazyColumn(
                    modifier = Modifier.weight(1f),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // A row is highlighted when its file equals activeFile; selecting a row sets
                    // the focused file, and its play action opens the player.
                    items(recordings) { recording ->
                        recordingListItem(
                            recording,
                            recording.file == activeFile,
                            { onSelectRecording(recording.file) },
                            { onPlayRecording(recording.file) }
                        )
                    }
                }
            }
            // Shown only while the caller's cursor is non-null; presses are ignored while loading.
            if (hasMore) {
                textActionButton(
                    if (!isLoading) "Load more" else "Loading\u2026",
                    { if (!isLoading) onLoadMore() },
                    Modifier.fillMaxWidth()
                )
            }
        }
        Column(
            modifier = details
                .background(panelColor(), RoundedCornerShape(16.dp))
                .padding(18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            Text(
                localizedText("Recording details"),
                color = primaryTextColor(),
                fontSize = 20.sp,
                fontWeight = FontWeight.SemiBold
            )
            // The details need a focused file; without one, only the hint text shows.
            if (activeFile != null) {
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // Falls back to a title built from the file name when the focused file is not
                    // in the loaded list.
                    val selected = recordings.firstOrNull { it.file == activeFile }
                    Text(
                        selected?.title ?: recordingTitle(activeFile),
                        color = Color(if (isDarkTheme) 0xFFF5F6F8 else 0xFF0B0B0C),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium
                    )
                    val entry = recordings.firstOrNull { it.file == activeFile }
                    // An interrupted entry shows the retained-files note instead of a size; a file
                    // not in the list shows neither.
                    if (entry != null && entry.interrupted) {
                        Text(
                            localizedText("Recording was interrupted before it could be saved. You can delete its retained files to free device storage."),
                            color = if (isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
                            fontSize = 13.sp
                        )
                    } else {
                        val size = entry?.sizeBytes
                        if (size != null) {
                            // For example, 2,048,000 bytes reads 2000 KB.
                            Text(
                                localizedTemplate("Saved on this TV \u2022 {size} KB", "size" to size / 1024),
                                color = if (isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
                                fontSize = 13.sp
                            )
                        }
                    }
                    // Looked up by absolute path, the same key recordingsScreen uses to compute
                    // busy.
                    val state = cloudJobs[activeFile.absolutePath]
                    if (state != null) {
                        // A cancel request is shown as waiting, which hides the bar and, unless
                        // the job finished or failed, the percentage.
                        cloudJobRow(
                            label = state.label,
                            progress = state.progress,
                            finished = state.finished,
                            failed = state.failed,
                            waiting = state.waiting || state.cancelRequested
                        )
                        val subtitleName = state.subtitleName
                        if (subtitleName != null) {
                            Text(
                                localizedTemplate("Saved subtitles: {name}", "name" to subtitleName),
                                color = if (isDarkTheme) Color(0xFF9BA0A8) else Color(0xFF55585F),
                                fontSize = 12.sp
                            )
                        }
                    }
                }
                // Play and cloud buttons are offered unless the loaded entry is marked
                // interrupted; a file missing from the list still gets them.
                val current = recordings.firstOrNull { it.file == activeFile }
                if (current == null || !current.interrupted) {
                    iconButton({ onPlayRecording(activeFile) }, Modifier.fillMaxWidth())
                    // m3u8 playlists get no cloud subtitle button.
                    if (activeFile.extension != "m3u8") {
                        textActionButton(
                            "Create subtitles in Ray Cloud",
                            { if (!busy) onStartCloudJob() },
                            Modifier.fillMaxWidth()
                        )
                    }
                }
                // Delete is hidden rather than disabled while busy, so a running delete or an
                // active cloud job offers no delete press.
                if (!busy) {
                    destructiveButton(
                        text = "Delete",
                        onClick = onDelete,
                        modifier = Modifier.fillMaxWidth()
                    )
                }
            } else {
                Text(
                    localizedText("Focus a recording to review its real status and processing options."),
                    color = secondaryTextColor(),
                    fontSize = 14.sp,
                    lineHeight = 19.sp
                )
            }
        }
    }
    // On TV the list and details split the width 1.25 to 0.75, about 62% and 38%; on phones they
    // split the height 1 to 1.5, 40% and 60%.
    if (LocalIsTvDevice.current) {
        Row(Modifier.fillMaxSize(), Arrangement.spacedBy(18.dp)) {
            panes(Modifier.weight(1.25f).fillMaxHeight(), Modifier.weight(0.75f).fillMaxHeight())
        }
    } else {
        Column(Modifier.fillMaxSize(), Arrangement.spacedBy(18.dp)) {
            panes(Modifier.weight(1f).fillMaxWidth(), Modifier.weight(1.5f).fillMaxWidth())
        }
    }
}

/**
 * Uses the same container color focused and unfocused, so focus shows only through the 1.03 scale;
 * the dark theme uses red at 12% alpha, the light theme solid red.
 */
@Composable
fun destructiveButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier
) {
    focusSurface(
        onClick = onClick,
        modifier = modifier.height(48.dp),
        shape = RoundedCornerShape(10.dp),
        containerColor = if (isDarkTheme) Color(0xFFFF3B32).copy(alpha = 0.12f) else Color(0xFFD93630),
        focusedContainerColor = if (isDarkTheme) Color(0xFFFF3B32).copy(alpha = 0.12f) else Color(0xFFD93630),
        focusedScale = 1.03f,
        contentColor = Color.White
    ) {
        Text(text)
    }
}

/**
 * The empty recordings card drawn with the caller's composer (ActionDispatcher3's default index
 * restarts it; [onStart] is only handed on to that restart).
 */
@Suppress("UNCHECKED_CAST")
fun emptyRecordingsState(onStart: () -> Unit, composer: androidx.compose.runtime.Composer, changed: Int) {
    // The key identifies this group to the composer; the no-argument emptyRecordingsState draws
    // the card inside it.
    val restart = composer.startRestartGroup(-1580113261)
    ComposerCalls.run(restart) { emptyRecordingsState() }
    // endRestartGroup returns null when the group needs no restart; otherwise the scope gets the
    // ActionDispatcher3 lambda carrying changed and onStart.
    restart.endRestartGroup()?.updateScope(ActionDispatcher3(changed, 4, onStart) as (androidx.compose.runtime.Composer, Int) -> Unit)
}

/**
 * The card shown when the list has no recordings; it takes no input and has no action.
 */
@Composable
fun emptyRecordingsState() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(if (isDarkTheme) 0xFF191919 else 0xFFFFFFFF), RoundedCornerShape(14.dp))
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(9.dp)
    ) {
        Text(
            localizedText("No recordings yet"),
            color = Color(if (isDarkTheme) 0xFFF5F6F8 else 0xFF0B0B0C),
            fontSize = 18.sp,
            fontWeight = FontWeight.SemiBold
        )
        Text(
            localizedText("Start a screen or audio recording from the Capture tab."),
            color = Color(if (isDarkTheme) 0xFF9BA0A8 else 0xFF55585F),
            fontSize = 14.sp,
            lineHeight = 19.sp
        )
    }
}

// =====================================================
// Shared UI components
// =====================================================

@Composable
fun iconActionButton(
    icon: ImageVector,
    label: String,
    onClick: () -> Unit
) {
    // Fixed at 150 by 46 dp with the same color focused or not, so only the scale marks focus.
    focusSurface(
        onClick = onClick,
        modifier = Modifier.width(150.dp).height(46.dp),
        shape = RoundedCornerShape(11.dp),
        containerColor = if (isDarkTheme) Color(0xFF1D1E1E) else Color(0xFFEFF2F6),
        focusedContainerColor = if (isDarkTheme) Color(0xFF1D1E1E) else Color(0xFFEFF2F6),
        focusedScale = 1.03f
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, contentDescription = null)
            Text(label)
        }
    }
}

/**
 * A full-width muted strip; captureSourcePicker uses it for the status message.
 */
@Composable
fun sectionLabel(text: String) {
    Text(
        text,
        modifier = Modifier
            .fillMaxWidth()
            .background(Color(if (isDarkTheme) 0xFF1D1E1E else 0xFFEFF2F6), RoundedCornerShape(9.dp))
            .padding(horizontal = 12.dp, vertical = 6.dp),
        color = Color(if (isDarkTheme) 0xFF9BA0A8 else 0xFF55585F),
        fontSize = 13.sp,
        lineHeight = 18.sp
    )
}

/**
 * Shows a job's title, a status of Failed, Done or the percentage, a progress bar and the job's
 * label. Failed outranks finished: a job that is both reads Failed in red.
 */
@Composable
fun cloudJobRow(
    label: String,
    progress: Int,
    finished: Boolean,
    failed: Boolean,
    waiting: Boolean
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(panelColor(), RoundedCornerShape(10.dp))
            .padding(horizontal = 15.dp, vertical = 7.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text(
                "Ray Cloud job",
                modifier = Modifier.weight(1f),
                color = primaryTextColor(),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            // While waiting, the status is hidden unless the job has already failed or finished.
            if (!waiting || failed || finished) {
                Text(
                    when {
                        failed -> localizedText("Failed")
                        // Progress 37 on a job that is neither finished nor failed reads 37%.
                        !finished -> "$progress%"
                        else -> localizedText("Done")
                    },
                    color = if (failed) Color(0xFFFF3B32) else if (finished) Color(0xFF88FFC1) else secondaryTextColor(),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
        // The bar is hidden while waiting, even for a failed or finished job.
        if (!waiting) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(4.dp)
                    .background(trackColor(), RoundedCornerShape(2.dp))
            ) {
                // Clamped to 0..100 first: 150 fills the whole bar, -5 leaves it empty, and 37
                // fills 0.37 of the width.
                val fraction = progress.coerceIn(0, 100) / 100f
                // A failed job keeps a small visible sliver of the bar.
                val minimum = if (failed) 0.02f else 0f
                // A failed job at 0% draws 0.02 of the width in red, while a failed job at 37%
                // draws 0.37.
                Box(
                    modifier = Modifier
                        .fillMaxWidth(fraction.coerceAtLeast(minimum))
                        .height(4.dp)
                        .background(if (failed) Color(0xFFFF3B32) else Color.White, RoundedCornerShape(2.dp))
                )
            }
        }
        // The label is shown in every state, waiting or not.
        Text(
            localizedText(label),
            color = secondaryTextColor(),
            fontSize = 11.sp,
            lineHeight = 15.sp
        )
    }
}

/**
 * Play button whose translucent white fill rises from 20% to 32% alpha on focus; recordingsList
 * gives it the full width.
 */
@Composable
fun iconButton(
    onClick: () -> Unit,
    modifier: Modifier
) {
    focusSurface(
        onClick = onClick,
        modifier = modifier.height(48.dp),
        shape = RoundedCornerShape(10.dp),
        containerColor = Color.White.copy(alpha = 0.2f),
        focusedContainerColor = Color.White.copy(alpha = 0.32f),
        focusedScale = 1.03f,
        contentColor = Color.Unspecified
    ) {
        Icon(Icons.Filled.PlayArrow, contentDescription = null)
    }
}

/**
 * A 48 dp text button whose color, like iconActionButton's, stays the same on focus.
 */
@Composable
fun textActionButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier
) {
    focusSurface(
        onClick = onClick,
        modifier = modifier.height(48.dp),
        shape = RoundedCornerShape(10.dp),
        containerColor = if (isDarkTheme) Color(0xFF1D1E1E) else Color(0xFFEFF2F6),
        focusedContainerColor = if (isDarkTheme) Color(0xFF1D1E1E) else Color(0xFFEFF2F6),
        focusedScale = 1.03f
    ) {
        Text(text)
    }
}

/**
 * Header with the back button, the title and subtitle, and the Ray Cloud and Settings buttons.
 */
@Composable
fun captureTab(
    onOpenCloud: () -> Unit,
    settingsIcon: ImageVector,
    onOpenSettings: () -> Unit,
    onBack: () -> Unit
) {
    // On phones the two buttons go under the title, which has no room beside them.
    val isTv = LocalIsTvDevice.current
    // Declared once so both layouts draw the same two buttons in the same order.
    val actions = @Composable {
        iconActionButton(Icons.Filled.Cloud, "Ray Cloud", onOpenCloud)
        iconActionButton(settingsIcon, "Settings", onOpenSettings)
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(5.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        backButton(onClick = onBack)
        Column(
            modifier = Modifier.weight(1f).padding(vertical = HeaderVerticalPadding),
            verticalArrangement = Arrangement.spacedBy(2.dp)
        ) {
            Text(
                localizedText("Capture"),
                color = Color(if (isDarkTheme) 0xFFF5F6F8 else 0xFF0B0B0C),
                fontSize = 29.sp,
                fontWeight = FontWeight.SemiBold
            )
            Text(
                localizedText("Record screen video or connected-microphone audio"),
                color = Color(if (isDarkTheme) 0xFF9BA0A8 else 0xFF55585F),
                fontSize = 14.sp,
                lineHeight = 18.sp,
                maxLines = 2
            )
        }
        // On TV the buttons end the header row; on phones the line below puts them in a second
        // row.
        if (isTv) actions()
    }
    if (!isTv) Row(horizontalArrangement = Arrangement.spacedBy(5.dp)) { actions() }
}

/**
 * Turns capture-<millis> and commentary-<millis> names into Recording or Commentary followed by a
 * US-format month, day and 12-hour time in the default time zone. Names whose remainder is not a
 * number come back whole: notes.m4a stays notes.m4a. A bare number such as 123.m4a is still read
 * as a timestamp.
 */
fun recordingTitle(file: File): String {
    val baseName = file.nameWithoutExtension
    val commentary = baseName.startsWith("commentary-")
    // Only the matching prefix is removed, so a commentary name never has capture- stripped.
    val timestamp = baseName.removePrefix(if (commentary) "commentary-" else "capture-").toLongOrNull()
        ?: return file.name
    return "${if (commentary) "Commentary" else "Recording"} ${
        SimpleDateFormat("MMM d, h:mm a", Locale.US).format(Date(timestamp))
    }"
}
