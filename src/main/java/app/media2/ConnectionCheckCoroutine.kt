/*
 * Packs four suspend jobs behind one function type: each constructor fixes a resumeCase and stores
 * its arguments in a shared set of fields, and run dispatches on that case to sign in, load
 * channels, check an account or connect to a network share. One field can hold different things in
 * different cases, so each private runner casts the fields back to the types its own constructor
 * stored. Results, errors and busy flags are published by writing MutableState fields. The load
 * and check runners touch loading or done state only when their captured key or values still match
 * the current state.
 */
package app.media2

import androidx.compose.runtime.MutableState
import app.ImportRunner
import app.dispatch2.NoArgDispatcher
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * Holds the captured values of one of four suspend tasks; [resumeCase] picks the one that [run] executes.
 */
@Suppress("UNCHECKED_CAST")
class ConnectionCheckCoroutine : suspend (CoroutineScope) -> Unit {
    /**
     * Set once per constructor to 0, 1, 2 or 3, and never changed afterwards, so run always takes
     * the same branch for a given instance.
     */
    val resumeCase: Int
    /**
     * Case 0 stores the constructor's first argument here and case 2 stores the check action
     * lambda; the other cases leave it null.
     */
    var pendingValue: Any? = null
    /**
     * Account key string in cases 0 and 2, a possibly null key in case 1, and null in case 3.
     */
    var host: Any? = null
    /**
     * The repository in case 3, the API client in cases 0 and 2, and the channel list in case 1.
     */
    val input: Any?
    val typeState: MutableState<Any?>
    /**
     * In case 3 this and typeState, errorState and hostState hold the text or values that become
     * the NetworkConnection arguments, not loading or error flags.
     */
    val loadingState: MutableState<Any?>
    val errorState: MutableState<Any?>
    val hostState: MutableState<Any?>
    val secureState: MutableState<Any?>
    val isWebDavState: MutableState<Any?>
    val statusState: MutableState<Any?>
    val messageState: MutableState<Any?>
    /**
     * Declared as Any? because case 1 accepts a plain value here, while the other cases pass
     * MutableState and cast it back before writing.
     */
    val resultState: Any?
    val countState: Any?
    val exceptionState: Any?
    val progressState: Any?

    constructor(
        repository: NetworkSourceRepository,
        typeState: MutableState<Any?>,
        loadingState: MutableState<Any?>,
        errorState: MutableState<Any?>,
        hostState: MutableState<Any?>,
        secureState: MutableState<Any?>,
        isWebDavState: MutableState<Any?>,
        statusState: MutableState<Any?>,
        messageState: MutableState<Any?>,
        resultState: MutableState<Any?>,
        countState: MutableState<Any?>,
        exceptionState: MutableState<Any?>,
        progressState: MutableState<Any?>,
        @Suppress("UNUSED_PARAMETER") continuation: Any?,
    ) {
        // The repository constructor is case 3, the only one that reaches run's else branch.
        resumeCase = 3
        input = repository
        this.typeState = typeState
        this.loadingState = loadingState
        this.errorState = errorState
        this.hostState = hostState
        this.secureState = secureState
        this.isWebDavState = isWebDavState
        this.statusState = statusState
        this.messageState = messageState
        this.resultState = resultState
        this.countState = countState
        this.exceptionState = exceptionState
        this.progressState = progressState
    }

    /**
     * Case 0: countState holds the channel controls, exceptionState the channel and progressState
     * the account form, as runSignIn casts them (ChannelUnlockHandler's constructor order).
     */
    constructor(
        pendingValue: Any?,
        host: String,
        api: RayApiClient,
        typeState: MutableState<Any?>,
        store: ChannelControlStore,
        channel: RayChannel,
        accountForm: AccountFormActions,
        loadingState: MutableState<Any?>,
        errorState: MutableState<Any?>,
        hostState: MutableState<Any?>,
        secureState: MutableState<Any?>,
        isWebDavState: MutableState<Any?>,
        statusState: MutableState<Any?>,
        messageState: MutableState<Any?>,
        resultState: MutableState<Any?>,
    ) {
        // Case 0 routes the store, channel and form through countState, exceptionState and
        // progressState.
        resumeCase = 0
        this.pendingValue = pendingValue
        this.host = host
        input = api
        this.typeState = typeState
        countState = store
        exceptionState = channel
        progressState = accountForm
        this.loadingState = loadingState
        this.errorState = errorState
        this.hostState = hostState
        this.secureState = secureState
        this.isWebDavState = isWebDavState
        this.statusState = statusState
        this.messageState = messageState
        this.resultState = resultState
    }

