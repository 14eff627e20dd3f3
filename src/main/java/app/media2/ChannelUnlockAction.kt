/*
 * Decides how to unlock either one channel or a set of channel groups, using the shared Compose
 * state holders passed in. Each entry point first builds a ChannelUnlockAction over the same
 * states, with a trailing 0 for a channel and 1 for groups. It then either invokes that action at
 * once or passes it to updateSyncStatus together with a title string. The lock state is checked
 * before the PIN state, so a locked target always goes to updateSyncStatus.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

fun unlockChannel(
    channel: ChannelId,
    parentalSettings: MutableState<ChannelManagementState>,
    channels: MutableState<ChannelSyncData>,
    api: ApiClient,
    scope: CoroutineScope,
    profileId: String,
    store: ChannelControlStore,
    host: Any?,
    unlockedGroups: MutableState<Set<String?>>,
    currentPin: MutableState<String?>,
    errorMsg: MutableState<String?>,
    failCount: MutableState<Int?>,
    lockUntilMs: MutableState<Long?>,
    targetChannel: MutableState<ChannelId?>,
    targetItem: MutableState<Channel?>
) {

    // The action is built before any branch, so all three paths carry the same object;
    // lockUntilMs, targetChannel and targetItem go only to updateSyncStatus, not to the action.
    val a1 = ChannelUnlockAction(
        channel,
        parentalSettings,
        channels,
        api,
        scope,
        profileId,
        store,
        host,
        unlockedGroups,
        currentPin,
        errorMsg,
        failCount,
        0
    )
    // This check comes first, so a locked channel is handed to updateSyncStatus titled with its
    // name even when a parental PIN already exists.
    if (parentalSettings.value.isChannelLocked(channel)) {
        updateSyncStatus(
            store, host, profileId, api,
            unlockedGroups,
            currentPin,
            errorMsg,
            lockUntilMs,
            targetChannel,
            targetItem,
            "Unlock ${channel.name}",
            a1
        )
    } else if (parentalSettings.value.hasParentalPin) {
        // Reached only when the channel is not locked and a PIN is set, so no title is supplied.
        a1()
    } else {
        // No PIN exists yet, so the action is passed on under the PIN-creation title.
        updateSyncStatus(
            store, host, profileId, api,
            unlockedGroups,
            currentPin,
            errorMsg,
            lockUntilMs,
            targetChannel,
            targetItem,
            "Create a parental PIN",
            a1
        )
    }
}

fun unlockChannelGroups(
    groups: Set<String>,
    parentalSettings: MutableState<ChannelManagementState>,
    channels: MutableState<ChannelSyncData>,
    api: ApiClient,
    scope: CoroutineScope,
    profileId: String,
    store: ChannelControlStore,
    host: Any?,
    unlockedGroups: MutableState<Set<String?>>,
    currentPin: MutableState<String?>,
    errorMsg: MutableState<String?>,
    failCount: MutableState<Int?>,
    lockUntilMs: MutableState<Long?>,
    targetChannel: MutableState<ChannelId?>,
    targetItem: MutableState<Channel?>
) {

    val a1 = ChannelUnlockAction(
        groups,
        parentalSettings,
        channels,
        api,
        scope,
        profileId,
        store,
        host,
        unlockedGroups,
        currentPin,
        errorMsg,
        failCount,
        1
    )
    // The settings are read once here for the lock test; the PIN test below reads
    // parentalSettings.value again.
    val settings = parentalSettings.value
    // One locked group is enough: for groups {"a","b"} with only "b" locked this branch runs. An
    // empty set makes any() false, so the code falls through to the PIN check.
    if (groups.any { settings.isGroupLocked(it) }) {
        updateSyncStatus(
            store, host, profileId, api,
            unlockedGroups,
            currentPin,
            errorMsg,
            lockUntilMs,
            targetChannel,
            targetItem,
            "Unlock channels",
            a1
        )
        // Returning here keeps the PIN check below from also running for locked groups.
        return
    }
    if (parentalSettings.value.hasParentalPin) {
        a1()
    } else {
        updateSyncStatus(
            store, host, profileId, api,
            unlockedGroups,
            currentPin,
            errorMsg,
            lockUntilMs,
            targetChannel,
            targetItem,
            "Create a parental PIN",
            a1
        )
    }
}
