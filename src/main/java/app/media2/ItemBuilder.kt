/*
 * Turns a single-argument call into one of many small behaviours chosen by mode. Most modes treat
 * the argument as an index: they fetch that element from the list in second and pass it, sometimes
 * together with the index, to the function held in first. A few modes instead react to a Compose
 * key event or focus change, or cancel an HTTP call and close an output stream. Each mode needs
 * specific runtime types in first, second and the argument, and any mismatch fails with a
 * ClassCastException.
 */
package app.media2

import android.view.KeyEvent
import app.dispatch2.FilterState
import java.io.FileOutputStream
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.type
import okhttp3.Call

// Several lambda bodies merged into one class: [mode] picks the body, [first] and [second] hold its captured values.
class ItemBuilder(
    val mode: Int,
    val first: Any?,
    val second: Any?
) : Function1<Any?, Any?> {
    override fun invoke(value: Any?): Any? {
        when (mode) {
            // For an index mode, argument 2 with a list [a, b, c] passes c on; a Double 2.7 is
            // truncated to 2 by toInt, and an index outside the list throws
            // IndexOutOfBoundsException.
            0 -> return (first as FilterState).invoke((second as List<*>)[(value as Number).toInt()])
            1 -> return (first as MappingLambda).invoke((second as ArrayList<*>)[(value as Number).toInt()])
            2 -> return (first as MappingLambda).invoke((second as List<*>)[(value as Number).toInt()])
            3 -> return (first as MappingLambda).invoke((second as List<*>)[(value as Number).toInt()])
            4 -> return (first as MappingLambda).invoke((second as List<*>)[(value as Number).toInt()])
            5 -> return (first as MappingLambda).invoke((second as List<*>)[(value as Number).toInt()])
            6 -> {
                val event: KeyEvent = (value as androidx.compose.ui.input.key.KeyEvent).nativeKeyEvent
                val state: State<*> = first as MutableState<*>
                val list = ItemLists.items
                var handled = false
                // Mode 6 acts only when the state holds false and the event is an Up-arrow key
                // press; key releases and other keys are reported as not handled.
                if (!(state.value as Boolean) && androidx.compose.ui.input.key.KeyEvent(event).type == KeyEventType.KeyDown && Key(event.keyCode) == Key.DirectionUp) {
                    val target = second as FocusRequester
                    // A focus request that throws is swallowed and reported as not handled instead
                    // of propagating.
                    handled = runCatching { target.requestFocus() }.isSuccess
                }
                return handled
            }
            7 -> return (first as (Any?) -> Any?).invoke((second as List<*>)[(value as Number).toInt()])
            8 -> return (first as (Any?) -> Any?).invoke((second as List<*>)[(value as Number).toInt()])
            9 -> return (first as (Any?) -> Any?).invoke((second as ArrayList<*>)[(value as Number).toInt()])
            // The two-argument modes receive both the index itself and the element at that index.
            10 -> return (first as (Any?, Any?) -> Any?).invoke((value as Number).toInt(), (second as List<*>)[(value as Number).toInt()])
            11 -> return (first as (Any?, Any?) -> Any?).invoke((value as Number).toInt(), (second as List<*>)[(value as Number).toInt()])
            12 -> return (first as (Any?) -> Any?).invoke((second as List<*>)[(value as Number).toInt()])
            13 -> return (first as (Any?) -> Any?).invoke((second as ArrayList<*>)[(value as Number).toInt()])
            14 -> return (first as (Any?) -> Any?).invoke((second as ArrayList<*>)[(value as Number).toInt()])
            15 -> return (first as (Any?) -> Any?).invoke((second as ArrayList<*>)[(value as Number).toInt()])
            16 -> return (first as (Any?, Any?) -> Any?).invoke((value as Number).toInt(), (second as List<*>)[(value as Number).toInt()])
            17 -> return (first as (Any?, Any?) -> Any?).invoke((value as Number).toInt(), (second as List<*>)[(value as Number).toInt()])
            18 -> return (first as (Any?) -> Any?).invoke((second as List<*>)[(value as Number).toInt()])
            19 -> return (first as (Any?) -> Any?).invoke((second as ArrayList<*>)[(value as Number).toInt()])
            20 -> return (first as (Any?, Any?) -> Any?).invoke((value as Number).toInt(), (second as List<*>)[(value as Number).toInt()])
            21 -> {
                val event: KeyEvent = (value as androidx.compose.ui.input.key.KeyEvent).nativeKeyEvent
                val key = Key(event.keyCode)
                var handled = true
                // Mode 21 consumes both Down and Up keys, but only a Down key press moves focus,
                // to the requester mapped under the target key; getValue throws if that key has no
                // entry.
                if (key == Key.DirectionDown) {
                    if (androidx.compose.ui.input.key.KeyEvent(event).type == KeyEventType.KeyDown) {
                        val map = first as Map<*, *>
                        ((map as Map<Any?, Any?>).getValue(second as TargetKey) as FocusRequester).requestFocus()
                    }
                } else if (key != Key.DirectionUp) {
                    // Any other key is left for other handlers.
                    handled = false
                }
                return handled
            }
            22 -> return (first as (Any?, Any?) -> Any?).invoke((value as Number).toInt(), (second as List<*>)[(value as Number).toInt()])
            23 -> {
                val state = value as FocusState
                // Mode 23 fires the string callback only on gaining focus, not on losing it.
                if (state.isFocused) {
                    (first as StringCallback).invoke(second as String)
                }
                return Unit
            }
            24 -> return (first as (Any?, Any?) -> Any?).invoke((value as Number).toInt(), (second as List<*>)[(value as Number).toInt()])
            // Mode 25 cancels the call before closing the stream, and any exception from close is
            // discarded.
            25 -> {
                (first as Call).cancel()
                val dubber = AudioDubber
                val stream = second as FileOutputStream
                runCatching { stream.close() }
                return Unit
            }
            26 -> return (first as LambdaDispatcher2).invoke((second as List<*>)[(value as Number).toInt()])
            27 -> return (first as DispatchLambda).invoke((second as List<*>)[(value as Number).toInt()])
            28 -> return (first as DispatchLambda).invoke((second as List<*>)[(value as Number).toInt()])
        }
        // Any mode not listed, including negatives and values above 28, falls back to the index
        // behaviour with a DispatchLambda.
        return (first as DispatchLambda).invoke((second as List<*>)[(value as Number).toInt()])
    }
}
