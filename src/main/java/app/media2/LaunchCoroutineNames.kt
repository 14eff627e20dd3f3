package app.media2

import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The coroutine LaunchCoroutineAction launches: the first commit's finishSignOut (AccountSessionWorker.kt),
 * the only function of the client and twelve states, handed them in the order the action keeps
 * them (loading, message, session, selection, name, e-mail, PIN, code, password, confirmed, notice,
 * activation). The trailing continuation is the one R8's constructor takes, null as the action
 * passes it.
 */
@Suppress("UNCHECKED_CAST")
class CoroutineBodyLambda(
    private val repository: RayApiClient,
    private val isLoading: MutableState<*>,
    private val errorMessage: MutableState<*>,
    private val sessionState: MutableState<*>,
    private val selectionState: MutableState<*>,
    private val nameState: MutableState<*>,
    private val emailState: MutableState<*>,
    private val pinState: MutableState<*>,
    private val codeState: MutableState<*>,
    private val passwordState: MutableState<*>,
    private val confirmedState: MutableState<*>,
    private val noticeState: MutableState<*>,
    private val activationState: MutableState<*>,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = finishSignOut(
        repository, isLoading as MutableState<Boolean>, errorMessage as MutableState<String?>,
        sessionState as MutableState<ActivationSession?>, selectionState as MutableState<ChannelManagementState?>,
        nameState as MutableState<String>, emailState as MutableState<String>, pinState as MutableState<String>,
        codeState as MutableState<String>, passwordState as MutableState<String>, confirmedState as MutableState<Boolean>,
        noticeState as MutableState<SignOutNotice?>, activationState as MutableState<ActivationStatus?>,
    )
}
