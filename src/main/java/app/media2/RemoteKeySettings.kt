package app.media2

import androidx.media3.exoplayer.ExoPlayer
import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import androidx.media3.common.Player

// Remote key assignment: the Controls page's list of the actions a remote key can be assigned to
// (KeyAssignmentContent reassigns or removes one), the store they are kept in (FilterPreferences),
// and the television player's and the channel list's reading of them (ChannelKeyHandler).

/** The player's settings file (the controls timeout beside it); FilterPreferences keeps the keys here by action name. */
const val REMOTE_KEYS_FILE = "ray_playback_preferences_v1"

/**
 * The assigned keys, followed while shown: a change of the file (from the settings or another
 * screen) reloads them through PreferenceChangeListener's kind 1, and the listener goes with the
 * screen (DisposableAction's kind 5).
 */
@Composable
fun rememberRemoteKeys(context: Context = LocalContext.current): MutableState<SeatKeyIndex> {
    val preferences = remember(context) { FilterPreferences(context, REMOTE_KEYS_FILE) }
    val keys = remember(preferences) { mutableStateOf(preferences.loadState()) }
    DisposableEffect(preferences) {
        val listener = PreferenceChangeListener(1, preferences, keys)
        preferences.prefs.registerOnSharedPreferenceChangeListener(listener)
        // DisposableAction kind 5 unregisters it from the same file.
        DisposableAction(5, preferences, listener)
    }
    return keys
}

/** The Controls page's remote keys: each action with its key; a tap opens the assignment dialog. */
@Composable
fun RemoteKeySettings() {
    val context = LocalContext.current
    val preferences = remember(context) { FilterPreferences(context, REMOTE_KEYS_FILE) }
    val keys = rememberRemoteKeys(context)
    var editing by remember { mutableStateOf<KeyBinding?>(null) }
    SectionTitle("Remote keys")
    KeyBinding.entries.forEach { binding ->
        // The row's texts (the action, where it works, its key) are ScreenContentLambda6 kind 3.
        Box(
            Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).clickable { editing = binding }
                .padding(horizontal = 16.dp, vertical = 12.dp),
        ) {
            ScreenContentLambda6(3, keys.value, binding)()
        }
    }
    val action = editing ?: return
    val pendingKey = remember(action) { mutableStateOf<Int?>(null) }
    val heldKey = remember(action) { mutableStateOf<Int?>(null) }
    val focus = remember(action) { FocusRequester() }
    val conflicting = pendingKey.value?.let { keys.value.commandFor(it) }?.takeIf { it != action }
    val close = { editing = null }
    Dialog(onDismissRequest = close, properties = DialogProperties(usePlatformDefaultWidth = false)) {
        KeyAssignmentContent(close, pendingKey, heldKey, action, conflicting, focus, { chosen ->
            preferences.saveState(chosen)
            keys.value = preferences.loadState()
            editing = null
        }, keys.value).invoke()
    }
}

/**
 * The television player's assigned keys (ChannelKeyHandler on the player's actions): next and
 * previous channel switch, seek back and forward move 10 s (PlayerActionHandler, within the
 * duration off a live stream). A key that no action holds is left to the player's own keys.
 */
@Composable
fun Modifier.playerRemoteKeys(enabled: Boolean, player: ExoPlayer, onPrevious: (() -> Unit)?, onNext: (() -> Unit)?): Modifier {
    val keys by rememberRemoteKeys()
    val position = remember(player) { mutableStateOf(0L) }
    val duration = remember(player) { mutableStateOf(0L) }
    return onPreviewKeyEvent(ChannelKeyHandler(enabled, keys, KeyAction.Player) { command ->
        when (command) {
            KeyBinding.NextChannel -> onNext?.invoke()
            KeyBinding.PreviousChannel -> onPrevious?.invoke()
            KeyBinding.SeekBack, KeyBinding.SeekForward ->
                PlayerActionHandler(false, {}, {}, false, player.isCurrentMediaItemLive, player, position, duration)(command)
            else -> Unit
        }
    })
}
