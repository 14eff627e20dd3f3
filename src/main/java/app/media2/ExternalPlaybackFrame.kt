package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import io.garronor.ray.RayExternalPlaybackActivity

/** The frame PlaybackScreen draws the player in: the whole window, black behind the video. */
object SessionFrame {
    @JvmStatic
    @Composable
    fun Frame(
        session: SubtitleRepository2,
        isTelevision: Boolean,
        modifier: Modifier? = null,
        background: Long? = null,
        content: @Composable () -> Unit,
    ) {
        Box((modifier ?: Modifier).fillMaxSize().background(background?.let { Color(it) } ?: Color.Black)) {
            content()
        }
    }
}

/**
 * The screen around the player: its content, for the signed-in account's entry ([entryId], null
 * when signed out) while the service's prompt is or is not shown over it.
 */
object ScreenScaffold {
    @JvmStatic
    @Composable
    fun Scaffold(
        modifier: Modifier?,
        entryId: String?,
        overlayVisible: Boolean,
        isTelevision: Boolean,
        content: @Composable () -> Unit,
    ) {
        Box((modifier ?: Modifier).fillMaxSize()) {
            content()
        }
    }
}

/** The service's prompt over the player: its message, a confirm and a dismiss button. */
object OverlayViews {
    @JvmStatic
    @Composable
    fun Overlay(
        state: OverlayState,
        isTelevision: Boolean,
        onConfirm: () -> Unit,
        onResult: (Any?) -> Unit,
        onDismiss: () -> Unit,
    ) {
        AlertDialog(
            onDismissRequest = { onResult(null) },
            text = { Text(translate(state.message.orEmpty())) },
            confirmButton = { TextButton(onClick = onConfirm) { Text(translate("OK")) } },
            dismissButton = { TextButton(onClick = onDismiss) { Text(translate("Not now")) } },
        )
    }
}

/** Kind 14: the external player's choice in its one-item list, which has nothing else to choose. */
class IndexedCallback(private val kind: Int) : (Any?) -> Unit {
    override fun invoke(choice: Any?) {
        require(kind == 14) { "IndexedCallback kind $kind" }
    }
}
