// Stand-in for the check that DispatchTask kind 1 (an unidentified library's report) runs on a
// report's tag: no file of the first commit holds it and no served library has it. Nothing in the
// app makes that kind. The called member only; it checks nothing.
package tracing

/** The check DispatchTask kind 1 runs on a report's tag; no file holds its body. */
object Trace {
    @JvmStatic
    fun check(tag: String) {
    }
}
