/*
 * Turns a text layout result into a report of whether the text overflowed visually, passing a key
 * and that flag to an optional callback.
 */
package app.media2

import androidx.compose.ui.text.TextLayoutResult

class PlanToggleHandler(
    val callback: ((String, Boolean) -> Unit)?,
    val label: String,
    val mode: Int,
) : (TextLayoutResult) -> Unit {
    constructor(label: String, callback: ((String, Boolean) -> Unit)?) : this(
        mode = 1,
        label = label,
        callback = callback,
    )
    override operator fun invoke(p1: TextLayoutResult) {
        when (mode) {
            0 -> callback?.invoke(label, p1.hasVisualOverflow)
            // Mode 1, the default of the secondary constructor, reports only for the "Subtitle
            // plan" label and under a different key.
            1 -> if (label == "Subtitle plan") {
                callback?.invoke("Studio plan explanation", p1.hasVisualOverflow)
            }
            2 -> callback?.invoke(label, p1.hasVisualOverflow)
            else -> callback?.invoke(label, p1.hasVisualOverflow)
        }
    }
}
