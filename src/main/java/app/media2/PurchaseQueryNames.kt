package app.media2

import kotlin.concurrent.withLock
import kotlinx.coroutines.CoroutineScope

/**
 * PurchaseQueryJob's submit of a change of the channel controls (the body of the first commit's
 * SettingsSaveTask, which RayApiClient.saveChannelSettings makes: [accountKey] is the save's
 * account key). The controls must still be [accountKey]'s over this store's preferences (their
 * checkAccountUnchanged); [merge] is handed the controls' state and the settings sent along (empty
 * when none) and gives the next state. The revision is read before the merge and compared under
 * the controls' lock, as PlaylistLoadTask's reload does, so a save that landed in between throws
 * ChannelSettingsChangedException (the caller reads the settings again and submits once more).
 */
fun RayStore.submit(
    controls: ChannelControlStore,
    accountKey: String,
    @Suppress("UNUSED_PARAMETER") account: RayActivationSession?,
    settings: List<ChannelSetting>?,
    merge: (Any?, Any?) -> Any?,
): RayChannelControlReceipt {
    controls.checkAccountUnchanged(prefs, accountKey)
    // Reading: the merge gives the next state from the state and the settings; submit keeps it.
    val revision = controls.currentRevision()
    val next = merge(controls.reloadState(), settings.orEmpty()) as ChannelManagementState
    ChannelControlStore.lock.withLock {
        if (controls.currentRevision() != revision) throw ChannelSettingsChangedException()
        controls.saveState(next)
        return RayChannelControlReceipt(next, controls.currentRevision(), null)
    }
}

/**
 * The sync PurchaseQueryJob launches after a submit for a signed-in [account]: the account's
 * waiting channel changes are sent (ChannelPreferenceSync.send, the app's send of the queue).
 * Reading: [accountKey], the save's account key, must still be the signed-in account's.
 */
fun verticalGradient23(
    client: RayApiClient,
    account: RayActivationSession,
    accountKey: String,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
): suspend CoroutineScope.() -> Unit = {
    if (client.currentAccountKey() == accountKey) ChannelPreferenceSync.send(client, account).join()
}
