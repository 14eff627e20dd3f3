/*
 * Starts media work from UI actions and reports progress by writing to the Compose state holders
 * each method is given. The class is itself a suspend function of a CoroutineScope: each secondary
 * constructor captures its call's values in a lambda, and invoke runs that lambda. The methods
 * upload a preview file and forward its states, start a muted channel preview, check a channel's
 * access settings, and either queue studio files or upload them as a batch. After each suspending
 * call, the channel methods check that their request is still current before they write any state.
 */
package app.media2

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import java.io.File
import java.io.FileInputStream
import java.net.HttpURLConnection
import java.nio.charset.StandardCharsets
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

/**
 * Built with the no-argument constructor, an instance has a null body, so invoking it does
 * nothing, though its suspend methods can still be called directly.
 */
internal class PreviewLoader() : suspend (CoroutineScope) -> Unit {
    // R8 built the launched coroutines of these functions under this class's name, each made with
    // its call's values and a null completion (PinFlowAction's, SelectMediaAction's); the body is
    // the call it runs.
    private var body: (suspend (CoroutineScope) -> Unit)? = null

    /** The 13-value coroutine PinFlowAction's upload step launches: loadPreviewFile with these values. */
    constructor(
        localFile: File, context: Context, channelId: String, userId: String, credentials: SessionCredentials,
        settings: UserSettings, selectedRayFileKey: String, isLoading: MutableState<Placeholder?>, error: MutableState<String?>,
        showPlayer: MutableState<Boolean>, playbackCoordinator: MutableState<RayCoordinator?>, showVisualizer: MutableState<Boolean>,
        @Suppress("UNUSED_PARAMETER") completion: kotlin.coroutines.Continuation<*>?,
    ) : this() {
        // The lambda passes localFile sixth, after credentials, to match loadPreviewFile's
        // parameter order, and the scope it receives becomes the scope argument.
        body = {
            loadPreviewFile(it, context, channelId, userId, credentials, localFile, settings, selectedRayFileKey, isLoading, error,
                showPlayer, playbackCoordinator, showVisualizer)
        }
    }

    override suspend fun invoke(p1: CoroutineScope) {
        // Because of the safe call, an instance without a body completes at once and raises no
        // error.
        body?.invoke(p1)
    }

    /**
     * Turns the local file into a file URI string and uploads it. Each emitted state goes to
     * handlePreviewFileState with the same scope and state holders, and the method returns only
     * when the flow completes.
     */
    suspend fun loadPreviewFile(
        scope: CoroutineScope,
        context: Context,
        channelId: String,
        userId: String,
        credentials: SessionCredentials,
        localFile: File,
        settings: UserSettings,
        selectedRayFileKey: String,
        isLoading: MutableState<Placeholder?>,
        error: MutableState<String?>,
        showPlayer: MutableState<Boolean>,
        playbackCoordinator: MutableState<RayCoordinator?>,
        showVisualizer: MutableState<Boolean>,
    ) {
        // collect suspends, so states are handled one at a time in the order they are emitted, and
        // an exception from the flow reaches the caller.
        uploadMediaFile(
            context,
            Uri.fromFile(localFile).toString(),
            channelId,
            userId,
            credentials,
            kind = MediaFileKind.Subtitle,
        ).collect { state ->
            handlePreviewFileState(
                scope,
                state,
                settings,
                selectedRayFileKey,
                isLoading,
                error,
                showPlayer,
                playbackCoordinator,
                showVisualizer,
            )
        }
    }

