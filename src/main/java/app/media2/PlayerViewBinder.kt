/*
 * Shows an ExoPlayer through a Media3 PlayerView hosted in Compose, with no built-in controller or
 * buffering spinner, the screen kept on, and a Compose overlay drawn on top. The factory sets up
 * the view once, and update applies the player and resize mode again on recomposition. A
 * DisposableEffect keyed on the created view detaches the player when that view changes or leaves
 * composition.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.IntState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView

@Composable
private fun PlayerSurface(
    player: ExoPlayer,
    resizeModeState: IntState,
    overlay: @Composable BoxScope.() -> Unit
) {
    // Hosts the ExoPlayer view directly through AndroidView.
    var playerView by remember { mutableStateOf<PlayerView?>(null) }
    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        AndroidView(
            factory = { context ->
                PlayerView(context, null).apply {
                    setEnableComposeSurfaceSyncWorkaround(true)
                    this.player = player
                    useController = false
                    keepScreenOn = true
                    resizeMode = resizeModeState.intValue
                    setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER)
                    playerView = this
                }
            },
            update = {
                it.player = player
                it.resizeMode = resizeModeState.intValue
                playerView = it
            },
            modifier = Modifier.fillMaxSize()
        )
        // Drawn after the AndroidView in the same Box, so it sits above the video.
        overlay()
    }

    DisposableEffect(playerView) {
        val view = playerView
        // The view is captured when the effect starts, so onDispose clears the player from that
        // view and not from a newer one.
        onDispose { view?.player = null }
    }
}
