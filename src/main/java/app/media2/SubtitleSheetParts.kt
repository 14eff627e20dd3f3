package app.media2

import android.content.Context
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.media3.common.Player
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The cloud subtitle state the subtitle sheet (SubtitleSheetLambda's player sheet) turns into its message. */
sealed interface CloudSubtitleState

data object CloudSubtitleSignedOut : CloudSubtitleState

data object CloudSubtitleStarting : CloudSubtitleState

data class CloudSubtitleRunning(val paused: Boolean, val statusText: String?) : CloudSubtitleState

data class CloudSubtitleReady(val lineCount: Int) : CloudSubtitleState

data class CloudSubtitleFailed(val message: String) : CloudSubtitleState

/** The player sheet's colours, light or dark with the app's theme. */
object PlayerColors {
    val isDark: Boolean get() = ThemePreferences.isDarkTheme

    fun text(): Color = if (isDark) Color(0xFFF2F2F3) else Color(0xFF17171A)

    fun mutedText(): Color = if (isDark) Color(0xFF9BA0A8) else Color(0xFF55585F)

    fun fieldBackground(): Color = if (isDark) Color(0xFF1C1C20) else Color(0xFFF4F4F6)

    fun outline(): Color = if (isDark) Color.White else Color.Black
}

/** The sheet card's field label and placeholder and its Save button's content. */
object SubtitleSheetSingletons {
    val fieldLabel: @Composable () -> Unit = { Text(translate("Email")) }
    val fieldPlaceholder: @Composable () -> Unit = { Text("name@example.com") }
    val saveButtonContent: @Composable RowScope.() -> Unit = { Text(translate("Save")) }
}

/** The sheet card's Copy button content ([kind] 1), dimmed while [disabled]. */
class SheetButtonContent(val disabled: Boolean, val kind: Int) {
    @Composable
    fun Content() {
        Text(translate("Copy"), color = if (disabled) Color.White.copy(alpha = 0.5f) else Color.White)
    }
}

/** One of the player sheet's two action buttons (Copy, Save SRT): [primary] is filled. */
@Composable
fun SheetActionButton(label: String, icon: ImageVector, primary: Boolean, onClick: () -> Unit, modifier: Modifier) {
    val container = if (primary) Color(0xFF107EF2) else PlayerColors.fieldBackground()
    val content = if (primary) Color.White else PlayerColors.text()
    Row(
        modifier.height(44.dp).background(container, RoundedCornerShape(12.dp))
            .clickable(onClick = onClick).semantics { contentDescription = label },
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, null, Modifier.size(18.dp), tint = content)
        Spacer(Modifier.width(8.dp))
        Text(translate(label), color = content, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * The subtitle panel's "Subtitle text" row. It opens the subtitle sheet (SubtitleSheetLambda's
 * player sheet) over the SRT the app has for the playing video: its sidecar, a file sent with it or
 * the subtitles made for it (the track "generated" of its TrackSwitcher), read through SubtitleLoader with its
 * size cap. The text can be edited; Copy puts it on the clipboard (CopyToClipboardAction), Save SRT
 * writes it into Downloads (ActionDispatcher5 kind 15); their outcome shows under the sheet.
 */
@Composable
internal fun SubtitleTextEntry(player: Player, media: MediaItem) {
    val context = LocalContext.current
    var open by remember { mutableStateOf(false) }
    Text(
        translate("Subtitle text"),
        color = Color.White,
        fontSize = 14.sp,
        modifier = Modifier.fillMaxWidth().clickable { open = true }.padding(horizontal = 10.dp, vertical = 8.dp),
    )
    if (!open) return
    val text = remember { mutableStateOf("") }
    val message = remember { mutableStateOf<String?>(null) }
    val copied = remember { mutableStateOf(false) }
    val noFile = translate("This video has no subtitle file.")
    LaunchedEffect(Unit) {
        val sidecar = generatedSubtitleUri(player) ?: player.currentMediaItem?.localConfiguration?.subtitleConfigurations?.lastOrNull()?.uri
        if (sidecar == null) {
            message.value = noFile
            return@LaunchedEffect
        }
        try {
            text.value = withContext(Dispatchers.IO) { readSubtitleFile(context, sidecar) }
        } catch (failure: IOException) {
            message.value = failure.message
        }
    }
    Dialog(onDismissRequest = { open = false }) {
        Column(Modifier.fillMaxWidth().background(if (PlayerColors.isDark) Color(0xFF101012) else Color.White, RoundedCornerShape(16.dp)).padding(16.dp)) {
            SubtitleSheetLambda(
                false, text.value, { text.value = it }, null,
                CopyToClipboardAction(context, text.value, copied, 1),
                { ActionDispatcher5(context, media, text, message, 15).invoke() },
            ).invoke(this, currentComposer, 0)
            val status = message.value ?: if (copied.value) translate("Copied") else null
            status?.let { Text(it, color = PlayerColors.text(), fontSize = 12.sp, modifier = Modifier.padding(top = 8.dp)) }
        }
    }
}

/** Reads a subtitle file (http, https, file or content) through SubtitleLoader, which refuses one over its cap. */
internal suspend fun readSubtitleFile(context: Context, uri: Uri): String =
    String(loadSubtitleBytes(context, uri), Charsets.UTF_8).removePrefix("\uFEFF")

/** A subtitle file's bytes, read through SubtitleLoader with the size it was served with. */
internal suspend fun loadSubtitleBytes(context: Context, uri: Uri): ByteArray {
    val stream: InputStream
    val metadata: ResourceMetadata
    var http: HttpURLConnection? = null
    if (uri.scheme == "http" || uri.scheme == "https") {
        val connection = URL(uri.toString()).openConnection() as HttpURLConnection
        http = connection
        if (connection.responseCode !in 200..299) {
            connection.errorStream?.close()
            connection.disconnect()
            throw IOException("Could not load this subtitle track. Select it again to retry, or choose another track.")
        }
        stream = connection.inputStream
        metadata = ResourceMetadata(
            uri.toString(), connection.contentType, connection.contentLengthLong.takeIf { it >= 0 }, null,
            connection.getHeaderField("ETag"), connection.getHeaderField("Last-Modified"),
        )
    } else {
        val length = if (uri.scheme == "file") File(uri.path.orEmpty()).length() else
            context.contentResolver.openAssetFileDescriptor(uri, "r")?.use { it.length }?.takeIf { it >= 0 }
        stream = context.contentResolver.openInputStream(uri) ?: throw IOException("Could not load this subtitle track. Select it again to retry, or choose another track.")
        metadata = ResourceMetadata(uri.toString(), context.contentResolver.getType(uri), length, null, null, null)
    }
    @Suppress("UNCHECKED_CAST")
    val load = SubtitleLoader(3, null) as suspend (InputStream, ResourceMetadata) -> Any?
    return try { stream.use { load(it, metadata) as ByteArray } } finally { http?.disconnect() }
}
