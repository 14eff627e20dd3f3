/*
 * Supplies System.currentTimeMillis() as a no-argument function returning the wall-clock time.
 */
package app.media2

object CurrentTimeMillis2 : Function0<Long> {
    override fun invoke(): Long {
        return System.currentTimeMillis()
    }
}
