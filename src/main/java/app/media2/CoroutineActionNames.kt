package app.media2

/** The registry domain CoroutineAction kind 0 reads a store's account deletions from: its key. */
val SessionStore.accountDeletionDomain: String get() = id

/**
 * Brings the store's account deletions in SubtitleStoreRegistry up to date before CoroutineAction
 * kind 0 reads them: runs the store's refresh and waits for it.
 */
suspend fun SessionStore.ensureLoaded() {
    SubtitleStoreRegistry.refresh(this)
    synchronized(SubtitleStoreRegistry) { SubtitleStoreRegistry.refreshJobs[id] }?.join()
}
