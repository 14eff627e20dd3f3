/*
 * Runs as a suspend block on a CoroutineScope and handles one channel request. It loads persisted
 * settings for that channel, then classifies access. A hidden channel only reports an error. A
 * channel that needs a PIN hands off to the unlock prompt, passing an UnlockSuccessHandler that
 * carries the same holders. An allowed channel runs beforeApply and then commits the channel to
 * the list, focus and channelRef. isCurrentRequest is checked after each suspension, so a request
 * superseded by a newer key, epoch or requestId leaves the state untouched.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlin.coroutines.coroutineContext

/**
 * Loads the synced settings for the requested channel, asks for the PIN when the channel is locked
 * and applies the channel once access is allowed. The loading flag is cleared on every exit.
 */
internal class ChannelUnlockCoroutine(
    private val repository: TvRepository,
    private val accountState: TvAccountUiState,
    private val request: ChannelUnlockRequest,
    private val allowHidden: Boolean,
    private val beforeApply: suspend () -> Unit,
    private val settingsHolder: SyncedChannelSettingsHolder,
    private val listProvider: (TvChannel) -> List<TvChannel>,
    private val loadingState: MutableState<Boolean>,
    private val key: Any?,
    private val requestId: String,
    private val epochHolder: MutableState<Any?>,
    private val pinHolder: MutableState<ChannelManagementState?>,
    private val errorHolder: MutableState<String?>,
    private val messageHolder: MutableState<Any?>,
    private val messageShownHolder: MutableState<Any?>,
    private val allowedType: MutableState<String>,
    private val stateObserver: MutableState<String>,
    private val loaderHolder: MutableState<String>,
    private val settingsV: MutableState<List<TvChannel>>,
    private val channelObserver: ChannelFocusController,
    private val settingsState: MutableState<String>,
    private val stateV: MutableState<BrowseSection>,
    private val settingsType: MutableState<String?>,
    private val listAccess: MutableState<String?>,
    private val channelRef: MutableState<TvChannel?>,
    private val scope: CoroutineScope,
    private val channelValue: MutableState<Job?>,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is ignored. UnlockSuccessHandler receives the scope passed to the
     * constructor instead.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val channel = request.channel
        setLoading(loadingState, true)
        try {
            val persisted = repository.channelSettings(accountState, listOf(channel), true)
            // Cancellation during the settings load stops here, before any holder is written.
            coroutineContext.ensureActive()
            // A newer request may have replaced this one while the settings were loading.
            if (!isCurrentRequest(key, epochHolder.value, requestId, repository.currentKey)) {
                return
            }
            // The loaded settings are stored before the access check, so they are kept even when
            // the channel turns out hidden or locked.
            pinHolder.value = persisted
            when (channelAccess(channel, persisted)) {
                AuthorizationAccess.Hidden -> {
                    errorHolder.value = "This channel is hidden. Change its channel settings to watch it."
                    return
                }
                AuthorizationAccess.NeedsPin -> {
                    // When allowHidden is true, a channel that needs a PIN is not prompted for and
                    // falls through to be applied as if Allowed.
                    if (!allowHidden) {
                        errorHolder.value = null
                        // This coroutine returns while the prompt stays open, so the finally block
                        // clears loading now. Applying the channel after a correct PIN is left to
                        // UnlockSuccessHandler.
                        promptChannelUnlock(
                            accountState, key, requestId, repository, epochHolder,
                            messageHolder, messageShownHolder, allowedType, stateObserver, loaderHolder,
                            "Unlock " + channel.name,
                            UnlockSuccessHandler(
                                scope, key, requestId, repository, epochHolder, accountState, request,
                                beforeApply, settingsHolder, listProvider, loadingState, pinHolder,
                                errorHolder, messageHolder, messageShownHolder, allowedType, stateObserver,
                                loaderHolder, settingsV, channelObserver, settingsState, stateV,
                                settingsType, listAccess, channelRef, channelValue
                            )
                        )
                        return
                    }
                }
                AuthorizationAccess.Allowed -> Unit
            }
            beforeApply()
            coroutineContext.ensureActive()
            // This is checked again because beforeApply can suspend, and a newer request may
            // arrive during that time.
            if (!isCurrentRequest(key, epochHolder.value, requestId, repository.currentKey)) {
                return
            }
            // The request is recorded as the last applied one, and any pending request is cleared
            // together with it.
            settingsHolder.lastRequest = request
            settingsHolder.pendingRequest = null
            settingsV.value = listProvider(channel)
            focusChannel(channelObserver, settingsState, stateV, settingsType, listAccess, channel.lookupKey)
            channelRef.value = channel
            errorHolder.value = null
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // SyncedChannelsLimitException gets its own message. Any other failure is reported as
            // a verification or connection problem.
            errorHolder.value = if (error is SyncedChannelsLimitException) "Too many synced channel settings to verify safely. Contact Nimbus support." else "Channel safety settings couldn’t be verified. Check your connection and try again."
        } finally {
            setLoading(loadingState, false)
        }
    }

}
