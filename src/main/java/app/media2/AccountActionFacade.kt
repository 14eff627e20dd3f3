@file:JvmMultifileClass
@file:JvmName("ConstantsKt")

package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

/**
 * AccountActionLambda kind 2's call (SubtitleSaveCollector mode 0's launchRequest takes the same
 * six): the client, the scope, then the e-mail change form's account, busy, message and
 * new-address states, in kind 0's order. No file holds its body; it runs the one the first commit
 * holds for these slots, kind 0's Send code.
 */
fun runAccountAction(
    api: RayApiClient,
    scope: CoroutineScope,
    account: MutableState<*>,
    busy: MutableState<*>,
    message: MutableState<*>,
    email: MutableState<*>,
) {
    AccountActionLambda(api, scope, account, busy, message, email).invoke()
}
