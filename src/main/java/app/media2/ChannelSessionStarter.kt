package app.media2

import kotlinx.coroutines.CoroutineScope

class ChannelSessionStarter(
    val repository: RayApiClient,
    val config: ChannelControlStore,
    val coroutineScope: CoroutineScope,
    val extra: Any,
    val pageId: String,
    val channelsState: r2.b1_2<List<RayChannel>>,
    val firstState: r2.b1_2<LoadRequest2?>,
    val secondState: r2.b1_2<Int>,
    val thirdState: r2.b1_2<Float?>,
    val fourthState: r2.b1_2<String>,
    val fifthState: r2.b1_2<Set<String>>
) : (RayChannel, Int) -> Unit {
    /**
     * Reads the channel list at the moment of selection and passes it, with the chosen channel and
     * index, to startSync.
     */
    override fun invoke(channel: RayChannel, index: Int) {
        val channels = channelsState.value
        startSync(repository, coroutineScope, pageId, config, extra, firstState, secondState, thirdState, fourthState, fifthState, false, BeforeChangeFunction(channel, index, channels, 2))
    }
}
