package app.media2

internal class VolumeSuspendLambda(private val owner: ManagedJob, private val kind: Int) : suspend (gj.y_2) -> Any? {
    override suspend fun invoke(scope: gj.y_2): Any? = when (kind) {
        0 -> owner.action()
        // Kinds 1 and 3 both return the stop signal's result.
        1, 3 -> owner.stopSignal.r()
        2 -> { owner.startSignal.r(); Unit }
        else -> { owner.awaitJob(); Unit }
    }
}
