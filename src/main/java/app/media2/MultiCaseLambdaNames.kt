package app.media2

import android.content.SharedPreferences
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import kotlinx.coroutines.Job
import org.json.JSONArray

// The names k4_2.kt's MultiCaseLambda gives the app's classes (the file is still out; README,
// part shared-2, says what stops it).

/** Kind 0: the automatic content-language toggle's store (AccountSettingsHost's "enabled"). */
typealias VodCategoryCache = ContentLanguageStore

val ContentLanguageStore.preferences: SharedPreferences get() = prefs

/** Kind 1: a playlist entry as a channel of the group (RayApiClient.parsePlaylist's item callback). */
fun RayApiClient.Companion.mapEntry(entry: PlaylistEntry, baseUrl: String): Channel = channelFromPlaylistEntry(entry, baseUrl)

/** Kind 4: a link document's ids (RayApiClient's linked sources). */
fun RayStore.Companion.readList(array: JSONArray?): List<String> = stringList(array)

/** Kind 2: the check an episode-list read makes before parsing. */
fun interface ImportMonitor {
    fun checkpoint()
}

/** Kinds 8, 23, 24, 27: the first commit's merged disposer, kinds 1, 2, 3 and 7. */
typealias DisposableHandle = DisposableAction

/** Kinds 10 and 25: LifecycleObserverAdapter kinds 0 and 1 over the controller or the flag. */
typealias LifecycleTarget = PlayerController
typealias StateObserver = LifecycleObserverAdapter

/** Kind 19: a row's id handed on when it gains focus (ItemBuilder mode 23's callback). */
typealias TagCallback = StringCallback

/** Kinds 14-16: a video's cloud subtitle job as its panel shows it, and the status line. */
data class Dim(val job: RayRemoteSubtitleJob? = null, val message: String? = null)

/**
 * Kind 22 (a field's keyboard action) and KeyEventHandler kind 1 (AppStrings.moveFocus): the
 * keyboard goes and the focus moves by [direction], FocusDirection's value (1 Next, 2 Previous).
 */
object KeyboardFocus {
    fun move(keyboard: SoftwareKeyboardController?, focusManager: FocusManager, direction: Int): Boolean {
        keyboard?.hide()
        return focusManager.moveFocus(if (direction == 2) FocusDirection.Previous else FocusDirection.Next)
    }
}

fun AppStrings.moveFocus(keyboard: SoftwareKeyboardController?, focusManager: FocusManager, direction: Int): Boolean =
    KeyboardFocus.move(keyboard, focusManager, direction)

/** Kind 24's disposer while there is no player: nothing to undo. */
class EffectLambda(@Suppress("UNUSED_PARAMETER") kind: Int) : DisposableEffectResult {
    override fun dispose() = Unit
}

/** Kind 28: a surface's key repeat, ended by any focus change (the time of the change kept). */
class KeyRepeatState {
    var lastEventMillis = 0L
    var repeatKey: Any? = null
    var repeatJob: Job? = null
}

/** Kind 6: the entry a holder keeps in flight (its type stands in no file). */
typealias CatalogueEntry = Any

/** Kind 14: why a subtitle request ended; one enum with the channel steps' (Stopped, Failed). */
typealias SubtitleStopReason = TvChannelSubtitleStopReason

/** Kind 21: a buffered segment on disk (its file counted against the recorder's buffer). */
internal typealias BufferedSegment = StoredSegment

/** Kind 21: where the recorder writes what it keeps; its export target. */
internal val PlaylistFetcher.output: java.io.File? get() = exportTarget

/**
 * Kind 21: the recorder restarted at [offset] (a reading of kind 21's comment): the segments kept so
 * far go, as [PlaylistFetcher.release] drops them, and its count starts again.
 */
@Suppress("UNUSED_PARAMETER")
internal fun PlaylistFetcher.resetAt(offset: Long, position: Long) {
    synchronized(lock) {
        segments.forEach { it.file.delete() }
        segments.clear()
        bufferedBytes = 0L
    }
}

/**
 * Kind 24: the player's flag kept as the player plays (a reading: the flag is whether it plays,
 * synced before the listener is added and on each change).
 */
fun PlayerListener(player: androidx.media3.exoplayer.ExoPlayer, active: androidx.compose.runtime.MutableState<Any?>): androidx.media3.common.Player.Listener =
    object : androidx.media3.common.Player.Listener {
        override fun onIsPlayingChanged(isPlaying: Boolean) = ChannelRenderer.syncPlayerState(player, active)
    }

fun ChannelRenderer.syncPlayerState(player: androidx.media3.exoplayer.ExoPlayer, active: androidx.compose.runtime.MutableState<Any?>) {
    active.value = player.isPlaying
}
