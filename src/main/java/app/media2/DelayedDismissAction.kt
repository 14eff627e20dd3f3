package app.media2

import gj.ChannelScope
import gj.Delays
import gj.Marker
import i3.ResourceRef
import kotlin.ResultKt
import r2.FrameClocks
import kotlin.coroutines.coroutineContext

class DelayedDismissAction(
    @JvmField val dismissTarget: ResourceRef,
    @JvmField val callHandle: Int,
) : suspend (ChannelScope) -> Unit {

    override suspend fun invoke(p1: ChannelScope) {
        when (callHandle) {
            // Handles 0–4 and 6 wait 120 ms before dismissing; unlisted handles wait 150 ms.
            0, 1, 2, 3, 4, 6 -> Delays.delay(120L)
            // Variant 5 waits for the next frame instead of a fixed delay
            5 -> FrameClocks.frameClockOf(coroutineContext).withFrame(Marker(5))
            else -> Delays.delay(150L)
        }

        // Only the dismiss is guarded, so a cancellation during the wait still propagates, while a
        // dismiss failure is passed to ResultKt.failure and not rethrown.
        try {
            ResourceRef.dismiss(dismissTarget)
        } catch (e: Throwable) {
            ResultKt.failure(e)
        }
    }
}
