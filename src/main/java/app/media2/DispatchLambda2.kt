/*
 * Runs one of several small callbacks behind a single function type, with the constructor's kind
 * choosing the branch and handler and data cast to whatever that branch expects. Kinds 0 and 5
 * react to Compose key events and return whether the event was used. Kind 7 passes a captured File
 * to its handler when the argument is true. Every other kind treats the argument as an index into
 * the captured list and hands the item, and for some kinds the index too, to the handler. A
 * handler or data of the wrong type throws ClassCastException when the branch runs.
 */
package app.media2

import android.view.KeyEvent
import androidx.compose.runtime.MutableState
import java.io.File

// kind selects which captured lambda body runs.
@Suppress("UNCHECKED_CAST")
class DispatchLambda2(
  private val kind: Int,
  private val handler: Any?,
  private val data: Any?
) : (Any?) -> Any? {
  /**
   * Any kind outside 0 to 14 falls to the else branch, which acts like the single-argument list
   * kinds.
   */
  override fun invoke(p1: Any?): Any? = when (kind) {
    0 -> (p1 as androidx.compose.ui.input.key.KeyEvent).nativeKeyEvent.let { event ->
      if (event.action == KeyEvent.ACTION_DOWN) {
        // The native key code is wrapped as a Compose Key so it can be compared with the Key
        // constants below.
        val key = androidx.compose.ui.input.key.Key(event.keyCode)
        // Returns true only for these three keys. Any other key, or an event that is not a key
        // down, gives false.
        if (key == androidx.compose.ui.input.key.Key.Back || key == androidx.compose.ui.input.key.Key.DirectionDown || key == androidx.compose.ui.input.key.Key.DirectionUp) {
          (data as MutableState<Boolean>).value = false
          (handler as androidx.compose.ui.platform.SoftwareKeyboardController?)?.let { it.hide() }
          // In a Compose key handler, true marks the event as consumed.
          true
        } else false
      } else false
    }

    1 -> {
      // The argument must be a Number and is truncated to Int, so 2.9 picks item 2; an index
      // outside the list throws IndexOutOfBoundsException.
      val index = (p1 as Number).toInt()
      (handler as (Int, Any?) -> Any?)(index, (data as List<*>)[index])
    }

    2 -> {
      val index = (p1 as Number).toInt()
      (handler as (Int, Any?) -> Any?)(index, (data as List<*>)[index])
    }

    // This cast needs data to be an ArrayList instance, not just any List.
    3 -> {
      val index = (p1 as Number).toInt()
      (handler as (Any?) -> Any?)((data as ArrayList<*>)[index])
    }

    4 -> {
      val index = (p1 as Number).toInt()
      (handler as (Any?) -> Any?)((data as List<*>)[index])
    }

    // Here handler is a list, not a function, and only its emptiness is checked: focus moves only
    // for a DPAD_DOWN key press while that list has items.
    5 -> (p1 as androidx.compose.ui.input.key.KeyEvent).nativeKeyEvent.let { event ->
      if (event.action != KeyEvent.ACTION_DOWN || event.keyCode != KeyEvent.KEYCODE_DPAD_DOWN) false
      else if ((handler as List<*>).isEmpty()) false
      else {
        (data as androidx.compose.ui.focus.FocusRequester).requestFocus()
        true
      }
    }

    6 -> {
      val index = (p1 as Number).toInt()
      (handler as (Int, Any?) -> Any?)(index, (data as List<*>)[index])
    }

    7 -> {
      // The argument must be a Boolean; false skips the handler.
      if (p1 as Boolean) (handler as (File) -> Any?).invoke(data as File)
      // Whatever the handler returns is dropped and Unit is returned.
      Unit
    }

    8 -> {
      val index = (p1 as Number).toInt()
      (handler as (Any?) -> Any?)((data as List<*>)[index])
    }

    9 -> {
      val index = (p1 as Number).toInt()
      (handler as (Any?) -> Any?)((data as List<*>)[index])
    }

    10 -> {
      val index = (p1 as Number).toInt()
      (handler as (Any?) -> Any?)((data as List<*>)[index])
    }

    11 -> {
      val index = (p1 as Number).toInt()
      (handler as (Any?) -> Any?)((data as List<*>)[index])
    }

    12 -> {
      val index = (p1 as Number).toInt()
      (handler as (Any?) -> Any?)((data as List<*>)[index])
    }

    13 -> {
      val index = (p1 as Number).toInt()
      (handler as (Any?) -> Any?)((data as List<*>)[index])
    }

    14 -> {
      val index = (p1 as Number).toInt()
      (handler as (Any?) -> Any?)((data as ArrayList<*>)[index])
    }

    else -> {
      val index = (p1 as Number).toInt()
      (handler as (Any?) -> Any?)((data as List<*>)[index])
    }
  }
}
