/*
 * Runs one of two suspend jobs, chosen by the constructor that built the instance. The account
 * path reads a stored token and runs SubtitleJobRunner on the IO dispatcher. It then writes the
 * message, the activated account and the fetched profile into Compose state, checking before the
 * later writes that the account is still current. The preview path passes every form state to
 * loadSourcePreview and shows the preview only when one comes back. Only the chosen constructor's
 * fields are set, so invoke reads just that group.
 */
package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Either activates an account ([variant] 0) or loads a source preview from form state ([variant] 1).
 */
class SourceSyncCoroutine : suspend (CoroutineScope) -> Unit {
    /**
     * Set once by the constructor: 0 for the account path, 1 for the preview path. Any value other
     * than 0 takes the preview branch in invoke.
     */
    private val variant: Int

    // Account activation
    private lateinit var freezeAccountCore: RayApiClient
    /**
     * The account-path fields stay uninitialized when the preview constructor is used, and reading
     * one then throws UninitializedPropertyAccessException.
     */
    private lateinit var status: RayAccount
    private lateinit var rpId: String
    private lateinit var sourceTypeRaw: String
    /**
     * Fallback account key used when activation does not succeed. It may be null, which ends the
     * run after busy is cleared.
     */
    private var endpoint: String? = null
    private lateinit var reset: MutableState<Any?>
    private lateinit var kind: MutableState<Any?>
    private lateinit var force: MutableState<Any?>
    private lateinit var expectedTitle: MutableState<Any?>
    private lateinit var codeInput: MutableState<Any?>
    private lateinit var profileState: MutableState<Any?>

    // Source preview
    private lateinit var nameState: MutableState<Any?>
    private lateinit var typeState: MutableState<Any?>
    private lateinit var urlState: MutableState<Any?>
    private lateinit var userState: MutableState<Any?>
    private lateinit var passwordState: MutableState<Any?>
    private lateinit var playlistState: MutableState<Any?>
    private lateinit var guideState: MutableState<Any?>
    private lateinit var portalState: MutableState<Any?>
    private lateinit var context: Context
    private lateinit var deviceState: MutableState<Any?>
    private lateinit var errorState: MutableState<Any?>
    private lateinit var busyState: MutableState<Any?>
    private lateinit var checkState: MutableState<Any?>
    private lateinit var attemptState: MutableState<Any?>
    private lateinit var previewState: MutableState<Any?>
    private lateinit var previewShown: MutableState<Any?>

    /**
     * The trailing continuation argument is ignored. The coroutine context comes from whoever
     * calls the suspend invoke.
     */
    constructor(
        freezeAccountCore: RayApiClient,
        status: RayAccount,
        rpId: String,
        sourceTypeRaw: String,
        endpoint: String?,
        reset: MutableState<Any?>,
        kind: MutableState<Any?>,
        force: MutableState<Any?>,
        expectedTitle: MutableState<Any?>,
        codeInput: MutableState<Any?>,
        profileState: MutableState<Any?>,
        @Suppress("UNUSED_PARAMETER") continuation: Any?
    ) {
        variant = 0
        this.freezeAccountCore = freezeAccountCore
        this.status = status
        this.rpId = rpId
        this.sourceTypeRaw = sourceTypeRaw
        this.endpoint = endpoint
        this.reset = reset
        this.kind = kind
        this.force = force
        this.expectedTitle = expectedTitle
        this.codeInput = codeInput
        this.profileState = profileState
    }

