/*
 * Bundles three click actions behind one no-argument callable, and the branch taken depends on the
 * mode fixed by whichever public constructor built the object. Every public constructor passes its
 * arguments by position into the shared private fields, so one field holds different things in
 * different modes: source is a CoroutineScope in modes 0 and 1 and a RayChannel in mode 2, and
 * emailInput holds the e-mail text, the session or the active category. Modes 0 and 1 check their
 * input at once and then hand the work to a coroutine launched in that scope. Mode 2 runs entirely
 * on the calling thread and only writes results into the state holders.
 */
package app.media2

import android.util.Patterns
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// mode 0: submit the e-mail address, 1: save the profile name, 2: open a channel.
class AccountFormActions private constructor(
    private val mode: Int,
    private val repository: RayApiClient,
    private val source: Any?,
    private val emailInput: MutableState<Any?>,
    private val saving: MutableState<Any?>,
    private val errorMessage: MutableState<Any?>,
    private val nameInput: MutableState<Any?>,
    private val onResult: Any?,
    private val context: Any?,
    private val pending: Any?,
) : () -> Unit {

    /**
     * Builds the save-name action (mode 1): session lands in the emailInput field and scope in
     * source.
     */
    constructor(
        repository: RayApiClient,
        scope: CoroutineScope,
        session: MutableState<Any?>,
        saving: MutableState<Any?>,
        errorMessage: MutableState<Any?>,
        nameInput: MutableState<Any?>,
        onResult: MutableState<Any?>,
        context: MutableState<Any?>,
        pending: MutableState<Any?>,
    ) : this(1, repository, scope, session, saving, errorMessage, nameInput, onResult, context, pending)

    /**
     * Builds the open-channel action (mode 2): onResult must map a channel to a List, and context
     * and pending are checked against the current selection before anything is written.
     */
    constructor(
        channel: RayChannel,
        onResult: (Any?) -> Any?,
        context: Any?,
        pending: String?,
        repository: RayApiClient,
        emailInput: MutableState<Any?>,
        saving: MutableState<Any?>,
        errorMessage: MutableState<Any?>,
        nameInput: MutableState<Any?>,
    ) : this(2, repository, channel, emailInput, saving, errorMessage, nameInput, onResult, context, pending)

    /**
     * Builds the e-mail submit action (mode 0), whose state holders are later handed to the
     * launched coroutine under narrower casts.
     */
    constructor(
        scope: CoroutineScope,
        emailInput: MutableState<Any?>,
        saving: MutableState<Any?>,
        repository: RayApiClient,
        errorMessage: MutableState<Any?>,
        nameInput: MutableState<Any?>,
        onResult: MutableState<Any?>,
        context: MutableState<Any?>,
        pending: MutableState<Any?>,
    ) : this(0, repository, scope, emailInput, saving, errorMessage, nameInput, onResult, context, pending)

    /**
     * Each cast below relies on the field types set by that mode's constructor, so a state holding
     * another type throws ClassCastException.
     */
    override operator fun invoke() {
        when (this.mode) {
            0 -> {
                val scope = this.source as CoroutineScope
                val email = (this.emailInput.value as String).trim()
                if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    // On a failed match the message goes into the saving holder and no coroutine
                    // is started.
                    this.saving.value = "Enter a valid email address."
                    return
                }
                scope.launch(
                    block = SubtitleSearchCoroutine(
                        this@AccountFormActions.repository,
                        email,
                        this@AccountFormActions.errorMessage as MutableState<Int>,
                        this@AccountFormActions.nameInput as MutableState<Boolean>,
                        this@AccountFormActions.saving as MutableState<String?>,
                        this@AccountFormActions.emailInput as MutableState<String>,
                        this@AccountFormActions.onResult as MutableState<String>,
                        this@AccountFormActions.context as MutableState<Int?>,
                        this@AccountFormActions.pending as MutableState<OnboardingStep?>,
                    )
                )
            }
            1 -> {
                val scope = this.source as CoroutineScope
                // A null session ends the action with no message.
                val session = this.emailInput.value as RayActivationSession? ?: return
                // A true saving flag blocks a second save while one is in progress.
                if (this.saving.value as Boolean) return
                // When the store has no key for this session, the user is asked to retry and
                // nothing is launched.
                val accountKey = this.repository.accountStore.accountKeyFor(session) ?: run {
                    this.errorMessage.value = "Your sign-in changed. Open account details and try again."
                    return
                }
                val name = (this.nameInput.value as String).trim()
                val api = ((this.onResult as MutableState<Any?>).value as String).trim()
                // Saving is refused only when both trimmed values are blank, so the name alone or
                // the second value alone is enough.
                if (name.isEmpty() && api.isEmpty()) {
                    this.errorMessage.value = "Enter your name before saving."
                    return
                }
                // The flag is set and the old error is cleared before launching, so the guard
                // above rejects repeated taps while the flag stays true.
                this.saving.value = true
                this.errorMessage.value = null
                scope.launch {
                    SubtitleJobLambda2(
                        repository = this@AccountFormActions.repository,
                        session = session,
                        displayName = name,
                        username = api,
                        accountKey = accountKey,
                        activeSession = this@AccountFormActions.emailInput,
                        selected = this@AccountFormActions.saving,
                        loading = this@AccountFormActions.errorMessage,
                        sessionState = this@AccountFormActions.nameInput,
                        cache = this@AccountFormActions.onResult,
                        selectionRevision = this@AccountFormActions.context as MutableState<Any?>,
                        onClick = this@AccountFormActions.pending as MutableState<Any?>,
                    )
                }
            }
            else -> {
                val channel = this.source as RayChannel
                val openedAt = this.onResult as (Any?) -> Any?
                val reloaded = this.pending as String?
                val activeCategory = this.emailInput.value
                val activeAccountKey = RayApiClient.storedAccountKey(this.repository)
                // When ChannelRenderer.matchesSelection rejects the combination of stored context,
                // active category, reloaded value and stored account key, the click does nothing.
                if (!ChannelRenderer.matchesSelection(
                        this.context,
                        activeCategory,
                        reloaded,
                        activeAccountKey,
                    )
                ) {
                    return
                }
                // Series are not opened directly: the channel is put into the saving holder and
                // the callback is skipped.
                if (channel.contentType == "series") {
                    this.saving.value = channel
                    return
                }
                // For other content the callback's result must be a List and is stored in
                // errorMessage, while the channel goes into nameInput.
                val watchUrl = openedAt.invoke(channel) as List<*>
                this.errorMessage.value = watchUrl
                this.nameInput.value = channel
            }
        }
    }
}
