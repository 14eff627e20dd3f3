package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Names ChannelUnlockCoroutine.kt (the player's channel step through the PIN check) uses.

typealias TvRepository = RayApiClient

typealias TvAccountUiState = ChannelControlStore

/** The channel stepped to and its place in the paged list (PagedChannelLoader.findNextMatch). */
typealias ChannelUnlockRequest = RayChannelSelection

/** The paged channel list whose position a step moves. */
typealias SyncedChannelSettingsHolder = PagedChannelLoader

/** The section store that remembers the focused channel. */
typealias ChannelFocusController = SectionStore

typealias AuthorizationAccess = AppUtils.AccessLevel

/** The account's channel controls for [channels], read again ([refresh]). */
suspend fun RayApiClient.channelSettings(store: ChannelControlStore, channels: List<RayChannel>, refresh: Boolean): ChannelManagementState =
    requestLock(store, channels, refresh)

/** The account key signed in now. */
val RayApiClient.currentKey: String get() = RayApiClient.storedAccountKey(this)

/** The key a channel is found by in the lists and the section store. */
val RayChannel.lookupKey: String get() = id

fun channelAccess(channel: RayChannel, settings: ChannelManagementState): AuthorizationAccess = AppUtils.resolveAccess(channel, settings)

fun isCurrentRequest(key: Any?, current: Any?, requestId: String, currentKey: String): Boolean =
    ImportCounts.isStillCurrent(key, current, requestId, currentKey)

fun setLoading(state: MutableState<Boolean>, value: Boolean) = AppUtils.setBooleanState2(state, value)

/** The channel [key] becomes the selected one, remembered for the section, source and group (as ChannelFocusHandler). */
fun focusChannel(
    store: SectionStore, channelId: MutableState<String>, section: MutableState<BrowseSection>,
    source: MutableState<String?>, group: MutableState<String?>, key: String,
) {
    channelId.value = key
    store.putTripleValue(section.value.name, source.value, group.value, key)
}

/**
 * The PIN step's success: while the request is still current, the step runs again past the PIN
 * (allowHidden), its job kept in [jobState].
 */
internal class UnlockSuccessHandler(
    private val scope: CoroutineScope, private val key: Any?, private val requestId: String,
    private val repository: RayApiClient, private val epochHolder: MutableState<Any?>,
    private val store: ChannelControlStore, private val request: RayChannelSelection,
    private val beforeApply: suspend () -> Unit, private val loader: PagedChannelLoader,
    private val listProvider: (RayChannel) -> List<RayChannel>, private val loadingState: MutableState<Boolean>,
    private val pinHolder: MutableState<ChannelManagementState?>, private val errorHolder: MutableState<String?>,
    private val messageHolder: MutableState<Any?>, private val messageShownHolder: MutableState<Any?>,
    private val pinInput: MutableState<String>, private val pinConfirm: MutableState<String>,
    private val pinError: MutableState<String>, private val channels: MutableState<List<RayChannel>>,
    private val sectionStore: SectionStore, private val channelId: MutableState<String>,
    private val section: MutableState<BrowseSection>, private val source: MutableState<String?>,
    private val group: MutableState<String?>, private val channelRef: MutableState<RayChannel?>,
    private val jobState: MutableState<Job?>,
) : () -> Unit {
    override fun invoke() {
        if (!isCurrentRequest(key, epochHolder.value, requestId, repository.currentKey)) return
        jobState.value = scope.launch(
            block = ChannelUnlockCoroutine(
                repository, store, request, true, beforeApply, loader, listProvider, loadingState, key, requestId,
                epochHolder, pinHolder, errorHolder, messageHolder, messageShownHolder, pinInput, pinConfirm, pinError,
                channels, sectionStore, channelId, section, source, group, channelRef, scope, jobState,
            ),
        )
    }
}

/** Whether a channel step's result still applies (ChannelSafetyCheck): as [isStillCurrent]. */
fun ImportCounts.matchesSelection(expected: Any?, current: Any?, key: String?, currentKey: String?): Boolean =
    isStillCurrent(expected, current, key, currentKey)
