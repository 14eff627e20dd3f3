package app.media2

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

// Names ActionRunner3 uses that no file holds, written from its own calls. Kind 0 is the e-mail
// step's way to a nearby device (ScreenContent builds it as SelectionStatesAction); kinds 3 and 4
// have no body in any file, so theirs are readings of the call alone.

/** Kind 0: the attempts made so far (the state's value). */
fun attemptCount(attempts: MutableState<Int>): Int = attempts.value

/** Kind 0: the nearby sign-in's account handler, over the session and step states ([open] is not read: a reading). */
@Suppress("UNUSED_PARAMETER")
fun PairingCallback(session: MutableState<*>, client: RayApiClient, open: MutableState<*>, step: MutableState<*>): (Any) -> Unit {
    val handler = SessionEventHandler(0, client, session, step)
    return { account -> handler(account as AuthSession) }
}

/** Kind 0: looks for signed-in devices nearby, whose sign-in hands the account to [onAccount]. */
fun PairingServer.connect(client: RayApiClient, onAccount: (Any) -> Unit) = startDiscovery(client, onAccount)

/**
 * Kind 4, the network folder form's other path (a reading from the call alone): the form's step
 * is left and the caller's action runs.
 */
fun SyncUtils.proceed(action: () -> Unit, step: MutableState<Int?>) {
    step.value = null
    action()
}

/**
 * Kind 3 (a reading from the call alone): the pair's values become the first two states.
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
fun PlaybackPanels.applyControls(
    controls: Pair<*, *>,
    first: MutableState<Long?>,
    second: MutableState<String?>,
    third: MutableState<Long?>,
    fourth: MutableState<String?>,
    step: MutableState<OnboardingStep?>,
    counter: MutableIntState,
) {
    first.value = controls.first as Long?
    second.value = controls.second as String?
}
