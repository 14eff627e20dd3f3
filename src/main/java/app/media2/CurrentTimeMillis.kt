/*
 * Supplies the wall-clock time in milliseconds as a function with no arguments.
 */
package app.media2

object CurrentTimeMillis : () -> Long {
    override fun invoke() = System.currentTimeMillis()
}
