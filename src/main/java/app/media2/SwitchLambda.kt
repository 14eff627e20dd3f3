package app.media2

import androidx.compose.ui.input.key.KeyEvent

/**
 * One class stands in for several fixed lambdas, chosen by kind; tag is never read.
 */
internal class SwitchLambda private constructor(private val kind: Int, tag: Byte) : (Any?) -> Any? {

    // Int-to-Unit variant; the argument is not used
    constructor(ignored: Int) : this(4, 0)

    override fun invoke(p0: Any?): Any? = when (kind) {
        // Long argument, no result
        0, 3 -> {
            (p0 as Number).toLong()
            Unit
        }
        // Key event handler that never consumes the event
        1 -> {
            p0 as KeyEvent
            // Returning false leaves the key event unconsumed, so other handlers still receive it.
            false
        }
        // Language label of the output
        2 -> (p0 as StudioTvOutput).languageLabel
        // Int argument, no result
        else -> {
            (p0 as Number).toInt()
            Unit
        }
    }

    companion object {
        val LONG_TO_UNIT = SwitchLambda(0, 0)
        val BOOL_FALSE = SwitchLambda(1, 0)
        val STATE_VALUE = SwitchLambda(2, 0)
        val LONG_TO_UNIT_ALT = SwitchLambda(3, 0)
    }
}
