package app.ui

import androidx.compose.ui.focus.FocusRequester

/** A focus target that a key or tab moves the focus to (ActionHandler2 kind 15, KeyEventHandler5). */
typealias ResourceRef = FocusRequester

/** Moves the focus to [ref]. */
fun FocusRequester.Companion.request(ref: FocusRequester) {
    ref.requestFocus()
}
