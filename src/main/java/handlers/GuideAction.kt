package handlers

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.media2.ChannelProgramme
import app.media2.GuideLoadState
import app.media2.GuideLoader
import app.media2.RayChannel
import app.media2.RayChannelGuideResult
import app.media2.guideLoadStep
import kotlin.jvm.internal.Ref

/**
 * The guide's handle on its loader, as the browse screen hands it to ChannelGuide
 * (`GuideAction(20, guideLoader)`). Kind 20 gives a channel's loaded programmes; [load] loads the
 * guide of a page of channels and publishes it only while that page and source are still the ones
 * shown (guideLoadStep), and [clock] is the time the guide's time line starts from.
 */
class GuideAction(
    private val kind: Int,
    val loader: GuideLoader,
    val clock: () -> Long = System::currentTimeMillis,
) : (Any?) -> Any? {
    val guide: MutableState<GuideLoadState> = mutableStateOf(RayChannelGuideResult(emptyMap(), ""))
    val loading = mutableStateOf(false)
    private val currentSource = mutableStateOf<Any?>(null)
    private val currentWindow = mutableStateOf<Any?>(null)

    override fun invoke(channel: Any?): Any? {
        check(kind == 20) { "GuideAction kind $kind" }
        val key = (channel as RayChannel).guideKey ?: return emptyList<ChannelProgramme>()
        return guide.value.programmesByKey[key].orEmpty()
    }

    /** Loads the guide of [channels]; [source] names what they were read from, [window] the page. */
    suspend fun load(channels: List<*>, source: Any?, window: Any?) {
        currentSource.value = source
        currentWindow.value = window
        loading.value = true
        try {
            guideLoadStep(
                loader, ArrayList(channels), Ref.BooleanRef(), Ref.BooleanRef(),
                source, window, currentSource, currentWindow, guide,
            )(guide.value)
        } finally {
            if (currentSource.value == source && currentWindow.value == window) loading.value = false
        }
    }
}
