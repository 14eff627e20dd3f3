package app.media2

import kotlin.coroutines.CoroutineContext

/**
 * Each call rechecks the import session against this context and cancellation.
 */
class ImportCancellationCheck(
    private val context: CoroutineContext,
    private val cancellation: RayStalkerImportCancellation,
) : () -> Unit {
    /** The check as each of its callers makes it (R8 numbered them); every one checks the same. */
    constructor(context: CoroutineContext, cancellation: RayStalkerImportCancellation, @Suppress("UNUSED_PARAMETER") kind: Int) :
        this(context, cancellation)

    override fun invoke() {
        RayImportSessions.checkActive(context, cancellation)
    }
}