    /**
     * Case 1 keeps sources in countState, the progress callback in exceptionState and the import
     * options in progressState.
     */
    constructor(
        host: Any?,
        channels: List<RayChannel>,
        typeState: MutableState<Any?>,
        loadingState: MutableState<Any?>,
        errorState: MutableState<Any?>,
        resultState: Any?,
        hostState: MutableState<Any?>,
        secureState: MutableState<Any?>,
        sources: List<*>,
        isWebDavState: MutableState<Any?>,
        statusState: MutableState<Any?>,
        messageState: MutableState<Any?>,
        onProgress: (Any?, Any?) -> Any?,
        options: ImportOptions,
    ) {
        resumeCase = 1
        this.host = host
        input = channels
        this.typeState = typeState
        this.loadingState = loadingState
        this.errorState = errorState
        this.resultState = resultState
        this.hostState = hostState
        this.secureState = secureState
        countState = sources
        this.isWebDavState = isWebDavState
        this.statusState = statusState
        this.messageState = messageState
        exceptionState = onProgress
        progressState = options
    }

    /**
     * Case 2 keeps the request in countState, the scope in exceptionState and the restart callback
     * in progressState.
     */
    constructor(
        action: suspend (RayChannelSource, Boolean) -> AccountActionState,
        request: RayChannelSource,
        host: String,
        api: RayApiClient,
        typeState: MutableState<Any?>,
        scope: CoroutineScope,
        loadingState: MutableState<Any?>,
        onRestart: suspend () -> Unit,
        errorState: MutableState<Any?>,
        hostState: MutableState<Any?>,
        secureState: MutableState<Any?>,
        isWebDavState: MutableState<Any?>,
        statusState: MutableState<Any?>,
        messageState: MutableState<Any?>,
        resultState: MutableState<Any?>,
        @Suppress("UNUSED_PARAMETER") continuation: Any?,
    ) {
        resumeCase = 2
        pendingValue = action
        countState = request
        this.host = host
        input = api
        this.typeState = typeState
        exceptionState = scope
        this.loadingState = loadingState
        progressState = onRestart
        this.errorState = errorState
        this.hostState = hostState
        this.secureState = secureState
        this.isWebDavState = isWebDavState
        this.statusState = statusState
        this.messageState = messageState
        this.resultState = resultState
    }

    /**
     * The scope argument is ignored; run's Unit result is dropped.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        run()
    }

    /**
     * Every branch returns Unit, so the Any? result carries no data.
     */
    suspend fun run(): Any? = when (resumeCase) {
        0 -> runSignIn()
        1 -> runLoad()
        2 -> runCheck()
        else -> runConnect()
    }

    private suspend fun runSignIn(): Any? {
        // Both casts match the types stored by the case 0 constructor.
        val api = input as RayApiClient
        val key = host as String
        val sessionLock = NoArgDispatcher(
            9,
        )
        // Runs the channel job with a 60 second timeout.
        MediaUtils.verifyChannelSafely(
            AccountActionCurrentFunction(
                pendingValue,
                key,
                api,
                typeState,
                1,
            ),
            RayJobCoroutine(
                api,
                countState as ChannelControlStore,
                exceptionState as RayChannel,
                null,
                0,
            ),
            ChannelUnlockHandler(
                exceptionState as RayChannel,
                progressState as AccountFormActions,
                loadingState,
                errorState,
                hostState,
                countState as ChannelControlStore,
                pendingValue,
                key,
                api,
                typeState,
                secureState,
                isWebDavState,
                statusState,
            ),
            StateUpdater5(4, loadingState, messageState, resultState as MutableState<Any?>),
            sessionLock,
            60000L,
        )
        // Returns after verifyChannelSafely finishes; that call is awaited here.
        return Unit
    }

    private suspend fun runLoad(): Any? {
        val key = host
        // For TrackType.Sources nothing is imported; loading is forced off so an earlier true does
        // not stay set.
        if (typeState.value as TrackType == TrackType.Sources) {
            loadingState.value = false
            return Unit
        }
        // The cast does not check element types; a wrong element would fail only when selected is
        // read below.
        val channels = input as List<RayChannel>
        // Nothing selected: publish an empty result instead of importing.
        if (!channels.any { channel -> channel.selected }) {
            // In case 1 errorState carries the result object. loadingState is never set true on
            // this path.
            errorState.value = RayChannelGuideResult(emptyMap(), "", null, null)
            loadingState.value = false
            return Unit
        }
        // Set only after both early exits, so the only paths that leave loading true are the
        // import paths below.
        loadingState.value = true
        try {
            // The finally block below runs whether the import returns, throws or is cancelled.
            ImportRunner.runImport(
                StateResetAction3(
                    errorState,
                    8,
                ),
                StateResetEntry6(2, key, resultState, hostState, secureState),
                StateUpdater2(
                    errorState,
                    25,
                ),
                ImportTask(
                    countState as List<*>,
                    resultState,
                    channels,
                    isWebDavState,
                    errorState,
                    statusState,
                    messageState,
                    exceptionState as (Any?, Any?) -> Any?,
                    progressState as ImportOptions,
                    key,
                    hostState,
                    secureState,
                    null,
                    1,
                ),
            )
        } finally {
            // Loading is cleared only when matchesCurrent accepts key against hostState's current
            // value and resultState against secureState's current value. If either state has moved
            // on since this job was built, the flag is left for whatever job set it.
            if (valuesMatch(
                    key,
                    resultState,
                    hostState,
                    secureState,
                )
            ) {
                loadingState.value = false
            }
        }
        return Unit
    }

