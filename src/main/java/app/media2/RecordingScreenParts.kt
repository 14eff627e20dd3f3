package app.media2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.ContextCompat
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Surface
import io.garronor.ray.RayScreenRecordService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.util.Locale
import kotlin.coroutines.cancellation.CancellationException

// The pieces the recordings screen (RecordingScreenKt.kt) calls: its tabs, the page loader, the
// saved-recording list row, the delete confirmation, the screen-capture entry points and its
// surfaces and colours.

/** The recordings screen's tabs, in the order the tab row shows them. */
enum class RecordingsTab(val label: String) {
    Capture("Capture"),
    Recordings("Recordings"),
}

/** What the details panel shows of a recording's Ray Cloud subtitle job. */
data class CloudJobStatus(
    val label: String,
    val progress: Int = 0,
    val finished: Boolean = false,
    val failed: Boolean = false,
    val waiting: Boolean = false,
    val cancelRequested: Boolean = false,
    val subtitleName: String? = null,
)

/**
 * The Ray Cloud identity a recording's job runs for: the signed-in [account] with its session
 * token, rebuilt when the account changes; null while signed out.
 */
@Composable
fun rememberCloudSession(account: RayActivationSession?): RequestIdentity? {
    val context = LocalContext.current
    return remember(account) {
        account?.let { RequestIdentity.current(RayStore(context.applicationContext))?.takeIf { it.account == account } }
    }
}

/**
 * Ray Cloud subtitles for the selected recording: the first commit's PlayerActionTask kind 2 (the
 * list's Create subtitles action, its ten values in this order).
 */
fun startCloudSubtitles(
    account: RayActivationSession?,
    identity: RequestIdentity?,
    jobs: MutableMap<String, CloudJobStatus>,
    policy: ProcessingPolicy,
    scope: CoroutineScope,
    selectedFile: MutableState<File?>,
    messageState: MutableState<String?>,
    context: Context,
    quality: String,
    languageCoverage: String,
) {
    PlayerActionTask(account, identity, jobs, policy, scope, selectedFile, messageState, context, quality, languageCoverage).invoke()
}

// ===== Screen capture =====

/** The Kotlin forms of the screen recorder's shared values in SharedStates. */
@Suppress("UNCHECKED_CAST")
val screenCaptureRecording: MutableState<Boolean>
    get() = SharedStates.screenCaptureRecording as MutableState<Boolean>

@Suppress("UNCHECKED_CAST")
val screenCaptureMessage: MutableState<String?>
    get() = SharedStates.screenCaptureMessage as MutableState<String?>

/** The consent result starts the recording service (ScreenRecordingEffect's result kind). */
@Suppress("UNCHECKED_CAST")
fun handleScreenCaptureResult(context: Context, messageState: MutableState<String?>, result: ActivityResult) {
    ScreenRecordingEffect(context, messageState as MutableState<String>, 1).invoke(result)
}

// ===== Microphone recordings =====

/** The ".<name>.interrupted" marker beside a microphone recording that has not been saved. */
object FileUtils {
    @JvmStatic
    fun interruptedMarker(file: File): File = File(file.parentFile, "." + file.name + ".interrupted")

    /** Sets (true) or removes (false) the marker that tells a recording did not finish. */
    @JvmStatic
    fun markInterrupted(file: File, interrupted: Boolean) {
        val marker = interruptedMarker(file)
        if (interrupted) {
            if (!marker.exists() && !marker.createNewFile()) throw IOException("Ray could not mark this recording.")
        } else {
            marker.delete()
        }
    }
}

/**
 * Stops and releases a recorder and keeps its file: true when it stopped and wrote media, whose
 * interrupted marker is then removed. A recording that holds no media is deleted with its marker.
 */
fun saveRecording(file: File?, stop: () -> Unit, release: () -> Unit): Boolean {
    val stopped = runCatching { stop() }.isSuccess
    runCatching { release() }
    if (file == null) return false
    if (stopped && file.isFile && file.length() > 0L) {
        FileUtils.markInterrupted(file, false)
        return true
    }
    if (!file.exists() || file.delete()) FileUtils.markInterrupted(file, false)
    return false
}

