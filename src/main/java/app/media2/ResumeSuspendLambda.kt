package app.media2


/** Suspend body selected by [kind]. */
@OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class)
class ResumeSuspendLambda(val kind: Int, val target: Any?) : suspend () -> Unit {
    override suspend fun invoke() {
        when (kind) {
            0 -> (target as Refresher).refresh()
            // Kind 1 does nothing on a null target, while kind 0 throws.
            1 -> (target as Refresher?)?.refresh()
            else -> {
                val tooltipState = target as androidx.compose.material3.TooltipState
                // Suspends until the tooltip is dismissed or the coroutine is cancelled.
                tooltipState.show()
            }
        }
    }
}
