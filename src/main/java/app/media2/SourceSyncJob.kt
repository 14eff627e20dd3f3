/*
 * Starts a cloud upload for a source sync. invoke first calls RayAuthManager.checkPaused, then
 * creates a cloud request from the session store and takes its cache key. It builds a
 * RequestParser and a ServerKeyLayer from the constructor values and passes them all to
 * AudioDecoder.startCloudUpload, returning its handle.
 */
package app.media2

import android.content.Context

internal class SourceSyncJob(
    private val context: Context,
    private val repository: LanguageCache,
    private val account: RayActivationSession,
    private val sessionStore: SourceTrackRepository,
    private val token: String,
    private val sourceFetcher: (Any?, Any?) -> Any?,
    private val sourceKey: String,
    private val settings: MusicSettingsStore,
    private val accountName: String,
    private val label2: String,
    private val locale: String,
    private val forceRefresh: Boolean,
    private val ownerId: String,
) {
    suspend operator fun invoke(): CloudUploadHandle {
        // Runs before any other step, so if it throws, no request is created.
        RayAuthManager.checkPaused()
        val request = sessionStore.createCloudRequest()
        val key = request.cacheKey()
        val update = SettingsLoopCheck(sessionStore)
        // Built without a progress callback; label2 serves as the label here and in the
        // ServerKeyLayer below.
        val label = RequestParser(
            sourceFetcher = sourceFetcher,
            context = context,
            sourceKey = sourceKey,
            settings = settings,
            account = account,
            sessionStore = sessionStore,
            accountName = accountName,
            label = label2,
            locale = locale,
            forceRefresh = forceRefresh,
            ownerId = ownerId,
            onProgress = null,
        )
        val initialData = ServerKeyLayer(
            account = account,
            sessionStore = sessionStore,
            accountName = accountName,
            label = label2,
            channelName = null,
            sessionCheckpoint = 11,
            insertedIntoQueue = false,
        )
        // sourceFetcher is handed over twice: to the RequestParser and again as channelPrefs.
        return AudioDecoder.startCloudUpload(
            context = context,
            repository = repository,
            account = account,
            sessionStore = sessionStore,
            cacheKey = key,
            token = token,
            update = update,
            label = label,
            initialData = initialData,
            channelPrefs = sourceFetcher,
        )
    }
}
