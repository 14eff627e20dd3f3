/*
 * Wraps the creation of a nearby-subtitle request as a no-argument function. Each invocation asks
 * ChannelRenderer to build an AudioTrack2 from the player, the media item, the identifiers and the
 * shared Compose states, then hands the result to the callback.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.exoplayer.ExoPlayer

/** Builds a nearby-subtitle request from the current playback state and passes it to [onRequest]. */
class NearbySubtitlesAction(
    private val onRequest: (AudioTrack2) -> Unit,
    private val player: ExoPlayer,
    private val mediaItem: RayCinemaMediaItem,
    private val itemId: String,
    private val label: String,
    private val token: String,
    private val configState: State<*>,
    private val statusState: MutableState<*>,
    private val progressState: MutableState<*>,
    private val messageState: MutableState<*>,
    private val jobState: MutableState<*>,
    private val errorState: MutableState<*>,
    private val accountState: State<*>,
) : () -> Unit {
    /**
     * The request is built at call time, not at construction, so it reflects whatever the player
     * and the passed states hold when the action fires.
     */
    override fun invoke() {
        onRequest(
            ChannelRenderer.createNearbySubtitleRequest(
                player,
                mediaItem,
                itemId,
                label,
                token,
                configState,
                statusState,
                progressState,
                messageState,
                jobState,
                errorState,
                accountState,
            )
        )
    }
}
