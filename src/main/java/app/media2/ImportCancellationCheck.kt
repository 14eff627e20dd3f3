package app.media2

import kotlin.coroutines.CoroutineContext

/**
 * Each call rechecks the import session against this context and cancellation.
 */
class ImportCancellationCheck(
    private val context: CoroutineContext,
    private val cancellation: RayStalkerImportCancellation,
) : () -> Unit {
    override fun invoke() {
        RayImportSessions.checkActive(context, cancellation)
    }
}
