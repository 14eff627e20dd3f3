package app.media2

import java.util.concurrent.CancellationException
import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope

/**
 * PurchaseQueryJob's submit of a change of the channel controls (a reading from its values, its
 * caller's retry and PlaylistLoadTask's own check): [merge] is handed the controls' state and
 * the settings sent along (empty when none) and gives the next state. The revision is read before
 * the merge and compared under the controls' lock, so a save that landed in between throws
 * ChannelSettingsChangedException (the caller reads the settings again and submits once more);
 * another account signed in meanwhile cancels. [queueId] names the queued change the sync after it
 * sends.
 */
fun RayStore.submit(
    controls: ChannelControlStore,
    @Suppress("UNUSED_PARAMETER") queueId: String,
    account: RayActivationSession?,
    settings: List<ChannelSetting>?,
    merge: (Any?, Any?) -> Any?,
): RayChannelControlReceipt {
    // Reading: the merge gives the next state from the state and the settings; submit keeps it.
    val revision = controls.currentRevision()
    val next = merge(controls.reloadState(), settings.orEmpty()) as ChannelManagementState
    ChannelControlStore.lock.withLock {
        if (currentAccount() != account) throw CancellationException("The signed-in account changed")
        if (controls.currentRevision() != revision) throw ChannelSettingsChangedException()
        controls.saveState(next)
        return RayChannelControlReceipt(next, controls.currentRevision(), null)
    }
}

/**
 * The sync PurchaseQueryJob launches after a submit: the account's queued change [queueId] is sent
 * by the retry queue (SyncRetryQueue.processOperation, the app's send of a queued change).
 * Reading: the string PurchaseQueryJob hands both submit and this sync is the queued change's id.
 */
fun verticalGradient23(
    client: RayApiClient,
    account: RayActivationSession,
    queueId: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
): suspend CoroutineScope.() -> Unit = { ChannelPreferenceSync.retryQueue(client).processOperation(account, queueId) }
