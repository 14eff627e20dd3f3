package app.media2

import kotlinx.coroutines.suspendCancellableCoroutine

/** Suspend body selected by [kind]. */
class ResumeSuspendLambda(val kind: Int, val target: Any?) : suspend () -> Unit {
    override suspend fun invoke() {
        when (kind) {
            0 -> (target as Refresher).refresh()
            // Kind 1 does nothing on a null target, while kind 0 throws.
            1 -> (target as Refresher?)?.refresh()
            else -> {
                val tooltipState = target as o2.f9_2
                // Suspends until the continuation stored in c is resumed or the coroutine is
                // cancelled.
                suspendCancellableCoroutine<Unit> { continuation ->
                    tooltipState.b.b1(true)
                    tooltipState.c = continuation
                }
            }
        }
    }
}
