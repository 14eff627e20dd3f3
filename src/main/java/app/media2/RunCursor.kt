/*
 * Holds a list of runs and a mutable position into it.
 */
package app.media2

data class RunCursor(
    val runs: List<Any?>,
    var index: Int = 0
) {
    override fun toString(): String = "Head(runs=$runs, index=$index)"
}