    /**
     * Resolves the channel's stream, then replaces the coordinator's player with a new muted one,
     * but only if nothing else has taken over the preview while the lookup was suspended.
     */
    suspend fun loadChannel(
        channel: RayChannel,
        playbackCoordinator: PlayerController,
        previewOwner: Any?,
        channelId: String,
        apiClient: RayApiClient,
        activeProfile: MutableState<String?>,
        previewChannelKey: MutableState<String?>,
        errorMessage: MutableState<String?>,
        permissionGranted: MutableState<Boolean>,
        openedChannel: MutableState<RayChannel?>,
        isUnlocking: MutableState<Boolean>,
        unlockPrompt: MutableState<Boolean>,
    ) {
        // Returns before any network call if the request is already stale.
        if (!isCurrentRequest(previewOwner, activeProfile.value, channelId, apiClient.currentKey)) return

        // The key is taken before suspending, so the later comparison with previewChannelKey shows
        // whether the user moved to another channel in the meantime.
        val requestKey = channel.channelKey()
        // runCatching also catches cancellation, which is why onFailure rethrows
        // CancellationException before doing anything else.
        runCatching { apiClient.updateChannelStatus(channel) }.fold(
            onSuccess = { resolved ->
                coroutineContext.ensureActive()
                // The preview only starts while this channel is still the one being previewed.
                if (isCurrentRequest(previewOwner, activeProfile.value, channelId, apiClient.currentKey) &&
                    previewChannelKey.value == requestKey &&
                    permissionGranted.value &&
                    openedChannel.value == null &&
                    !isUnlocking.value &&
                    !isUnlockPromptVisible(unlockPrompt)
                ) {
                    val previewContext = playbackCoordinator.context
                    // The previous playback is released before currentMedia and player are
                    // replaced with the newly resolved media.
                    playbackCoordinator.release()
                    playbackCoordinator.currentMedia.value = resolved
                    val playbackUrl = resolved.streamUrl
                    // With a blank stream URL, no player is built and only the loading flag is
                    // set.
                    if (playbackUrl.isBlank()) {
                        playbackCoordinator.isLoading.value = true
                    } else {
                        playbackCoordinator.isPreparing.value = true
                        val preferences: SharedPreferences = previewContext.applicationContext
                            .getSharedPreferences("ray_playback_preferences_v1", Context.MODE_PRIVATE)
                        // The contains check skips an editor commit when the key is absent, and
                        // apply writes the removal asynchronously.
                        if (preferences.contains("buffer")) {
                            preferences.edit().remove("buffer").apply()
                        }
                        // The player gets the resolved stream headers through its media source
                        // factory, and it uses the application context, as the preferences lookup
                        // does.
                        val player = ExoPlayer.Builder(previewContext.applicationContext)
                            .setMediaSourceFactory(createMediaSourceFactory(resolved.streamHeaders, previewContext))
                            .setLoadControl(createLoadControl())
                            .build()
                        playbackCoordinator.player.value = player
                        // The timeout fires after 30000 ms, that is 30 s. pendingTask holds the
                        // same Runnable that was posted to mainHandler.
                        val timeout = Runnable { playbackCoordinator.onPreviewTimeout(player) }
                        playbackCoordinator.mainHandler.postDelayed(timeout, 30000L)
                        playbackCoordinator.pendingTask = timeout
                        // The preview plays silently, and setting playWhenReady after prepare
                        // starts playback as soon as the player is ready.
                        player.volume = 0f
                        player.addListener(PlayerStateListener(playbackCoordinator, player))
                        player.setMediaItem(MediaItem.fromUri(playbackUrl))
                        player.prepare()
                        player.playWhenReady = true
                    }
                }
            },
            onFailure = { e ->
                if (e is CancellationException) throw e
                if (isCurrentRequest(previewOwner, activeProfile.value, channelId, apiClient.currentKey) &&
                    previewChannelKey.value == requestKey
                ) {
                    // The message is written only while the same request and channel key are
                    // current, so a stale failure cannot overwrite the state of a newer preview.
                    errorMessage.value =
                        "The provider did not return a playable preview. Try again or open the full player."
                }
            },
        )
    }

