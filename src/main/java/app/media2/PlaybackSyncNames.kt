package app.media2

import androidx.compose.runtime.MutableState
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

// Names PlaybackSyncCoroutine.kt uses that no other file declares.

/**
 * The source removal PlaybackSyncCoroutine's runSyncVariant hands to SyncUtils.runWithDeferredCleanup:
 * removeChannelAcrossAccount over the selection set it is given, with the nine values kept here.
 * Reading: the frame's values in the order of removeChannelAcrossAccount's after its state (the flag,
 * client, source, account, the two refs, the deleted keys, the devices, the context).
 */
@Suppress("UNCHECKED_CAST")
class AccountRemovalCoroutine(
    private val removeSourceRequest: Boolean,
    private val repository: RayApiClient,
    private val source: RayChannelSource,
    private val account: RayActivationSession,
    private val selectedSourceRef: Ref.ObjectRef<Any?>,
    private val universalSourceKeysRef: Ref.ObjectRef<Any?>,
    private val deletedChannelKeys: Set<*>,
    private val sharedDevices: List<*>,
    private val context: CoroutineContext,
) : suspend (SelectionSet) -> Any? {
    override suspend fun invoke(state: SelectionSet): Any? = removeChannelAcrossAccount(
        state, removeSourceRequest, repository, source, account,
        selectedSourceRef as Ref.ObjectRef<RayChannelSource?>,
        universalSourceKeysRef as Ref.ObjectRef<List<RayChannelSource>>,
        deletedChannelKeys as Set<String>, sharedDevices as List<RayChannelSource>, context,
    )
}

/** Sets a flag state (runSourceUpdate clears its stable-attempts flag with it). */
fun MediaUtils.assignBoolean(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

// Reading: the panel state runStopWaiting reads is the player's preferences, its settings the
// controls mode (whose null timeout keeps the controls shown).
typealias PlaybackPanelState = RayPlaybackPreferenceState

val RayPlaybackPreferenceState.settings: ControlsMode get() = controls

/** Shows or hides the player's panels ([panelVisible]). */
fun PlaybackPanels.setVisibility(panelVisible: MutableState<Boolean>, visible: Boolean) {
    panelVisible.value = visible
}

// Reading: a focus target's key is its channel's key (the guide's rows are matched on cacheKey).
val RayGuideFocusTarget.key: String get() = channelKey
