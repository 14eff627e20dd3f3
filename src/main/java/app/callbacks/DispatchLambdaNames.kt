package app.callbacks

import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import io.sentry.IScopes
import io.sentry.android.replay.capture.BufferCaptureStrategy
import io.sentry.android.replay.capture.CaptureStrategy

// Library members DispatchLambda's kinds read that the libraries keep private (compose ui's frame
// dispatcher, Sentry's replay capture strategies), reached through the libraries' own accessors.

/** AndroidUiDispatcher's lock over its frame callbacks. */
internal val AndroidUiDispatcher.lock: Any
    get() = AndroidUiDispatcher::class.java.getMethod("access\$getLock\$p", AndroidUiDispatcher::class.java).invoke(null, this)!!

/** The frame callbacks AndroidUiDispatcher runs on the next frame. */
@Suppress("UNCHECKED_CAST")
internal val AndroidUiDispatcher.toRunOnFrame: MutableList<Choreographer.FrameCallback>
    get() = AndroidUiDispatcher::class.java.getMethod("access\$getToRunOnFrame\$p", AndroidUiDispatcher::class.java)
        .invoke(null, this) as MutableList<Choreographer.FrameCallback>

/** The segments a buffering replay keeps until it is captured. */
@Suppress("UNCHECKED_CAST")
internal val BufferCaptureStrategy.bufferedSegments: MutableList<CaptureStrategy.ReplaySegment.Created>
    get() = BufferCaptureStrategy::class.java.getMethod("access\$getBufferedSegments\$p", BufferCaptureStrategy::class.java)
        .invoke(null, this) as MutableList<CaptureStrategy.ReplaySegment.Created>

/** The scopes a replay capture strategy sends its segments to. */
internal val CaptureStrategy.replayScopes: IScopes
    get() = javaClass.getMethod("access\$getScopes\$p", javaClass).invoke(null, this) as IScopes

private val interopStateClass by lazy { Class.forName("androidx.compose.ui.input.pointer.PointerInteropFilter\$DispatchToViewState") }

/** PointerInteropFilter's dispatch states (a private enum of the library). */
internal object DispatchToView {
    val Dispatching: Any by lazy { interopStateClass.getField("Dispatching").apply { isAccessible = true }.get(null)!! }
    val NotDispatching: Any by lazy { interopStateClass.getField("NotDispatching").apply { isAccessible = true }.get(null)!! }
}

/** The state of PointerInteropFilter's input filter: whether its events go to the view. */
internal var androidx.compose.ui.input.pointer.PointerInputFilter.dispatchState: Any
    get() = javaClass.getDeclaredField("state").apply { isAccessible = true }.get(this)!!
    set(value) {
        javaClass.getMethod("access\$setState\$p", javaClass, interopStateClass).apply { isAccessible = true }.invoke(null, this, value)
    }

/** The layer block a SimpleGraphicsLayerModifier (a class private to its file) places its content with (kind 12). */
@Suppress("UNCHECKED_CAST")
internal val androidx.compose.ui.Modifier.Node.currentLayerBlock: (androidx.compose.ui.graphics.GraphicsLayerScope) -> Unit
    get() = javaClass.getDeclaredMethod("access\$getLayerBlock\$p", javaClass).apply { isAccessible = true }
        .invoke(null, this) as (androidx.compose.ui.graphics.GraphicsLayerScope) -> Unit
