/*
 * Turns a (channel, index) callback into a startSync call. On each call it reads the current
 * channel list, then passes every held dependency and state to startSync, along with a
 * BeforeChangeFunction built from the channel, the index and that list.
 */
package app.media2

import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.MutableState

class ChannelSessionStarter(
    val repository: RayApiClient,
    val config: ChannelControlStore,
    val coroutineScope: CoroutineScope,
    val extra: Any,
    val pageId: String,
    val channelsState: MutableState<List<RayChannel>>,
    val firstState: MutableState<Any?>,
    val secondState: MutableState<Any?>,
    val thirdState: MutableState<Any?>,
    val fourthState: MutableState<ChannelManagementState>,
    val fifthState: MutableState<Any?>
) : (RayChannel, Int) -> Unit {
    override fun invoke(channel: RayChannel, index: Int) {
        val channels = channelsState.value
        startSync(repository, coroutineScope, pageId, config, extra, firstState, secondState, thirdState, fourthState, fifthState, false, BeforeChangeFunction(channel, index, channels, 2))
    }
}