// ===== The recordings list =====

/** The list's names for a saved recording's fields. */
val RaySavedRecording.interrupted: Boolean get() = incomplete
val RaySavedRecording.sizeBytes: Long? get() = bytes
val RaySavedRecording.channelName: String get() = title

/** A page load's request: the reload generation it belongs to and the offset it starts at. */
class PlaybackSnapshotSource(@JvmField val position: Long, @JvmField val cursor: Long)

/** The recordings pager's names for PlaybackSnapshot's fields. */
var PlaybackSnapshot.isReady: Boolean
    get() = handled
    set(value) { handled = value }
var PlaybackSnapshot.position: Long
    get() = timestamp
    set(value) { timestamp = value }
var PlaybackSnapshot.usePlaylistMode: Boolean
    get() = active
    set(value) { active = value }

const val RECORDINGS_PAGE_SIZE = 20

/**
 * Every recording on this device, newest first: the microphone and screen captures in
 * filesDir/RayCaptures and the channel recordings in filesDir/channel-recordings (a finished one
 * by its master.m3u8). A capture still being written (activeFile, or the running screen
 * recording) is left out; one whose interrupted marker stays, or a channel recording folder
 * still marked as recording that no recorder holds, is listed as interrupted.
 */
fun listRecordings(context: Context, activeFile: File?): List<RaySavedRecording> {
    val recordings = mutableListOf<RaySavedRecording>()
    val screenFile = if (screenCaptureRecording.value) (SharedStates.screenCaptureFilePath.value as String?) else null
    val captures = File(context.filesDir, "RayCaptures").listFiles().orEmpty()
    val names = captures.map { it.name }.toSet()
    for (entry in captures) {
        val name = entry.name
        val file = when {
            RowMapper(27)(entry) as Boolean -> entry
            name.startsWith(".") && name.endsWith(".interrupted") -> {
                val original = name.removePrefix(".").removeSuffix(".interrupted")
                if (original in names) continue
                File(entry.parentFile, original)
            }
            else -> continue
        }
        if (file == activeFile || file.absolutePath == screenFile) continue
        val interrupted = FileUtils.interruptedMarker(file).exists()
        val modified = if (file.exists()) file.lastModified() else entry.lastModified()
        recordings += RaySavedRecording(file, recordingTitle(file), if (file.isFile) file.length() else null, modified, interrupted)
    }
    for (folder in File(context.filesDir, "channel-recordings").listFiles().orEmpty()) {
        if (!folder.isDirectory || !folder.name.endsWith(".rayrecording")) continue
        if (SourceRoots.isRecordingActive(folder)) continue
        val master = File(folder, "master.m3u8")
        val interrupted = File(folder, ".recording").exists() || !master.isFile
        // The folder is "<channel>-<UUID>.rayrecording"; the channel part names the recording.
        val channel = folder.name.removeSuffix(".rayrecording").replace(Regex("-[0-9a-fA-F-]{36}$"), "")
        val bytes = folder.listFiles().orEmpty().filter { it.isFile }.sumOf { it.length() }
        recordings += RaySavedRecording(master, channel, bytes, folder.lastModified(), interrupted)
    }
    return recordings.sortedWith(compareByDescending<RaySavedRecording> { it.modifiedMs }.thenBy { it.file.path })
}

/**
 * Loads the page the request asks for. A load whose generation is no longer the pager's current
 * one (a reload was asked for meanwhile) is dropped, and the waiting reload starts instead; a
 * screen that is gone takes nothing.
 */
