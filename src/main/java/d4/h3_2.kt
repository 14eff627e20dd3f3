package d4

import kotlinx.coroutines.CoroutineScope

/**
 * R8's merged coroutine bodies under this name. The form SuspendTask2 kind 5 makes (an entry
 * source, its processor and channel) has no maker in any file; it is written from that call alone.
 */
class h3_2(
    @Suppress("UNUSED_PARAMETER") first: Any?,
    @Suppress("UNUSED_PARAMETER") second: Any?,
    @Suppress("UNUSED_PARAMETER") third: Any?,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (CoroutineScope) -> Any? {
    private var kind = 5
    private var values: Array<Any?> = emptyArray()

    /**
     * Kind 4, which AccountActionLambda kind 0 (the e-mail change form's Send code) launches: the
     * client, the account, the new address, the account's session token, then the form's message,
     * account and busy states.
     */
    constructor(
        api: Any?, account: Any?, newEmail: Any?, token: Any?, message: Any?, session: Any?, busy: Any?,
        completion: Any?, kind: Int,
    ) : this(null, null, null, completion) {
        this.kind = kind
        values = arrayOf(api, account, newEmail, token, message, session, busy)
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        4 -> app.media2.sendEmailChangeCode(
            values[0] as app.media2.RayApiClient, values[1] as app.media2.RayActivationSession, values[2] as String,
            values[3] as String, values[4] as androidx.compose.runtime.MutableState<Any?>,
            values[5] as androidx.compose.runtime.MutableState<Any?>, values[6] as androidx.compose.runtime.MutableState<Any?>,
        )
        else -> Unit
    }
}
