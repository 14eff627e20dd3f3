package app.ui.callbacks

import android.content.res.Resources
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.CompositingStrategy
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.DefaultShadowColor
import com.google.common.util.concurrent.SettableFuture
import io.sentry.SentryOptions
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicReference

// Names SwitchLambda uses that no file holds and no served library shows in its shape, written
// from its own calls (its library kinds are mended in place to the served classes).

/** Kind 3: an entry read by its key (Reading: told only by the one read, `key`). */
interface Entry {
    val key: Any?

    /** Kind 4 (Reading: the entry drawn with the app's resources; told only by the call). */
    fun render(resources: Resources): Any?
}

/** Kind 3: what resolves an entry's key (Reading: told by the one call). */
fun interface Lookup {
    fun resolve(key: Any?): Any?
}

/** Kind 4's static helper (Reading: hands the resources to the entry). */
object Renderer {
    fun render(entry: Entry, resources: Resources): Any? = entry.render(resources)
}

/** Kind 6: the scope callback kind 6 hands back for its owner (Reading: only made and handed on). */
interface ScopeOwner

class ScopeCallback(@JvmField val kind: Int, @JvmField val owner: ScopeOwner)

/** Kind 9: a registration whose handle is released once (Reading: told by the calls). */
interface Registration {
    var handle: Any?

    fun release(handle: Any)
}

/** Kind 9: the registrations and what runs once none is left. */
interface ListOwner {
    val list: MutableList<Registration>
    val onEmpty: () -> Unit
}

/** Kind 10: a lookup by index (Reading: the one call). */
fun interface IndexLookup {
    fun lookup(index: Int): Any?
}

/** Kind 14: a box over a state whose value is compared. */
interface StateBox {
    val state: androidx.compose.runtime.State<*>
}

/** Kind 22: a transfer marked failed. */
interface Transfer {
    var failed: Boolean
}

/**
 * Kind 23 (and ComposableBlock's layer kind): the layer values set on a graphics layer (Reading:
 * the fields kind 23 reads; the defaults are GraphicsLayerScope's).
 */
class LayerState(
    @JvmField val scaleX: Float = 1f,
    @JvmField val scaleY: Float = 1f,
    @JvmField val alpha: Float = 1f,
    @JvmField val shadowElevation: Float = 0f,
    @JvmField val rotationZ: Float = 0f,
    @JvmField val rotationY: Float = 0f,
    @JvmField val cameraDistance: Float = 8f,
    @JvmField val shape: Shape = RectangleShape,
    @JvmField val clip: Boolean = false,
    val ambientShadowColor: Color = DefaultShadowColor,
    val spotShadowColor: Color = DefaultShadowColor,
    val compositingStrategy: CompositingStrategy = CompositingStrategy.Auto,
)

/** Kind 24: what the flags are applied to (Reading: told by the one call). */
interface ChartSpec {
    fun applyFlags(flags: Int)
}

interface Settings {
    val flags: Int
}

/** Kind 24's static helper (Reading: hands the flags to the spec). */
object ConsentFlags {
    fun apply(spec: ChartSpec, flags: Int) = spec.applyFlags(flags)
}

/** Kind 26: work's JobListenableFuture (2.10 no longer has it): the future a job's end settles. */
interface ResultFuture {
    val future: SettableFuture<Any?>
}

/** Kind 28: what holds the job kind 28 cancels. */
interface JobOwner {
    val job: kotlinx.coroutines.Job
}

/** The else kind: a request whose delegate is completed with no value. */
interface Request {
    val delegate: Completion
}

fun interface Completion {
    fun complete(value: Any?, failed: Boolean)
}

/**
 * Kind 20's persisted flag of a capture strategy (a later Sentry's; 8.12's strategy keeps none):
 * its value, the change callback with the property's name, the options and the executor.
 */
class ReplayFlag(
    val value: AtomicReference<Boolean>,
    val name: String,
    val options: SentryOptions,
    val executor: ExecutorService,
    val onChange: (String, Boolean?, Boolean) -> Unit,
)

@Suppress("INVISIBLE_REFERENCE")
/** Reading: Sentry 8.12's capture strategies have no such flag, so there is none to set. */
internal fun replayFlagOf(strategy: io.sentry.android.replay.capture.CaptureStrategy): ReplayFlag? = null
