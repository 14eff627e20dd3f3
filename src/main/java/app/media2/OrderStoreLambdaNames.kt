package app.media2

import android.app.Activity
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import java.lang.ref.WeakReference

// Names OrderStoreLambda uses that no file holds, written from its own calls. No file makes kinds
// 0 and 3-7, so each shape below is a reading of that kind alone.

/** Kind 0's cancellation check and the source of the order it stores ([CategoryDatabase.fingerprint]). */
typealias CancellationCheck = () -> Unit
typealias OrderListSource = () -> Any?

/** A row of the server's order: a "group" row names a group ([name]) and its 1-based position ([pos], 0: none). */
data class OrderItem(val type: String, val name: String?, val pos: Int)

/** The order version changed since the merge's caller read it. */
class VersionMismatchException : IllegalStateException()

/** The fingerprint of [owner]'s last row list, kept while that very list lives. */
class FingerprintCache(val owner: String, val rows: WeakReference<List<*>>, val fingerprint: String)

/** The order's tokens get their alias rows first, as [CategoryDatabase.storeOrder] gives each token (a reading). */
fun CategoryDatabase.applyRemovedTokens(owner: String, tokens: List<*>, check: () -> Unit) {
    val db = writableDatabase(check)
    tokens.forEach { check(); CategoryDatabase.insertAlias(db, owner, it as String) }
}

/** Kind 3: the host applies a chosen item's payload to its four states. */
fun interface SceneHost {
    fun select(primary: MutableState<Any?>, secondary: MutableState<Any?>, tertiary: MutableState<Any?>, extra: MutableState<Any?>, payload: Any?)
}

object SceneActions {
    fun select(host: SceneHost, primary: MutableState<Any?>, secondary: MutableState<Any?>, tertiary: MutableState<Any?>, extra: MutableState<Any?>, payload: Any?) =
        host.select(primary, secondary, tertiary, extra, payload)
}

class SceneItem(val key: Any?, val payload: Any?)
class SceneIndex(val byKey: Map<Any?, *>)

/** Kind 4: a player's track info (media3's [Tracks]), none while it has no tracks. */
typealias PlayerInfo = Tracks
typealias PlayerScreenState = Any

object PlayerTracks {
    fun currentInfo(player: Player): PlayerInfo? = player.currentTracks.takeUnless { it.isEmpty }
}

/** Kind 4's listener: each change of tracks handed on, the playback state kept in [state]. */
fun PlayerStateListener(player: ExoPlayer, onInfo: (PlayerInfo) -> Any?, state: MutableState<Any?>): Player.Listener =
    object : Player.Listener {
        override fun onTracksChanged(tracks: Tracks) { onInfo(tracks) }
        override fun onPlaybackStateChanged(playbackState: Int) { state.value = player.playbackState }
    }

/** Kind 4's effect result: the listener comes off the player. */
@Suppress("unused")
class PlayerDisposeResult(
    val title: String, val player: ExoPlayer, val listener: Player.Listener, val onPlayer: (ExoPlayer) -> Any?,
    val activity: Activity, val screenState: PlayerScreenState,
) : DisposableEffectResult {
    override fun dispose() = player.removeListener(listener)
}

/** Kind 5: a choice from the dialog applied by its controller to the host and four states. */
typealias Choice = Any
typealias HostState = Any

fun interface ChoiceController {
    fun apply(host: HostState, choice: Choice, primary: MutableState<Any?>, secondary: MutableState<Any?>, tertiary: MutableState<Any?>, extra: MutableState<Any?>)
}

object ChoiceActions {
    fun apply(host: HostState, choice: Choice, controller: ChoiceController, primary: MutableState<Any?>, secondary: MutableState<Any?>, tertiary: MutableState<Any?>, extra: MutableState<Any?>) =
        controller.apply(host, choice, primary, secondary, tertiary, extra)
}