internal suspend fun loadRecordingsPage(
    request: PlaybackSnapshotSource,
    fr: PlaybackSnapshot,
    scope: CoroutineScope,
    context: Context,
    audioFileState: MutableState<File?>,
    recordingsState: MutableState<List<SavedRecording>>,
    cursorState: MutableState<Long?>,
    selectedFileState: MutableState<File?>,
    messageState: MutableState<String?>,
    loadingState: MutableState<Boolean>,
) {
    val activeFile = audioFileState.value
    val loaded = try {
        Result.success(withContext(Dispatchers.IO) { listRecordings(context, activeFile) })
    } catch (cancelled: CancellationException) {
        throw cancelled
    } catch (error: Exception) {
        Result.failure(error)
    }
    if (fr.source === request) fr.source = null
    if (fr.isReady) return
    if (request.position == fr.position) {
        loaded.onSuccess { all ->
            val start = request.cursor.toInt().coerceAtMost(all.size)
            val page = all.subList(start, minOf(all.size, start + RECORDINGS_PAGE_SIZE))
            recordingsState.value = if (request.cursor == 0L) page else (recordingsState.value + page).distinctBy { it.file }
            val next = start + page.size
            cursorState.value = if (next < all.size) next.toLong() else null
            val selected = selectedFileState.value
            if (selected != null && recordingsState.value.none { it.file == selected }) selectedFileState.value = null
        }.onFailure {
            messageState.value = "Ray could not read the recordings on this device."
        }
    }
    loadingState.value = false
    if (fr.usePlaylistMode) {
        fr.usePlaylistMode = false
        startRecordingTimer(
            scope, fr, cursorState, loadingState, context, audioFileState, recordingsState, selectedFileState, messageState, false
        )
    }
}

/** Deletes a recording: a capture with its marker, a channel recording with its whole folder. */
@Throws(IOException::class)
fun deleteRecordingFiles(file: File) {
    val folder = file.parentFile
    if (folder != null && folder.name.endsWith(".rayrecording")) {
        if (SourceRoots.isRecordingActive(folder)) throw IOException("This channel is still being recorded.")
        folder.listFiles().orEmpty().forEach { if (!it.delete() && it.exists()) throw IOException("Ray could not delete ${it.name}.") }
        if (!folder.delete() && folder.exists()) throw IOException("Ray could not delete this recording.")
        return
    }
    if (!file.delete() && file.exists()) throw IOException("Ray could not delete this recording.")
    FileUtils.markInterrupted(file, false)
}

/**
 * One saved recording in the list: its kind icon, title (a channel recording's channel) and
 * details (interrupted, or kind and size). Focus or a click selects it; a click on the selected
 * row plays it.
 */
@Composable
fun recordingListItem(recording: SavedRecording, selected: Boolean, onSelect: () -> Unit, onPlay: () -> Unit) {
    val file = recording.file
    focusSurface(
        onClick = { if (selected) onPlay() else onSelect() },
        modifier = Modifier.fillMaxWidth().height(64.dp).onFocusChanged { if (it.isFocused) onSelect() },
        shape = RoundedCornerShape(12.dp),
        containerColor = if (selected) Color(if (isDarkTheme) 0xFF252525 else 0xFFE6E9EE) else panelColor(),
        focusedContainerColor = Color(if (isDarkTheme) 0xFF2C2D2E else 0xFFE6E9EE),
        focusedScale = 1.02f,
    ) {
        // The row (icon, title, kind and size) is PlayerContentLambda3 kind 16.
        Box { PlayerContentLambda3(16, file, recording).invoke(this, currentComposer, 0) }
    }
}

/** Plays a recording in the phone player (the television's when isTelevision is set). */
@Composable
fun recordingPlayer(item: MediaItem, isTelevision: Boolean, repository: SubtitleRepository2, onClose: () -> Unit) {
    PlayerViews.MiniPlayer(item, isTelevision, repository, onClose = onClose)
}

// ===== Surfaces, tabs and colours =====

val ScreenHorizontalPadding: Dp = 48.dp
val HeaderVerticalPadding: Dp = 6.dp

