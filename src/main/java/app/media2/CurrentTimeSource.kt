/*
 * Supplies the current wall-clock time in milliseconds as a function.
 */
package app.media2

internal object CurrentTimeSource : () -> Long {
    override fun invoke(): Long = System.currentTimeMillis()
}
