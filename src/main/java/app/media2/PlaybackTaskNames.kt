package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/*
 * The types PlaybackTask's kinds name that no file holds. Nothing in any file makes kinds 0 to 2
 * (only kind 4 has a maker, PlayerLambda), so their jobs are written from PlaybackTask's calls alone.
 */

/** The mode PlaybackTask's kind 4 puts the player's three control states in. */
enum class ControlMode { Volume }

/** The options a channel is requested with (PlaybackTask kind 2; ScreenContentWrapper kind 0's panel). */
class ChannelOptions

/**
 * PlaybackTask kind 0's job for the pending entry under the account key read at launch; its body is
 * in no file (the task's launch guard stays set, so it starts once).
 */
@Suppress("UNUSED_PARAMETER")
class SessionStartJob(
    session: RayApiClient,
    entry: SessionEntry,
    key: String,
    thirdState: MutableState<*>, fourthState: MutableState<*>, pending: MutableState<*>,
    fifthState: MutableState<*>, sixthState: MutableState<*>, firstExtra: MutableState<*>,
    secondExtra: MutableState<*>, thirdExtra: MutableState<*>, fourthExtra: MutableState<*>,
    fifthExtra: MutableState<*>,
    started: MutableState<*>,
    continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {}
}

/**
 * PlaybackTask kind 1's job: hands [record] and [text] to [onSubmit], its result to [onResult],
 * then calls [onDone]; a failure's message goes into [errorState] (which the task cleared), and
 * [busyState] (which the task set) is cleared when it ends.
 */
@Suppress("UNUSED_PARAMETER")
class SourceSelectJob(
    private val onSubmit: Function2<Any?, Any?, Any?>,
    private val record: SourceRecord,
    private val text: String,
    session: RayApiClient,
    private val onDone: Function0<Any?>,
    private val onResult: Function1<Any?, Any?>,
    thirdState: MutableState<*>, fourthState: MutableState<*>, fifthState: MutableState<*>,
    private val errorState: MutableState<Any?>,
    sixthState: MutableState<*>,
    private val busyState: MutableState<Any?>,
    continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            onResult(onSubmit(record, text))
            onDone()
        } catch (e: Exception) {
            errorState.value = e.message
        } finally {
            busyState.value = false
        }
    }
}

/** PlaybackTask kind 2's request for [source] with [options]; its body is in no file. */
@Suppress("UNUSED_PARAMETER")
class ChannelRequestJob(
    source: ChannelSource, options: ChannelOptions, extra: Any?, text: String?, session: RayApiClient,
    firstState: MutableState<*>, secondState: MutableState<*>, thirdState: MutableState<*>,
    fourthState: MutableState<*>, fifthState: MutableState<*>, sixthState: MutableState<*>,
    firstExtra: MutableState<*>, continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {}
}

/**
 * The coroutine PlaybackLaunchAction kind 0 (the external player's prompt confirm) starts in the
 * activity's scope: mode 2 closes the service's prompt, and so does mode 3, the prompt's own result
 * (MultiCaseLambda kind 20's ClientLaunchTask, with the value chosen; what else it does with the
 * value stands in no file). Modes 0 and 1 are LaunchScopeAction's (which no built file makes) and
 * have no body here.
 */
@Suppress("UNUSED_PARAMETER")
class TransferPoller(
    private val client: RayApiClient,
    continuation: Any?,
    private val mode: Int,
) : suspend (CoroutineScope) -> Unit {
    constructor(client: RayApiClient, value: String?, continuation: Any?, mode: Int) : this(client, continuation, mode)

    override suspend fun invoke(scope: CoroutineScope) {
        if (mode == 2 || mode == 3) client.stateStore.dismiss()
    }
}

/** MultiCaseLambda kind 20's coroutine: TransferPoller mode 3. */
typealias ClientLaunchTask = TransferPoller