    /**
     * Sets only the preview-path fields and leaves every account-path lateinit unset.
     */
    constructor(
        nameState: MutableState<Any?>,
        typeState: MutableState<Any?>,
        urlState: MutableState<Any?>,
        userState: MutableState<Any?>,
        passwordState: MutableState<Any?>,
        playlistState: MutableState<Any?>,
        guideState: MutableState<Any?>,
        portalState: MutableState<Any?>,
        context: Context,
        deviceState: MutableState<Any?>,
        errorState: MutableState<Any?>,
        busyState: MutableState<Any?>,
        checkState: MutableState<Any?>,
        attemptState: MutableState<Any?>,
        previewState: MutableState<Any?>,
        previewShown: MutableState<Any?>,
        @Suppress("UNUSED_PARAMETER") continuation: Any?
    ) {
        variant = 1
        this.nameState = nameState
        this.typeState = typeState
        this.urlState = urlState
        this.userState = userState
        this.passwordState = passwordState
        this.playlistState = playlistState
        this.guideState = guideState
        this.portalState = portalState
        this.context = context
        this.deviceState = deviceState
        this.errorState = errorState
        this.busyState = busyState
        this.checkState = checkState
        this.attemptState = attemptState
        this.previewState = previewState
        this.previewShown = previewShown
    }

    override suspend fun invoke(scope: CoroutineScope) {
        when (variant) {
            0 -> {
                val repository = freezeAccountCore
                val activation = status

                // Clears the old message before the request, so a stale one is not shown while it
                // runs.
                reset.value = null

                // A missing token gives a failed result with a fixed message instead of a network
                // call.
                val accessToken = repository.accounts.tokenFor(activation)
                val result = if (accessToken == null) {
                    ActivationResult(
                        success = false,
                        message = "Your sign-in changed. Open account details and try again."
                    )
                } else {
                    // SubtitleJobRunner is passed as the block, so the activation request runs on
                    // the IO dispatcher and its result resumes here.
                    withContext(
                        Dispatchers.IO,
                        SubtitleJobRunner(repository, activation, accessToken, rpId, sourceTypeRaw)
                    )
                }

                // Example: a failed result with a null endpoint gives a null key. The run then
                // stops, and the message cleared above is never shown.
                val accountKey = if (result.success) result.accountKey else endpoint
                if (accountKey == null) {
                    clearBusy(force)
                    return
                }
                // Stop when the user switched accounts while the request ran.
                if (!isCurrentAccount(repository, kind, activation, accountKey)) {
                    clearBusy(force)
                    return
                }
                // The message is shown for both success and failure once the key checks pass.
                reset.value = result.message
                val activated = result.account
                // A result without an account ends the run here, and the message stays visible.
                if (activated == null) {
                    clearBusy(force)
                    return
                }
                // Stores the activated account and blanks the title and code inputs before the
                // profile fetch.
                kind.value = activated
                expectedTitle.value = ""
                codeInput.value = ""

                // Fetch failures other than cancellation are dropped and leave profileState as it
                // was. Cancellation clears busy and then rethrows, so the coroutine still cancels.
                runCatching { repository.fetchProfile(activated) }.onSuccess { profile ->
                    if (isCurrentAccount(repository, kind, activated, accountKey)) {
                        // Written only while the activated account is still current, because the
                        // user may switch accounts during the fetch.
                        profileState.value = profile
                    }
                }.onFailure { error ->
                    if (error is CancellationException) {
                        clearBusy(force)
                        throw error
                    }
                }
                // Checked again after the fetch, for the same reason, before the status is marked
                // activated.
                if (isCurrentAccount(repository, kind, activated, accountKey)) {
                    repository.setStatus("activated")
                }
                // Every return in this branch clears busy through force first.
                clearBusy(force)
            }
            else -> {
                // The loader gets the error, busy, check and attempt states directly and can
                // update them itself.
                val preview = loadSourcePreview(
                    nameState,
                    typeState,
                    urlState,
                    userState,
                    passwordState,
                    playlistState,
                    guideState,
                    portalState,
                    context,
                    deviceState,
                    errorState,
                    busyState,
                    checkState,
                    attemptState
                )
                // A null preview leaves previewState and previewShown untouched.
                if (preview != null) {
                    previewState.value = preview
                    previewShown.value = true
                }
            }
        }
    }
}
