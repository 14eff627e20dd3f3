package app.media2

class DelayContinuation(private val variant: Int) {
    suspend operator fun invoke(ms: Long) {
        // Variant 6 waits through DelayHelper.awaitDelay; every other variant uses the coroutine
        // delay.
        if (variant == 6) app.media2.DelayHelper.awaitDelay(ms) else kotlinx.coroutines.delay(ms)
    }
}
