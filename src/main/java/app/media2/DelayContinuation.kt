package app.media2

import kotlin.coroutines.Continuation

class DelayContinuation(private val variant: Int) : suspend (Long) -> Unit {
    /** The compiled lambda's form (arity, completion, variant) that UploadStorage makes its delayer with. */
    constructor(arity: Int, completion: Continuation<*>?, variant: Int) : this(variant)

    override suspend operator fun invoke(ms: Long) {
        // Variant 6 waits through DelayHelper.awaitDelay; every other variant uses the coroutine
        // delay.
        if (variant == 6) app.media2.DelayHelper.awaitDelay(ms) else kotlinx.coroutines.delay(ms)
    }
}
