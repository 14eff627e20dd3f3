/*
 * Wraps a fixed set of captured values as a function of one RayChannel, so it can be passed
 * wherever a (RayChannel) -> Unit callback is expected. Each invocation forwards every captured
 * value, followed by the channel it was called with, to AuthHelpers.openChannel. The state holders
 * are captured as objects rather than as their current values, so repeated invocations all work on
 * the same shared holders.
 */
package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/**
 * Constructor parameters must stay in the same order as the arguments of the openChannel call
 * below; in both places observedState, onChannelEvent and channelManagement sit between the
 * numbered screen states.
 */
internal class ChannelOpenReference(
    val scope: CoroutineScope, val host: Any, val channelId: String,
    val repository: RayAndroidRepository,
    val playingState: State<Boolean>,
    val preview: TvChannelPreview,
    val guardianState: RayGuardianState, val channels: List<RayChannel>,
    val onChannelSelected: (RayChannel) -> Unit,
    val screenState1: MutableState<*>,
    val screenState2: MutableState<*>,
    val screenState3: MutableState<*>,
    val screenState4: MutableState<*>,
    val screenState5: MutableState<*>,
    val screenState6: MutableState<*>,
    val screenState7: MutableState<*>,
    val screenState8: MutableState<*>,
    val screenState9: MutableState<*>,
    val observedState: State<*>,
    val screenState10: MutableState<*>,
    val onChannelEvent: (Boolean, Boolean) -> Unit,
    val channelManagement: RayChannelManagement,
    val screenState11: MutableState<*>,
    val screenState12: MutableState<*>,
    val screenState13: MutableState<*>,
    val screenState14: MutableState<*>,
    val screenState15: MutableState<*>,
    val screenState16: MutableState<*>,
    val screenState17: MutableState<*>,
    val screenState18: MutableState<*>,
    val screenState19: MutableState<*>,
    val channelRequest: MutableState<Boolean>
) : (RayChannel) -> Unit {

    override fun invoke(channel: RayChannel) {

        AuthHelpers.openChannel(
            scope, host, channelId, repository, playingState, preview, guardianState, channels, onChannelSelected,
            screenState1, screenState2, screenState3, screenState4, screenState5, screenState6, screenState7,
            screenState8, screenState9, observedState, screenState10, onChannelEvent, channelManagement,
            screenState11, screenState12, screenState13, screenState14, screenState15, screenState16,
            screenState17, screenState18, screenState19, channelRequest, channel
        )
        return
    }
}
