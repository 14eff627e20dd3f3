@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.dispatch2

import androidx.compose.foundation.text.KeyCommand
import androidx.compose.foundation.text.KeyMapping
import androidx.compose.foundation.text.platformDefaultKeyMapping
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.snapshots.SnapshotMutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.requireLayoutCoordinates
import app.media2.SampleSnapshot
import java.util.concurrent.atomic.AtomicBoolean

// The names LambdaDispatcher.kt (R8 merged Compose's one-argument lambdas into it) gives the
// libraries' classes and members, and the small holders its kinds 4 and 6 read.

/** A saver, as the restore of a saved mutable state (kind 0) reads it. */
typealias LazyItem = Saver<Any?, Any>

fun LazyItem.convert(value: Any): Any? = restore(value)

fun <T> SnapshotMutableState<T>.policy() = policy

val KeyEvent.event: android.view.KeyEvent get() = nativeKeyEvent

// The confirm-key press a TV surface tracks (kind 1): the key and down time of the press, and the
// earliest down time it accepts.
var SampleSnapshot.pressedKeyCode: Int?
  get() = sampleCount
  set(value) { sampleCount = value }

var SampleSnapshot.pressedDownTime: Long?
  get() = totalDuration
  set(value) { totalDuration = value }

val SampleSnapshot.minDownTime: Long get() = offsetMillis

internal object KeyCommandMapper {
  val defaultMapper: KeyMapping get() = platformDefaultKeyMapping
}

internal fun KeyMapping.commandFor(event: android.view.KeyEvent): KeyCommand? = map(KeyEvent(event))

/** Set once the pointer input it listens to has finished. */
class CompletionListener {
  val completed = AtomicBoolean(false)
}

/** Where a selection's layout node is kept. */
class SelectionLayoutHolder {
  var node: Modifier.Node? = null
}

/** A selection and the holder of its layout node, once one is attached. */
class SelectionState(private val holder: SelectionLayoutHolder?) {
  fun layoutHolder(): SelectionLayoutHolder? = holder
}

fun Modifier.Node.isAttached(): Boolean = isAttached

object NodeOwners {
  fun ownerOf(node: Modifier.Node): LayoutCoordinates = node.requireLayoutCoordinates()
}

/** Maps [values] from [node]'s local coordinates to the screen's. */
fun LayoutCoordinates.transform(node: Modifier.Node, values: FloatArray) = transformToScreen(Matrix(values))