    private suspend fun runCheck(): Any? {
        // In case 2 resultState is the done flag that the finally block resets.
        val doneState = resultState as MutableState<Any?>
        val api = input as RayApiClient
        val key = host as String
        try {
            val action = pendingValue as suspend (RayChannelSource, Boolean) -> AccountActionState
            // Calls the stored action on the request with true; if it throws, the finally block
            // still runs and the exception then propagates.
            val result = action(countState as RayChannelSource, true)
            // Only apply the result if the account has not changed meanwhile.
            if (key == RayApiClient.storedAccountKey(api)) {
                // The message is written even when success is false; restartJob runs only on
                // success.
                typeState.value = result.message
                if (result.success) {
                    AccountScreen.restartJob(
                        exceptionState as CoroutineScope,
                        loadingState,
                        key,
                        api,
                        progressState as suspend () -> Unit,
                        errorState,
                        hostState,
                        secureState,
                        isWebDavState,
                        statusState,
                        messageState,
                        typeState,
                        false,
                    )
                }
            }
        } finally {
            // Re-reads the stored key after the action finishes, so the done flag is reset only if
            // the account is still the one this check started with.
            if (key == RayApiClient.storedAccountKey(api)) {
                AccountScreen.writeFlag(doneState, false)
            }
        }
        return Unit
    }

    private suspend fun runConnect(): Any? {
        // In case 3 progressState is the busy flag that the finally block clears.
        val busyState = progressState as MutableState<Any?>
        // Kept outside the try so the failure report can pass null when building the connection
        // itself threw, for example on a failed cast.
        var connection: NetworkConnection? = null
        try {
            // The first, second and fourth values are trimmed, the third is passed unchanged and
            // the fifth is read as a Boolean.
            connection = NetworkConnection(
                (typeState.value as String).trim(),
                (loadingState.value as String).trim(),
                errorState.value as String,
                (hostState.value as String).trim(),
                secureState.value as Boolean,
            )
            // The address scheme must match the selected protocol.
            if (connection.isSmb() == SyncUtils.readFlag(isWebDavState)) {
                val message = if (isWebDavState.value as Boolean) {
                    "Use an https:// address for WebDAV."
                } else {
                    "Use an smb:// address for SMB / NAS."
                }
                // Thrown inside the try, so the Exception handler below turns it into the
                // published error and a failure report.
                throw ConnectionException(message)
            }
            // The states below are written only after connect returns, so a failed connect leaves
            // the previous connection, listing and count in place.
            val listing = (input as NetworkSourceRepository).connect(connection)
            statusState.value = connection
            messageState.value = ""
            (resultState as MutableState<Any?>).value = listing
            (countState as MutableState<Any?>).value = listing.entries.size
        } catch (e: CancellationException) {
            // Rethrown before the general handler so cancellation is neither shown as an error nor
            // reported as a network failure.
            throw e
        } catch (e: Exception) {
            (exceptionState as MutableState<Any?>).value =
                MediaUtils.errorMessageFor(e)
            // The protocol label comes from the same flag as the scheme check.
            SyncUtils.reportNetworkFailure(
                "connect",
                if (SyncUtils.readFlag(isWebDavState)) "webdav" else "smb",
                connection,
                e,
                null,
            )
        } finally {
            // Runs on success, error and cancellation, so the busy flag never stays set after this
            // job ends.
            SyncUtils.clearFlag(busyState)
        }
        return Unit
    }

    companion object {
        @JvmStatic
        fun valuesMatch(
            a: Any?,
            b: Any?,
            s1: MutableState<Any?>,
            s2: MutableState<Any?>,
        ): Boolean {
            // Compares the first value with the first state's current value and the second value
            // with the second state's current value, leaving the decision to
            // ImportRunner.matchesCurrent.
            return ImportRunner.matchesCurrent(a, s1.value, b, s2.value)
        }
    }
}
