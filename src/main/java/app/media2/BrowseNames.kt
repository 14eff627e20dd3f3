package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.ensureActive

/** The caller's own check a channel-settings reload runs first (ChannelActionReference's callback). */
typealias CheckAction = () -> Any?

/** A channel of the channel management lists (the channels shown, as MoveDirectionHandler moves one among them). */
typealias ChannelManagementItem = RayChannel

/** The translated text in the composer given (the decompiled labels' form of [translate]). */
fun LanguageSettings.translate(source: String, composer: androidx.compose.runtime.Composer): String = TextResources.text(source, composer)

/** A change of the channel controls queued for the account (as a channel control plan lists them). */
typealias TelevisionControlMutation = ChannelPreferenceMutation

/** A channel read from a source and checked (each item of a channel page). */
typealias VerifiedChannel = RayChannel

/**
 * Whether a request's result still applies: the state it was made for ([expected]) is the one
 * held now ([current]) and it was made for the account signed in now ([key] against [currentKey]).
 */
fun ImportCounts.isStillCurrent(expected: Any?, current: Any?, key: String?, currentKey: String?): Boolean =
    expected == current && key == currentKey

/** Whether [other] is the same channel: the same stream (its cache key), as the paged lists key their rows. */
fun RayChannel.isSameEntry(other: RayChannel): Boolean = cacheKey == other.cacheKey

/**
 * The change "Unlock all channels" makes once the parental PIN is given (RetryAction's, tagged by
 * the path it took): every channel and group unlocked.
 */
class SyncCompletion(val tag: Int) : (ChannelManagementState) -> ChannelManagementState {
    override fun invoke(state: ChannelManagementState): ChannelManagementState =
        state.copy(lockedChannelTokens = emptySet(), lockedGroupTokens = emptySet())
}

/** The app's repository as the channel files name it (RayAndroidRepository): the client over the store. */
typealias RayAndroidRepository = RayApiClient

/** StatefulScreenContent's repository: its sibling holders (OpenChannelReference) keep the repository in this place. */
typealias ScreenConfig = RayAndroidRepository

/** StatefulScreenContent's channel list: ChannelOpenReference keeps the channels just before the open callback. */
typealias ScreenListener = List<RayChannel>

/** StatefulScreenContent's channel controls: both sibling holders keep RayChannelManagement between their state runs. */
typealias ChannelSettings = RayChannelManagement

/** The account a channel group request is sent for (n0_2 kind 6 reads it as the account). */
typealias RayAuth = RayActivationSession

/** A group catalogue's refresh, run before and after its state is written (CatalogueStateUpdate). */
typealias CatalogueRefresh = () -> Unit

/**
 * Two channel lists as one: the first's channels, then those of the second that the first doesn't
 * hold already (the same stream, [isSameEntry]).
 */
suspend fun rayMergeChannels(first: List<Channel>, second: List<Channel>): List<Channel> =
    first + second.filter { channel -> first.none { it.isSameEntry(channel) } }

/**
 * The channels screens' check that a request still applies (AccountActionCheck; kind 0 the phone's,
 * the other the television's): it was made for the account signed in now ([accountId], the
 * client's stored account key), and [current] still holds that account's state.
 */
fun Any?.matchesValue(accountId: String, repository: RayAndroidRepository, current: androidx.compose.runtime.State<*>): Boolean =
    RayApiClient.storedAccountKey(repository) == accountId && current.value != null

fun Any?.matchesState(accountId: String, repository: RayAndroidRepository, current: androidx.compose.runtime.State<*>): Boolean =
    matchesValue(accountId, repository, current)

/** Text sizes of the TV cards (TvCardContent12), in sp. */
object FontSizes {
    fun scaled(size: Int): androidx.compose.ui.unit.TextUnit = androidx.compose.ui.unit.TextUnit(size.toFloat(), androidx.compose.ui.unit.TextUnitType.Sp)
}

/** A channel as the lock handlers name it (unlockChannel). */
typealias ChannelId = RayChannel

/** The channels listed where a lock is changed (unlockChannel hands them on; the change reads none). */
typealias ChannelSyncData = List<RayChannel>

/** The PIN step of a lock change ([MediaUtils.updateSyncStatus]: [BrowseScreen.startSync]). */
fun updateSyncStatus(
    store: ChannelControlStore, key: Any?, title: String, client: RayApiClient, pinRequest: MutableState<*>,
    state2: MutableState<*>, state3: MutableState<*>, state4: MutableState<*>, state5: MutableState<*>, state6: MutableState<*>,
    label: String, action: () -> Any?,
) = MediaUtils.updateSyncStatus(store, key, title, client, pinRequest, state2, state3, state4, state5, state6, label, action)

