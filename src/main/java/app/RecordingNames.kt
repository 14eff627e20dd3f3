package app

import app.media2.PauseRewindController
import app.media2.PauseRewindController2
import app.media2.RayLiveTimeshiftState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** The player's names for a channel's live controller and its state (its record toggle reads them). */
typealias RecordingController = PauseRewindController
typealias RecordingState = RayLiveTimeshiftState

/**
 * The player's record toggle: kind 0 starts the channel's recording (true when it started), any
 * other kind stops it and gives the saved master playlist's path (PauseRewindController2).
 */
class RecorderLambdas(
    private val controller: PauseRewindController,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Any?>?,
    private val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = PauseRewindController2(controller, kind).invoke(scope)
}