fun primaryTextColor(): Color = SyncUtils.textColor()
fun secondaryTextColor(): Color = SyncUtils.secondaryTextColor()
fun panelColor(): Color = SyncUtils.surfaceColor()
fun trackColor(): Color = if (isDarkTheme) Color.White.copy(alpha = 0.16f) else Color.Black.copy(alpha = 0.12f)

/** A localized template whose {name} placeholders take the given values. */
@Composable
fun localizedTemplate(format: String, vararg args: Pair<String, Any?>): String =
    localizeFormat(format, *args.map { it.first to it.second.toString() }.toTypedArray())

/**
 * A focusable, clickable TV surface: its container colour, scale and (when given) red border
 * follow the focus; Color.Unspecified content takes the theme's text colour.
 */
@Composable
fun focusSurface(
    onClick: () -> Unit,
    modifier: Modifier,
    shape: Shape,
    containerColor: Color,
    focusedContainerColor: Color,
    focusedScale: Float,
    contentColor: Color = Color.Unspecified,
    borderColor: Color? = null,
    content: @Composable () -> Unit,
) {
    val textColor = if (contentColor == Color.Unspecified) primaryTextColor() else contentColor
    Surface(
        onClick = onClick,
        modifier = modifier,
        shape = ClickableSurfaceDefaults.shape(shape),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = containerColor,
            contentColor = textColor,
            focusedContainerColor = focusedContainerColor,
        ),
        scale = ClickableSurfaceDefaults.scale(focusedScale = focusedScale),
        border = if (borderColor == null) ClickableSurfaceDefaults.border() else ClickableSurfaceDefaults.border(
            border = Border(androidx.compose.foundation.BorderStroke(2.dp, borderColor), shape = shape),
        ),
    ) {
        CompositionLocalProvider(LocalContentColor provides textColor) {
            Box(Modifier.padding(horizontal = 14.dp, vertical = 10.dp), contentAlignment = Alignment.CenterStart) { content() }
        }
    }
}

/** The back button at the top left of a screen. */
@Composable
fun backButton(onClick: () -> Unit) {
    focusSurface(
        onClick = onClick,
        modifier = Modifier.size(46.dp).semantics { contentDescription = "Back" },
        shape = RoundedCornerShape(12.dp),
        containerColor = Color(if (isDarkTheme) 0xFF252525 else 0xFFF1F2F5),
        focusedContainerColor = Color(if (isDarkTheme) 0xFF303030 else 0xFFE6E9EE),
        focusedScale = 1.05f,
    ) {
        Text("\u2039", fontSize = 24.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * The screen's tabs; the selected one holds the focus requester, and Back from the row goes to
 * onBack.
 */
@Composable
fun captureTabRow(
    labels: List<String>,
    selectedIndex: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier,
    focusRequester: FocusRequester,
    onBack: () -> Unit,
) {
    Row(
        modifier = modifier.onPreviewKeyEvent { event ->
            if (event.type == KeyEventType.KeyUp && (event.key == Key.Back || event.key == Key.Escape)) {
                onBack()
                true
            } else false
        },
        horizontalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        labels.forEachIndexed { index, label ->
            val selected = index == selectedIndex
            focusSurface(
                onClick = { onSelect(index) },
                modifier = Modifier.width(170.dp).height(44.dp)
                    .then(if (selected) Modifier.withFocusRequester(focusRequester) else Modifier),
                shape = RoundedCornerShape(22.dp),
                containerColor = if (selected) primaryTextColor() else Color(if (isDarkTheme) 0xFF1D1E1E else 0xFFEFF2F6),
                focusedContainerColor = if (selected) primaryTextColor() else Color(if (isDarkTheme) 0xFF2C2D2E else 0xFFE6E9EE),
                focusedScale = 1.04f,
                contentColor = if (selected) Color(if (isDarkTheme) 0xFF111111 else 0xFFFFFFFF) else Color.Unspecified,
            ) {
                Text(localizedText(label), fontSize = 15.sp, fontWeight = FontWeight.Medium)
            }
        }
    }
}
