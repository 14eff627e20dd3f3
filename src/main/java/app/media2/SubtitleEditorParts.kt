package app.media2

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.text.Cue
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * One interval of a loaded subtitle file: its start and end in microseconds and the cues shown in
 * it; [autoLine] when none of them sets its own line (the player stacks them).
 */
class SidecarInterval2(
    @JvmField val startUs: Long,
    @JvmField val endUs: Long,
    @JvmField val cues: List<Cue>,
    @JvmField val autoLine: Boolean = false,
)

/**
 * The transcript of the subtitle file at [uri], loaded by SubtitleLoader2: its bytes read through
 * SubtitleLoader with its cap, SubRip or WebVTT told apart by their text, the cues checked against
 * the loader's caps and parsed into intervals, gathered by TranscriptBuilder. A file:// address is
 * read only for the item's default subtitle ([isDefault]); an http one is read without the video's headers.
 */
internal suspend fun loadTranscript(context: Context, uri: Uri, isDefault: Boolean): TranscriptBuilder =
    SubtitleLoader2(DashSidecarTrack(uri.toString(), uri.toString(), isDefault), VideoSourceRequest(uri.toString(), emptyMap()), context).load()

/** The editor's close button: [containerColor], or [focusedContainerColor] and [focusedScale] while focused. */
@Composable
fun FocusableButton(
    onClick: () -> Unit,
    shape: Shape,
    containerColor: Color,
    focusedScale: Float,
    focusedContainerColor: Color,
    content: @Composable () -> Unit,
) {
    val interaction = remember { MutableInteractionSource() }
    val focused by interaction.collectIsFocusedAsState()
    Box(
        Modifier.scale(if (focused) focusedScale else 1f)
            .background(if (focused) focusedContainerColor else containerColor, shape)
            .clickable(interactionSource = interaction, indication = null, onClick = onClick)
            .padding(4.dp),
        contentAlignment = Alignment.Center,
    ) { content() }
}

/** The editor's search field: [placeholder] while empty; Back in it closes the editor through [onClose]. */
@Composable
fun SubtitleSearchRow(
    value: String,
    onValueChange: (String) -> Unit,
    onClose: () -> Unit,
    focusRequester: FocusRequester,
    placeholder: String,
) {
    androidx.activity.compose.BackHandler(onBack = onClose)
    Box(
        Modifier.fillMaxWidth().padding(vertical = 4.dp)
            .background(Color.White.copy(alpha = 0.1f), RoundedCornerShape(6.dp)).padding(horizontal = 8.dp, vertical = 6.dp),
    ) {
        if (value.isEmpty()) Text(translate(placeholder), color = Color.White.copy(alpha = 0.46f), fontSize = 11.sp)
        BasicTextField(
            value, onValueChange, Modifier.fillMaxWidth().focusRequester(focusRequester),
            textStyle = TextStyle(color = Color.White, fontSize = 11.sp), singleLine = true, cursorBrush = SolidColor(Color.White),
        )
    }
}

/** The editor's rows: each subtitle line, the one at [selectedIndex] marked; a tap hands its index to [onSubtitleSelected]. */
fun SubtitleListContent(
    subtitles: List<String>,
    captions: List<String>,
    selectedIndex: Int,
    onSubtitleSelected: (Int) -> Unit,
): LazyListScope.() -> Unit = {
    itemsIndexed(subtitles) { index, line ->
        val selected = index == selectedIndex
        Text(
            line,
            color = if (selected) Color(0xFF0B0B0C) else Color.White,
            fontSize = 11.sp,
            lineHeight = 14.sp,
            modifier = Modifier.fillMaxWidth()
                .background(if (selected) Color.White else Color.Transparent, RoundedCornerShape(4.dp))
                .clickable { onSubtitleSelected(index) }
                .padding(horizontal = 6.dp, vertical = 4.dp),
        )
    }
}

/** The subtitle panel's "Subtitle editor" row: a tap sets [open], and the player draws [SubtitleEditor] in the panel's place. */
@Composable
internal fun SubtitleEditorEntry(open: MutableState<Boolean>) {
    Text(
        translate("Subtitle editor"),
        color = Color.White,
        fontSize = 14.sp,
        modifier = Modifier.fillMaxWidth().clickable { open.value = true }.padding(horizontal = 10.dp, vertical = 8.dp),
    )
}

/**
 * SubtitleEditorScreen over the player with the transcript of the video's subtitle file
 * (loadTranscript), searched by its field; the line at the playing position is marked, and a
 * tapped line seeks the player to its start. Its close button and Back run [onClose].
 */
@Composable
internal fun SubtitleEditor(player: Player, onClose: () -> Unit) {
    val context = androidx.compose.ui.platform.LocalContext.current
    var transcript by remember { mutableStateOf<TranscriptBuilder?>(null) }
    val query = remember { mutableStateOf("") }
    val focusRequester = remember { FocusRequester() }
    LaunchedEffect(Unit) {
        // The subtitles made for the video (its TrackSwitcher's track "generated"), else its last sidecar.
        val generated = generatedSubtitleUri(player)
        val sidecar = player.currentMediaItem?.localConfiguration?.subtitleConfigurations?.lastOrNull()
        if (generated == null && sidecar == null) return@LaunchedEffect
        transcript = try {
            withContext(Dispatchers.IO) { loadTranscript(context, generated ?: sidecar!!.uri, generated != null || sidecar!!.selectionFlags and C.SELECTION_FLAG_DEFAULT != 0) }
        } catch (failure: IOException) {
            null
        }
    }
    @Suppress("UNCHECKED_CAST")
    val cues = (transcript?.textSegments as List<SubtitleCue>?).orEmpty()
    val term = query.value.trim()
    val shown = cues.filter { term.isEmpty() || it.text.contains(term, ignoreCase = true) }
    var positionMs by remember { mutableStateOf(player.currentPosition.toDouble()) }
    LaunchedEffect(player) {
        while (true) {
            positionMs = player.currentPosition.toDouble()
            delay(250)
        }
    }
    Dialog(onDismissRequest = onClose, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        SubtitleEditorScreen(
            onAction = onClose,
            focusRequester = focusRequester,
            captionsHidden = false,
            captions = cues.map { it.text },
            subtitles = shown.map { it.text },
            selectedIndex = shown.indexOfFirst { positionMs >= it.startMs && positionMs < it.endMs },
            onSubtitleSelected = { index -> shown.getOrNull(index)?.let { player.seekTo(it.startMs.toLong()) } },
            query = term.takeIf { it.isNotEmpty() },
            queryState = query,
        ).invoke()
    }
}