/**
 * The lock change unlockChannel (kind 0) and unlockChannelGroups (kind 1) run once the PIN step
 * allows it: kind 0 turns [target] channel's own lock the other way (StateRefreshAction kind 1);
 * kind 1 unlocks the [target] groups when one of them is locked, else locks them all (HeaderContent
 * for each). Either is
 * kept by [store], put in [parentalSettings] and queued for the account; the PIN step closes
 * ([pinRequest]).
 */
class ChannelUnlockAction(
    val target: Any,
    val parentalSettings: MutableState<ChannelManagementState>,
    val channels: MutableState<ChannelSyncData>,
    val api: RayApiClient,
    val scope: kotlinx.coroutines.CoroutineScope,
    val profileId: String,
    val store: ChannelControlStore,
    val host: Any?,
    val pinRequest: MutableState<*>,
    val currentPin: MutableState<String?>,
    val errorMsg: MutableState<String?>,
    val failCount: MutableState<Int?>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (kind == 0) {
            // The first commit's toggle of a channel's lock (StateRefreshAction kind 1) closes the PIN step.
            @Suppress("UNCHECKED_CAST")
            StateRefreshAction(
                target as RayChannel, parentalSettings, channels, api, scope, profileId, store, host, currentPin, errorMsg,
                failCount, channels, pinRequest as MutableState<Any?>, 1,
            ).invoke()
            return
        } else {
            @Suppress("UNCHECKED_CAST")
            val groups = target as Set<String>
            val locking = groups.none { store.reloadState().isGroupLocked(it) }
            // The first commit's group lock (HeaderContent) for each group; expanded = locked now.
            for (group in groups) {
                HeaderContent(
                    group, !locking, channels, api, scope, profileId, store, host, currentPin, errorMsg, failCount,
                    parentalSettings, pinRequest,
                ).invoke()
            }
        }
        @Suppress("UNCHECKED_CAST")
        (pinRequest as MutableState<Any?>).value = null
    }
}

/** The translation of [format] with each `{name}` filled in from [args], in the composer given. */
fun formatLocalizedString(format: String, args: Array<Pair<String, Any>>, composer: androidx.compose.runtime.Composer, changed: Int): String {
    var text = ""
    ComposerCalls.run(composer) { text = localized(format, *args) }
    return text
}

/** The label of a labelled card (ChannelTileContent kind 2): its value as a number. */
fun tileLabel(value: Int): String = value.toString()

/**
 * A channel opened from the browser's list or its player (OpenChannelReference): it is watched
 * ([BrowseScreen.watch]: a locked one, or one in a locked group, waits for the parental PIN in
 * [pinRequest]; any other plays in [playing] and joins the recents), then [onChannelOpened] hears
 * it. The other states are the screen's, handed on unread.
 */
@Suppress("UNUSED_PARAMETER", "UNCHECKED_CAST")
fun openChannel(
    repository: RayAndroidRepository, channel: RayChannel, management: RayChannelManagement, scope: kotlinx.coroutines.CoroutineScope,
    key: Any?, label: String, playing: MutableState<*>, pinRequest: MutableState<*>, loadingState: MutableState<*>,
    errorState: MutableState<*>, dateState: MutableState<*>, stateG: MutableState<*>, stateH: MutableState<*>, stateI: MutableState<*>,
    stateJ: MutableState<*>, stateK: MutableState<*>, stateL: MutableState<*>, stateM: MutableState<*>, stateN: MutableState<*>,
    onChannelOpened: Function1<*, *>,
) {
    BrowseScreen.watch(repository, management, channel, playing, pinRequest)
    (onChannelOpened as (RayChannel) -> Any?).invoke(channel)
}

/** The player a channel preview plays in (ChannelOpenReference's). */
typealias TvChannelPreview = PlayerController

/**
 * The check a source task makes before it writes (CheckDeletionTask): the job is still active, the
 * account is still the signed-in one and keeps [source] (the local check `ownerCurrent`,
 * DelegatingFunctionReference kind 0), and the account key [snapshot] took when the task began is
 * still the signed-in one's (`snapshotCurrent`, kind 1); otherwise the task stops, as DeferredTask
 * kind 7 stops on an account change.
 */
@Suppress("UNCHECKED_CAST")
internal fun app.gesture.GestureHandler.Companion.checkDeletion(
    context: kotlin.coroutines.CoroutineContext,
    client: RayAndroidRepository,
    account: RayActivationSession,
    source: RayChannelSource,
    snapshot: kotlin.jvm.internal.Ref.ObjectRef<*>,
) {
    context.ensureActive()
    if (DelegatingFunctionReference(account, client, source)() != true ||
        DelegatingFunctionReference(snapshot as kotlin.jvm.internal.Ref.ObjectRef<Any?>, client, account)() != true
    ) throw java.util.concurrent.CancellationException("The signed-in account changed")
}