    /**
     * Loads the access settings for this one channel, stores them, then hides the channel, shows a
     * PIN prompt, or plays it through onAllowed.
     */
    suspend fun verifyChannelSafety(
        apiClient: RayApiClient,
        profile: TvAccountUiState,
        channel: RayChannel,
        onAllowed: PlayChannelAction,
        requestToken: Any?,
        channelId: String,
        currentChannelId: State<String?>,
        channelSettings: MutableState<ChannelManagementState?>,
        unlockState: MutableState<Any?>,
        errorMessage: MutableState<String?>,
        permissionGranted: MutableState<Boolean>,
        openedChannel: MutableState<RayChannel?>,
        unlockPrompt: MutableState<Boolean>,
    ) {
        try {
            val settings = apiClient.channelSettings(profile, listOf(channel), true)
            coroutineContext.ensureActive()
            // Staleness is checked after the suspension and before channelSettings or unlockState
            // is written.
            if (!isCurrentRequest(requestToken, currentChannelId.value, channelId, apiClient.currentKey)) return
            channelSettings.value = settings
            // unlockState is cleared before the access outcome is applied.
            resetUnlockState(unlockState)
            when (channelAccess(channel, settings)) {
                AuthorizationAccess.Hidden -> {
                    errorMessage.value = "This channel is hidden. Change its channel settings to watch it."
                }
                AuthorizationAccess.NeedsPin -> {
                    // onAllowed is passed on with a title built from the channel name, for example
                    // "Unlock News" for a channel named News.
                    showUnlockPrompt(
                        profile,
                        requestToken,
                        channelId,
                        apiClient,
                        currentChannelId,
                        unlockState,
                        errorMessage,
                        permissionGranted,
                        openedChannel,
                        unlockPrompt,
                        "Unlock " + channel.name,
                        onAllowed,
                    )
                }
                AuthorizationAccess.Allowed -> onAllowed.invoke()
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A failure is reported only for the request that is still current.
            if (isCurrentRequest(requestToken, currentChannelId.value, channelId, apiClient.currentKey)) {
                errorMessage.value = if (e is TooManySettingsException) {
                    "Too many synced channel settings to verify safely. Contact Ray support."
                } else {
                    "Channel safety settings couldn\u2019t be verified. Check your connection and try again."
                }
            }
        }
    }

    /** SelectMediaAction's coroutine: runStudioQueue with its 13 values. */
    constructor(
        context: Context, files: ArrayList<app.media2.MediaItem>, studioQueue: MutableState<List<app.media2.MediaItem>>,
        showQueue: MutableState<Boolean>, queueCheckTrigger: MutableState<Int>, credentials: SessionCredentials,
        orchestrator: TrackOrchestrator, channelId: String, userId: String, targetUserId: String?,
        queueProcessState: MutableState<QueueProcessState>, errorMessage: MutableState<String?>,
        isLoading: MutableState<Boolean>, completion: kotlin.coroutines.Continuation<*>?,
    ) : this() {
        body = {
            runStudioQueue(
                context, files, studioQueue, showQueue, queueCheckTrigger, credentials, orchestrator,
                channelId, userId, targetUserId, queueProcessState, errorMessage, isLoading,
            )
        }
    }

    /**
     * Tries to append the files to the studio queue on the IO dispatcher. A non-null result
     * refreshes and shows the queue, and null sends the files straight to a batch upload.
     */
    suspend fun runStudioQueue(
        context: Context,
        files: ArrayList<app.media2.MediaItem>,
        studioQueue: MutableState<List<app.media2.MediaItem>>,
        showQueue: MutableState<Boolean>,
        queueCheckTrigger: MutableState<Int>,
        credentials: SessionCredentials,
        orchestrator: TrackOrchestrator,
        channelId: String,
        userId: String,
        targetUserId: String?,
        queueProcessState: MutableState<QueueProcessState>,
        errorMessage: MutableState<String?>,
        isLoading: MutableState<Boolean>,
    ) {
        try {
            val queued = withContext(Dispatchers.IO) {
                appendToStudioQueue(files, context)
            }
            if (queued != null) {
                studioQueue.value = readStudioQueue(context)
                showQueue.value = true
                // Incrementing gives the trigger a new value every time, for example 3 to 4, even
                // when the queue list read back is unchanged.
                queueCheckTrigger.value = queueCheckTrigger.value + 1
            } else {
                withContext(Dispatchers.IO) {
                    startBatchUpload(credentials, orchestrator, files, channelId, userId, targetUserId)
                }
                // Batch is set only after startBatchUpload returns without throwing.
                queueProcessState.value = QueueProcessState.Batch
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A StudioQueueException supplies its own userMessage; other exceptions, or a null
            // userMessage, get the generic storage text.
            errorMessage.value = (e as? StudioQueueException)?.userMessage
                ?: "Ray couldn\u2019t save the Studio queue. Check available storage before leaving this screen."
        } finally {
            // The finally block clears isLoading on success, on error and on cancellation.
            isLoading.value = false
        }
    }
}
