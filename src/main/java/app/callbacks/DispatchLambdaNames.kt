package app.callbacks

import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import io.sentry.IScopes
import kotlinx.coroutines.cancel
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

// Kind 0: compose ui's window insets rulers. The node (RulerProviderModifierNode) and the rulers'
// helpers are private to their file; the node is read through its own getters.
private fun Any.libraryCall(name: String, vararg args: Any?): Any? =
    javaClass.methods.first { it.name == name && it.parameterCount == args.size }.apply { isAccessible = true }.invoke(this, *args)

/** The insets generation the node last provided its rulers for. */
internal var androidx.compose.ui.Modifier.Node.previousGeneration: Int
    get() = libraryCall("getPreviousGeneration") as Int
    set(value) { libraryCall("setPreviousGeneration", value) }

/** The insets listener's generation, counted up as new insets are applied. */
internal val androidx.compose.ui.Modifier.Node.generation: androidx.compose.runtime.MutableIntState
    get() = libraryCall("getGeneration") as androidx.compose.runtime.MutableIntState

/** The display cutouts' rectangles, paired by index with [cutoutRulers]. */
@Suppress("UNCHECKED_CAST")
internal val androidx.compose.ui.Modifier.Node.cutoutRects: androidx.collection.MutableObjectList<androidx.compose.runtime.MutableState<android.graphics.Rect>>
    get() = libraryCall("getCutoutRects") as androidx.collection.MutableObjectList<androidx.compose.runtime.MutableState<android.graphics.Rect>>

@Suppress("UNCHECKED_CAST")
internal val androidx.compose.ui.Modifier.Node.cutoutRulers: List<androidx.compose.ui.layout.RectRulers>
    get() = libraryCall("getCutoutRulers") as List<androidx.compose.ui.layout.RectRulers>

private val insetsRulersFile by lazy { Class.forName("androidx.compose.ui.layout.WindowInsetsRulers_androidKt") }

/** The insets rulers that can animate (status bars, navigation bars, ime, ...). */
@Suppress("UNCHECKED_CAST")
internal val animatableInsetsRulers: Array<androidx.compose.ui.layout.WindowInsetsRulers>
    get() = insetsRulersFile.getMethod("access\$getAnimatableInsetsRulers\$p").invoke(null) as Array<androidx.compose.ui.layout.WindowInsetsRulers>

/** Provides [rulers] from packed insets (left, top, right, bottom) within a width and height. */
internal fun provideInsetsValues(scope: androidx.compose.ui.layout.RulerScope, rulers: androidx.compose.ui.layout.RectRulers, insets: Long, width: Int, height: Int) {
    insetsRulersFile.methods.first { it.name.startsWith("access\$provideInsetsValues") }.invoke(null, scope, rulers, insets, width, height)
}

/** One of the animation values' packed insets (a value class the getter's mangled name returns). */
internal fun androidx.compose.ui.layout.WindowWindowInsetsAnimationValues.packed(getter: String): Long = libraryCall(getter) as Long

// Kinds 5 and 6: compose ui's text input method session (InputMethodSession is private to its file).
private val methodSessionClass by lazy { Class.forName("androidx.compose.ui.platform.InputMethodSession") }

/** A method session of [request]; [onAllConnectionsClosed] runs when its last connection closes. */
internal fun newInputMethodSession(request: androidx.compose.ui.platform.PlatformTextInputMethodRequest, onAllConnectionsClosed: () -> Unit): Any =
    methodSessionClass.getConstructor(androidx.compose.ui.platform.PlatformTextInputMethodRequest::class.java, Function0::class.java)
        .apply { isAccessible = true }.newInstance(request, onAllConnectionsClosed)

private fun Any.sessionField(name: String) = methodSessionClass.getDeclaredField(name).apply { isAccessible = true }

/** The lock over a method session's connections. */
internal val Any.sessionLock: Any get() = sessionField("lock").get(this)!!

internal var Any.sessionDisposed: Boolean
    get() = sessionField("disposed").getBoolean(this)
    set(value) { sessionField("disposed").setBoolean(this, value) }

/** The session's input connections, each held weakly. */
@Suppress("UNCHECKED_CAST")
internal val Any.connections: androidx.compose.runtime.collection.MutableVector<Any?>
    get() = sessionField("connections").get(this) as androidx.compose.runtime.collection.MutableVector<Any?>

/** The text input service a platform text input session starts and stops. */
internal val androidx.compose.ui.platform.AndroidPlatformTextInputSession.textInputService: androidx.compose.ui.text.input.TextInputService
    get() = javaClass.getMethod("access\$getTextInputService\$p", javaClass).invoke(null, this) as androidx.compose.ui.text.input.TextInputService

/** The session's own merged lambdas; kind 7 cancels the session's scope once its connections are all closed. */
internal class IndexedLambda(private val kind: Int, private val session: androidx.compose.ui.platform.AndroidPlatformTextInputSession) : () -> Unit {
    override fun invoke() {
        check(kind == 7) { "IndexedLambda kind $kind is not written" }
        val scope = session.javaClass.getMethod("access\$getCoroutineScope\$p", session.javaClass).invoke(null, session) as kotlinx.coroutines.CoroutineScope
        scope.cancel()
    }
}
