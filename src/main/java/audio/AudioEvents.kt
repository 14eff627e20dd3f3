package audio

import android.os.Handler
import player.PlayerController

/**
 * The audio renderer's event dispatcher as DispatchRunnable and TypedHolder read it: the handler
 * its events are posted on and the listener they go to (the player library hands it in).
 */
class AudioEventDispatcher(@JvmField val handler: Handler?, @JvmField val listener: Any?)

/** The player's component listener, which hands the audio events to [player]'s analytics collector. */
interface PlayerComponent {
    val player: PlayerController
}
