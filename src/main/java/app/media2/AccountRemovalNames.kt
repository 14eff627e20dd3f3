package app.media2

// Store members removeChannelAcrossAccount (AccountRemovalCoroutine.kt) reads, in no other file.

/** The account's sources as the store keeps them (the removal compares each copy with them). */
internal fun RayStore.repositoryChannelEntries(email: String, licenseKey: String): List<RayChannelSource> =
    accountSources(email, licenseKey).map { it.toRayChannelSource() }

internal val RayChannelSource.sourceKey: String get() = id

/** The backend source ids a source carries (the keys a removal deletes). */
internal fun channelSourceKeys(source: RayChannelSource): List<String> = source.backendSourceIds

// Reading: the channel keys a source provides are its channels' address keys.
internal val RayChannelSource.backendSourceKeys: List<String> get() = channelAddressKeys

/** Drops the scope's stored (pre-database) channel payload. */
internal fun RayStore.removeRepositoryChannelPayload(scope: String) {
    prefs.edit().remove(scope).apply()
}

/** A set of keys kept per channel scope in the store's preferences, under [name]. */
class ScopeKeySet(private val store: RayStore, private val name: String) {
    private fun key(scope: String) = "ray.channels.$name.v1.$scope"

    fun writeChannelKeys(scope: String, keys: Set<String>) {
        store.prefs.edit().putStringSet(key(scope), keys).apply()
    }

    fun remove(scope: String) {
        store.prefs.edit().remove(key(scope)).apply()
    }

    fun forgetChannel(scope: String, channelKey: String) {
        val keys = store.prefs.getStringSet(key(scope), null) ?: return
        writeChannelKeys(scope, keys - channelKey)
    }

    /**
     * Moves the scope's channels of the removed source [sourceId] to the sources still providing
     * them ([replacements]: channel key to source id) and drops the source from the set.
     */
    internal fun removeRepositoryChannel(scope: String, sourceId: String, replacements: LinkedHashMap<String, String>, progress: () -> Boolean) {
        store.openChannelStorage().rewriteSourcePayloads(scope, sourceId, replacements, progress)
        forgetChannel(scope, sourceId)
    }

    /** Runs [write] after one more progress step. */
    fun persist(progress: () -> Any?, write: () -> Unit) {
        progress()
        write()
    }
}

// Reading: the three sets by their names; the flag asks for the scope's channels to be scanned again.
internal val RayStore.replacementTargets: ScopeKeySet get() = ScopeKeySet(this, "replacement-targets")
internal val RayStore.replacementSources: ScopeKeySet get() = ScopeKeySet(this, "replacement-sources")
internal val RayStore.fullySentToRayChannelSourceKeys: ScopeKeySet get() = ScopeKeySet(this, "sent-to-ray")

class StoreFlag(private val store: RayStore, private val key: String) {
    fun mark(value: Boolean) {
        store.prefs.edit().putBoolean(key, value).apply()
    }
}

internal val RayStore.scanSegmentPointer: StoreFlag get() = StoreFlag(this, "ray.channels.rescan.v1")

/** Marks [sources] as just changed in the client's refresh bookkeeping. Reading: the name and the list only. */
internal fun RayApiClient.dispatchSourceUpdates(sources: List<RayChannelSource>) {
    for (source in sources) refreshTracker.mark(source.id)
}
