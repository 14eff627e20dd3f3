/*
 * Runs one of several unrelated actions through a single one-argument function object, choosing
 * the action by the integer `kind` fixed at construction. Each branch casts `payload` and `arg` to
 * the types it needs, so the caller must pair each kind with a matching payload. The actions
 * cover: converting a snapshot state's value, pairing confirm-key presses with their releases,
 * resuming a continuation, copying a selection on the copy command, flagging a listener as
 * completed, toggling `enabled`, storing a node, and transforming a matrix through a node's owner.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.dispatch2

import android.view.KeyEvent
import androidx.compose.foundation.text.KeyCommand as EditCommand
import androidx.compose.foundation.text.selection.SelectionManager
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ParcelableSnapshotMutableState as StateHolder
import androidx.compose.runtime.SnapshotMutationPolicy as MutationPolicy
import androidx.compose.runtime.snapshots.SnapshotMutableState as PolicyState
import androidx.compose.ui.Modifier.Node as VoidResult
import androidx.compose.ui.graphics.Matrix as FloatArrayHolder
import androidx.compose.ui.input.key.KeyEvent as KeyEventWrapper
import app.media2.SampleSnapshot
import app.media2.SyncUtils as ThemeColors
import kotlin.coroutines.Continuation as PendingContinuation
import kotlin.jvm.functions.Function1
import kotlin.coroutines.resume
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.Ref

/**
 * `kind` defaults to CONFIGURATION_LAYOUT, and any value outside 0 to 6 takes the final `else`
 * branch; `payload` is mutable, so it can be swapped after construction.
 */
class LambdaDispatcher(
    @JvmField val kind: Int = CONFIGURATION_LAYOUT,
    @JvmField var payload: Any? = null,
) : Function1<Any?, Any?> {

    /**
     * Both key branches return a Boolean, READ_VALUE returns a new StateHolder, and every other
     * branch returns Unit.
     */
    override fun invoke(arg: Any?): Any? = when (kind) {
        READ_VALUE -> {
            val source = arg as MutableState<*>
            // A state that is not a PolicyState fails here with IllegalArgumentException, before
            // its policy is read.
            require(source is PolicyState<*>)
            val node = source as PolicyState<Any?>
            val value = node.value
            // A null value stays null without calling `convert`, and the new holder keeps the
            // source state's mutation policy.
            val result = if (value != null) (payload as LazyItem).convert(value) else null
            StateHolder(result, node.policy() as MutationPolicy<Any?>)
        }
        KEY_EVENT_ENTER -> {
            val keyEvent = (arg as KeyEventWrapper).event
            // Only these four confirm keys reach the tracker; any other key returns false without
            // touching it.
            if (keyEvent.keyCode == KeyEvent.KEYCODE_ENTER ||
                keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                keyEvent.keyCode == KeyEvent.KEYCODE_BUTTON_A ||
                keyEvent.keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
            ) {
                // Pairs a confirm-key release with the press recorded for the same key
                val tracker = payload as SampleSnapshot
                val keyCode = keyEvent.keyCode
                val isDown = keyEvent.action == KeyEvent.ACTION_DOWN
                val downTime = keyEvent.downTime
                val repeatCount = keyEvent.repeatCount
                // A cancelled event forgets any recorded press and returns true.
                if (keyEvent.isCanceled) {
                    tracker.pressedKeyCode = null
                    tracker.pressedDownTime = null
                    true
                } else if (!isDown) {
                    val pressedDownTime = tracker.pressedDownTime
                    val matched = tracker.pressedKeyCode == keyCode &&
                        pressedDownTime != null && downTime >= pressedDownTime
                    tracker.pressedKeyCode = null
                    tracker.pressedDownTime = null
                    !matched
                } else if (repeatCount == 0 && downTime >= tracker.minDownTime) {
                    tracker.pressedKeyCode = keyCode
                    tracker.pressedDownTime = downTime
                    false
                } else if (tracker.pressedKeyCode == keyCode) {
                    val pressedDownTime = tracker.pressedDownTime
                    pressedDownTime == null || downTime < pressedDownTime
                } else {
                    true
                }
            } else {
                false
            }
        }
        SCROLL_COROUTINE_RESUME -> {
            (payload as PendingContinuation<Unit>).resume(Unit)
            Unit
        }
        CONFIGURATION_POINTER_UP -> {
            val keyEvent = (arg as KeyEventWrapper).event
            // Returns true only when the default mapper maps the event to COPY, after copying the
            // selection.
            if (KeyCommandMapper.defaultMapper.commandFor(keyEvent) == EditCommand.COPY) {
                (payload as SelectionManager).copy()
                true
            } else {
                false
            }
        }
        INPUT_POINTER_DOWN -> {
            // The listener is read from the ObjectRef at call time, so it can be assigned after
            // this object is built; a null reference throws naming "listener".
            val listener = (payload as Ref.ObjectRef<*>).element
            if (listener == null) {
                Intrinsics.throwUninitializedPropertyAccessException("listener")
            }
            (listener as CompletionListener).completed.set(true)
            Unit
        }
        CONFIGURATION_LAYOUT -> {
            val booleanValue = arg as Boolean
            (payload as ThemeColors?)?.enabled = booleanValue
            Unit
        }
        CONFIGURATION_DENSITY -> {
            val node = arg as VoidResult?
            val selectionRegistrar = (payload as SelectionState).layoutHolder()
            selectionRegistrar?.node = node
            Unit
        }
        else -> {
            val canvas = (arg as FloatArrayHolder).values
            val node = payload as VoidResult
            // A node that is not attached leaves the matrix values unchanged.
            if (node.isAttached()) {
                NodeOwners.ownerOf(node).transform(node, canvas)
            }
            Unit
        }
    }

    companion object {
        const val READ_VALUE = 0
        const val KEY_EVENT_ENTER = 1
        const val SCROLL_COROUTINE_RESUME = 2
        const val CONFIGURATION_POINTER_UP = 3
        const val INPUT_POINTER_DOWN = 4
        const val CONFIGURATION_LAYOUT = 5
        const val CONFIGURATION_DENSITY = 6
    }
}
