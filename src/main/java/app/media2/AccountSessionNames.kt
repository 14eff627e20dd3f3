package app.media2

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.media3.exoplayer.ExoPlayer
import app.dispatch2.RecordingListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The names AccountSessionWorker.kt calls (its sign-out, the channel lock check and the live
// subtitle session), each handing on to what the client, the store and the browser already do.

/** The account's activation as the sign-out leaves it: the request identity refreshActivation reads. */
typealias ActivationStatus = RequestIdentity?

/**
 * The client under the name SessionEventHandler and SubtitleGenerationJob hold it by (its
 * startAccountLookup, currentAccountKey); AccountStore.lock is the sign-in store's lock, under the
 * name the sign-out takes it by.
 */
typealias AccountStore = RayApiClient

val RayApiClient.Companion.lock: Any get() = RayStore.LOCK

/** What the signed-out form shows: whether the sign-out went through, and the service's message. */
data class SignOutNotice(val signedOut: Boolean, val message: String)

/** The channel controls' sync limit, under the name the lock check catches it by. */
typealias ChannelSettingsLimitException = SyncedChannelsLimitException

fun RayStore.getAccount(): RayActivationSession? = currentAccount()

fun RayStore.getIdentityEpoch(): String? = prefs.getString("ray.account.identity-epoch.v1", null)

/** An account stored without its session token yet: a sign-in still being finished. */
fun RayStore.getPendingAccount(): RayActivationSession? = signedInAccount()?.takeIf { sessionToken(it) == null }

/**
 * Ends [session] with the service (signOut) when it is still this device's sign-in, made under
 * [epoch] when one is given; the result carries the identity epoch it was made under.
 */
suspend fun RayApiClient.deactivateSession(session: RayActivationSession, epoch: String?, password: String): SignOutResult {
    val current = store.currentAccount()
    val stored = store.getIdentityEpoch()
    if (current == null || !current.sameSession(session) || (epoch != null && epoch != stored)) {
        return SignOutResult(false, "Your sign-in changed. Try again.", stored)
    }
    return (signOut() as SignOutResult).copy(epoch = stored)
}

/** Signs this device out with the service and reports it with the identity epoch it was made under. */
suspend fun RayApiClient.getSessionState(): SignOutResult {
    val stored = store.getIdentityEpoch()
    return (signOut() as SignOutResult).copy(epoch = stored)
}

/** Forgets this device's sign-in here (after the service ended it), noting [reason]. */
fun RayApiClient.signOut(reason: String) {
    synchronized(RayStore.LOCK) {
        val account = store.signedInAccount() ?: return
        store.prefs.edit().remove("ray.activation.session.v1")
            .remove("ray.activation.session-token.v1." + RayStore.accountKey(account)).commit()
    }
    RayTelemetry.recordInfo("Signed out", mapOf("reason" to reason))
}

/**
 * The channel controls the lock check reads for [channels] ([refresh]: read again from the store's
 * file, as the browser's sync does), off the main thread.
 */
suspend fun RayApiClient.requestLock(store: ChannelControlStore, channels: List<RayChannel>, refresh: Boolean): ChannelManagementState =
    withContext(Dispatchers.IO) { if (refresh) store.reloadState() else store.loadLocalState() }

/** Whether the request is still the one shown (ImportCounts.isStillCurrent). */
fun ChannelRenderer.isVisible(request: Any?, current: Any?, key: String?, accountKey: String?): Boolean =
    ImportCounts.isStillCurrent(request, current, key, accountKey)

fun RayApiClient.Companion.activeProfileOf(client: RayApiClient): String = storedAccountKey(client)

/**
 * The PIN step before [onUnlocked] runs: [promptState] gets the Unlock (or Create) step
 * (BrowseScreen.startSync).
 */
fun promptChannelUnlock(
    store: ChannelControlStore, request: Any?, key: String, client: RayApiClient, currentState: MutableState<Any?>,
    promptState: MutableState<Any?>, targetState: MutableState<Any?>, pinInput: MutableState<String>,
    pinConfirm: MutableState<String>, pinError: MutableState<String>, title: String, onUnlocked: () -> Unit,
) = BrowseScreen.startSync(store, request, key, client, promptState, currentState, targetState, pinInput, pinConfirm, pinError, title, onUnlocked)

/**
 * The lock check of a channel request as a coroutine (ChannelApprovalHandler, ParentalPinLambda
 * kind 2): loadLanguageFilters with [onError] and [onLocked].
 */
class AccountSessionWorker(
    private val client: RayApiClient,
    private val store: ChannelControlStore,
    private val channels: List<*>,
    private val onError: Function1<*, *>,
    private val onLocked: Function0<*>,
    private val request: Any?,
    private val key: String,
    private val selectedState: MutableState<Any?>,
    private val filterState: MutableState<Any?>,
    private val promptState: MutableState<Any?>,
    private val targetState: MutableState<Any?>,
    private val pinInputState: MutableState<Any?>,
    private val pinConfirmState: MutableState<Any?>,
    private val pinErrorState: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        loadLanguageFilters(
            client, store, channels as List<TvChannel>, onError as (String) -> Unit, { onLocked() }, request, key,
            selectedState, filterState as MutableState<ChannelManagementState?>, promptState, targetState,
            pinInputState as MutableState<String>, pinConfirmState as MutableState<String>, pinErrorState as MutableState<String>,
        )
    }
}

/**
 * Runs a live subtitle session: [prepare] first (the item made ready), then [start]; [listener]
 * is active meanwhile and gets the failure's message.
 */
object SubtitleSessionRunner {
    suspend fun run(prepare: suspend () -> Unit, listener: RecordingListener, start: suspend () -> Unit) {
        listener.onStarted()
        try {
            prepare()
            start()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            listener.onFailed(e.message ?: "Live subtitles couldn\u2019t start. Try again.")
        } finally {
            listener.onStopped()
        }
    }
}

/** A media item is ready to play once it names something to play: a live channel or an address. */
suspend fun MediaItem.awaitReady() {
    check(liveChannel != null || uri.isNotBlank()) { "This video can\u2019t be played." }
}

/**
 * The live subtitles of the listener's channel in [languageState]'s language: the channel's
 * LiveSubtitlePipeline, started while [overlayState] shows them; its status, progress and newest
 * cue go to the listener and the states until it ends.
 */
internal suspend fun startLiveSubtitles(
    listener: RecordingListener, settings: SubtitleSettings, player: ExoPlayer, context: Context,
    subtitleState: MutableState<String>, languageState: MutableState<String?>, progressState: MutableState<Float>,
    overlayState: MutableState<Boolean>,
) {
    val channel = KeyCodec().decodeChannel(listener.channel) ?: error("This channel can\u2019t be found.")
    val account = listener.client.store.currentAccount() ?: error("Sign in to Ray to create live subtitles.")
    val language = languageState.value ?: error("Choose a language for the live subtitles.")
    val pipeline = LiveSubtitlePipeline(context, channel, account, listener.client.installationId, language, null, channel.name)
    overlayState.value = true
    try {
        coroutineScope {
            val watch = launch {
                pipeline.stateReader.collect { state ->
                    listener.onStatus(state.statusText)
                    progressState.value = state.progress ?: 0f
                    state.cues.lastOrNull()?.let { subtitleState.value = it.text; listener.onCaption(it.text) }
                }
            }
            withContext(Dispatchers.IO) { pipeline.start() }
            watch.cancel()
        }
    } finally {
        overlayState.value = false
    }
}

/** The receiver SignInCoroutine hands its block (the block's own receiver, of any type). */
typealias BlockReceiver = Any?
