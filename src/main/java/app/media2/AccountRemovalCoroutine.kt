/*
 * Removes deleted channel source keys from an account's stored channels and repository payload,
 * then pushes source updates to shared devices and records the keys in the selection set.
 * removeChannelAcrossAccount runs in stages: optional source-data removal, rewriting the account
 * channel list, dropping secondary xtream or stalker records, then a block locked on the store
 * that picks fully covered sources, maps surviving keys to remaining sources and rewrites the
 * payload. ForegroundMaintenanceProgress.removeChannelAcrossAccount is called with identical
 * arguments between stages and inside the lock through reportProgress. clearFocusWhenOverlayOpen
 * is an unrelated focus helper.
 */
package app.media2

import androidx.compose.runtime.MutableState
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import maintenance.ForegroundMaintenanceProgress

/**
 * Requires selectedSourceRef.element to be non-null by the payload stage; any thrown exception
 * propagates, so a returned result is always a success.
 */
internal suspend fun removeChannelAcrossAccount(
    state: SelectionSet,
    removeSourceRequest: Boolean,
    repository: RayApiClient,
    source: RayChannelSource,
    channel: RayActivationSession,
    selectedSourceRef: Ref.ObjectRef<RayChannelSource?>,
    universalSourceKeysRef: Ref.ObjectRef<List<RayChannelSource>>,
    deletedChannelKeys: Set<String>,
    sharedDevices: List<RayChannelSource>,
    context: CoroutineContext,
): ActionResult {
    ForegroundMaintenanceProgress.removeChannelAcrossAccount(context, repository, channel, source, selectedSourceRef)
    // The same flag also disables the secondary-source branch further down.
    if (removeSourceRequest) repository.removeSourceData(source.toChannelSource())
    ForegroundMaintenanceProgress.removeChannelAcrossAccount(context, repository, channel, source, selectedSourceRef)
    val store = repository.store
    // Strip the deleted source ids from every channel; channels left without any source are dropped.
    val updatedChannels = store.accountChannels(channel.emailAddress, channel.licenseKey)
        .mapNotNull { entry ->
            val sourceIds = (entry.backendSourceIds + listOfNotNull(entry.backendSourceId))
                .filterNot { it.isBlank() }
                .toSet()
            // Entries touching no deleted key are kept as the same instance.
            if (sourceIds.none { it in deletedChannelKeys }) return@mapNotNull entry
            val stripped = sourceIds - deletedChannelKeys
            if (stripped.isEmpty()) null else entry.copy(
                backendSourceId = entry.backendSourceId?.takeUnless { it in deletedChannelKeys } ?: stripped.first(),
                backendSourceIds = stripped.sorted(),
            )
        }
    // The whole rewritten list replaces the stored one, so dropped channels disappear.
    store.saveAccountChannels(channel.emailAddress, channel.licenseKey, updatedChannels)
    // Account records are dropped only for secondary sources when the source itself was not
    // removed above.
    // Reading: SECONDARY is the source status RayProof names (a source still syncing).
    if (!removeSourceRequest && source.status == RayProof.SECONDARY) {
        // Only these two type strings have record stores; other types leave records untouched.
        if (source.type == "xtream") {
            store.removeXtreamSource(source.id)
        }
        if (source.type == "stalker") {
            store.removeStalkerSource(source.id)
        }
    }
    // After removing payload from other sources, remove the target payload.
    val targetSource = checkNotNull(selectedSourceRef.element)
    val countryCode = channel.emailAddress
    val contentMode = channel.licenseKey
    val protectedSourceKeys = universalSourceKeysRef.element
    val channelTargetSourceKeys = deletedChannelKeys
    // Wrapped in a lambda so it can be handed to the store's removal and persist calls as a
    // callback.
    val reportProgress = {
        ForegroundMaintenanceProgress.removeChannelAcrossAccount(context, repository, channel, source, selectedSourceRef)
    }
    // Holding the store's monitor keeps the entry read and all following writes together against
    // other code locking the same store.
    synchronized(store) {
        reportProgress()
        val added = store.repositoryChannelEntries(countryCode, contentMode)
        val addedBuckets = added.associateBy { it.sourceKey }
        // Sources still stored unchanged that are either the target or carry deleted keys, and only deleted keys.
        val removableSources = ArrayList<RayChannelSource>()
        for (src in protectedSourceKeys) {
            val entryKeys = channelSourceKeys(src)
            // Skips sources whose stored entry under the same id is absent or no longer compares
            // equal.
            if (addedBuckets[src.id] != src) continue
            val sourceMatchesChannelTarget =
                src.id == targetSource.id
            val removableForExplicitTargets =
                entryKeys.any { key ->
                    key in channelTargetSourceKeys
                }
            if (sourceMatchesChannelTarget || removableForExplicitTargets) {
                // A source with any key outside the deleted set stays: keys {k1, k2} with deleted
                // {k1} is kept, keys {k1} alone becomes removable.
                if (entryKeys.any { key ->
                        key !in channelTargetSourceKeys
                    }
                ) {
                    continue
                }
                removableSources.add(src)
            }
        }
        val removableKeys = HashSet<String>()
        for (src in removableSources) { removableKeys.add(src.id) }
        // Both source ids and deleted channel keys are cleared one by one in the loop below.
        val removableTargetKeys = removableKeys + channelTargetSourceKeys
        // Channel keys still provided by a remaining source, mapped to that source.
        val replacements = LinkedHashMap<String, String>()
        val countsNeverRemoved = addedBuckets.values.filter { src ->
            !removableTargetKeys.contains(
                src.id,
            )
        }
        for (src in countsNeverRemoved) {
            for (rk in src.backendSourceKeys) {
                // putIfAbsent keeps the first remaining source in stored order, so a key offered
                // by X then Y maps to X.
                replacements.putIfAbsent(rk, src.id)
            }
        }
        val sourceReplacementChannelKeys = targetSource.backendSourceKeys
        val replacementScanChannelKeys = ArrayList<String>()
        for (src in removableSources) {
            replacementScanChannelKeys.addAll(src.backendSourceKeys)
        }
        // Keys of the target and removable sources that no remaining source supplies; these are
        // written back as replacement targets after the loop.
        val sourceReplaceableChannelKeys = (sourceReplacementChannelKeys + replacementScanChannelKeys)
            .filterNot { key -> replacements.containsKey(key) }
            .toSet()
        val updatedPayload = "ray.channels.account-local.v1.${
            ChannelKeys.storageKey(countryCode, contentMode)
        }"
        // The payload is removed up front, before per-key removals and the key rewrite.
        store.removeRepositoryChannelPayload(updatedPayload)
        for (replacetKey in removableTargetKeys) {
            reportProgress()
            store.replacementTargets.removeRepositoryChannel(
                updatedPayload,
                replacetKey,
                replacements,
                reportProgress,
            )
            val sentTracker = store.fullySentToRayChannelSourceKeys
            // Each key is forgotten inside persist, so the sent tracker is saved once per key.
            sentTracker.persist(reportProgress) {
                sentTracker.forgetChannel(updatedPayload, replacetKey)
            }
        }
        reportProgress()
        store.replacementTargets.writeChannelKeys(updatedPayload, sourceReplaceableChannelKeys)
        store.replacementSources.remove(updatedPayload)
        // Set last, after targets are written and replacement sources cleared.
        store.scanSegmentPointer.mark(true)
    }
    ForegroundMaintenanceProgress.removeChannelAcrossAccount(context, repository, channel, source, selectedSourceRef)
    // Dispatched after the lock is released.
    repository.dispatchSourceUpdates(sharedDevices)
    // Marks the selection dirty after adding every deleted key.
    state.entries.addAll(deletedChannelKeys)
    state.dirty = true
    return ActionResult(
        success = true,
        message = "Removed from your Ray account and every signed-in device.",
    )
}

// Clears focus when overlays are not tracked, or while any tracked overlay or selection is showing.
internal suspend fun clearFocusWhenOverlayOpen(
    overlaysTracked: Boolean,
    focusController: androidx.compose.ui.focus.FocusManager,
    selectedChannel: MutableState<RayChannel?>,
    dialogVisible: MutableState<Boolean>,
    sheetVisible: MutableState<Boolean>,
    menuVisible: MutableState<Boolean>,
    pickerVisible: MutableState<Boolean>,
    editorVisible: MutableState<Boolean>,
    selectedSource: MutableState<RayChannelSource?>,
    confirmVisible: MutableState<Boolean>,
) {
    if (overlaysTracked) {
        // Eight checks: two selections must be non-null, six flags must be true; any one suffices.
        if (selectedChannel.value != null || dialogVisible.value || sheetVisible.value || menuVisible.value ||
            pickerVisible.value || editorVisible.value || selectedSource.value != null || confirmVisible.value
        ) {
            focusController.clearFocus()
        }
    } else {
        focusController.clearFocus()
    }
}
