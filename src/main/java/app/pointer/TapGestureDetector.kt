package app.pointer

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.ui.geometry.Offset

object TapGestureDetector {
    /** Reading: foundation's private NoPressGesture, the press handler that does nothing. */
    val NO_PRESS: suspend PressGestureScope.(Offset) -> Unit = {}
}
