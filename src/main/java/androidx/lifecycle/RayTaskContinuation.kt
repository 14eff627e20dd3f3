/*
 * Runs one of many suspend bodies chosen by an integer kind, with the inputs carried in six
 * untyped slots plus an attempt count. A single class therefore serves lifecycle-bound work,
 * recomposition, sign-in, playlist import, subtitle extraction and progress, billing discovery,
 * checkout, retryable shared tasks and exclusive mutation. Each constructor fixes the kind and
 * puts its arguments in a fixed slot order, and the matching branch of invoke casts those slots
 * back, so a slot moved in a constructor must also move in its branch. The receiver passed to
 * invoke is a coroutine scope, a produce-state scope or a progress value, depending on the kind.
 * Most branches report their outcome by writing MutableState slots rather than by returning it.
 * Unchecked-cast warnings are suppressed because every branch casts its slots.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package androidx.lifecycle

import android.content.Context
import android.media.MediaDataSource
import android.net.Uri
import android.view.View

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.monotonicFrameClock
import androidx.compose.runtime.withFrameNanos

import app.Account
import app.AccountApi
import app.AccountException
import app.AccountKeys
import app.BillingCatalog
import app.CatalogProduct
import app.ChatRequest
import app.ChatResult
import app.ChunkCursor
import app.ChunkDownloader
import app.ChunkRange
import app.CleanupResult
import app.CheckoutClient
import app.CloudSubtitleProgress
import app.CloudSubtitleStage
import app.Diagnostics
import app.DerivedState
import app.EmbeddedSubtitleExtractor
import app.EntryKeys
import app.Episode
import app.EpisodeQuery
import app.EpisodesException
import app.FileMediaDataSource
import app.FocusDefaults
import app.HandoffEvents
import app.HandoffPayload
import app.HandoffTarget
import app.HttpMediaSources
import app.ImportResult
import app.ImportRunner
import app.LimitedInputStream
import app.ListTransforms
import app.media2.MediaUtils
import app.OtpChallenge
import app.PersonCredentials
import app.PlaylistEntry
import app.PlaylistSource
import app.PlaylistTooLargeException
import app.ProgressLambdas
import app.RecorderLambdas
import app.RecordingController
import app.RecordingState
import app.RemoteMediaHandle
import app.RetryPolicy
import app.SelectedItem
import app.SelectionAnimation
import app.SharedTask
import app.SharedTaskLambdas
import app.SignInSession
import app.StreamKind
import app.StreamLambdas
import app.StreamSource
import app.StreamUtils
import app.SubtitleJobBlock
import app.SubtitleJobTracker
import app.SubtitleProgressUpdate
import app.SubtitleRequest
import app.SubtitleSettings
import app.SubtitleStatus
import app.TaskLease
import app.Toasts
import app.ToastMessage
import app.TranslationOptions

import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsResult

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.MutatePriority
import androidx.compose.animation.core.MutationInterruptedException
import androidx.compose.animation.core.MutatorMutex
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.Recomposer
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.MotionDurationScaleImpl
import app.animationScaleFlowFor
import app.MutatorSlots
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import app.EpisodeFetch
import app.PlaylistReaderImport
import app.currentKey
import app.isStreaming
import app.index
import app.isRecording
import app.error
import app.isEnabled
import app.queryNext
import app.peekPlaylist
import app.pointerUrl
import app.runWithTimeout
import app.hashOf
import app.openContentUri
import app.importPlaylist
import app.needsFollowUp
import app.openDataSource
import app.channelCount
import app.issues
import app.media2.newRequestNonce
import app.media2.postJson
import app.media2.BASE_URL
import app.media2.saveSignIn
import app.saveSignIn
import app.media2.sessionTokenFor
import app.media2.announce
import kotlin.coroutines.Continuation
import kotlinx.coroutines.flow.collect

import io.garronor.ray.R

import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.io.RandomAccessFile
import java.io.SequenceInputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.CodingErrorAction
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

import org.json.JSONObject


/**
 * Coroutine bodies of several screens and services, selected by [kind].
 * The captured values of each body are kept in the six generic slots.
 */
class p0_2 private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val fifth: Any?,
    private val sixth: Any?,
    private val attempt: Int,
) : suspend (Any?) -> Any? {

    /**
     * Builds a kind 0 body. The lifecycle, target state, scope and block go in slots three to six,
     * where that branch reads them.
     */
    constructor(
        lifecycle: Lifecycle,
        state: Lifecycle.State,
        scope: CoroutineScope,
        block: suspend CoroutineScope.() -> Unit,
    ) : this(0, null, null, lifecycle, state, scope, block, 0)

    /**
     * Builds a kind 25 body for mutateExclusively. The mutator mutex goes in slot five and the
     * block in slot six, and the other slots stay null.
     */
    internal constructor(mutatorMutex: MutatorMutex, block: suspend () -> Any?) :
        this(25, null, null, null, null, mutatorMutex, block, 0)

    /**
     * Builds a kind 2 body. The slot order differs from the parameter order: the api goes in slot
     * four, the scope in slot five and the last state in slot six, matching the collector built in
     * that branch.
     */
    constructor(
        scope: CoroutineScope,
        firstState: MutableState<Any?>,
        secondState: MutableState<Any?>,
        thirdState: MutableState<Any?>,
        api: AccountApi,
        lastState: MutableState<Any?>,
    ) : this(2, firstState, secondState, thirdState, api, scope, lastState, 0)

    // Each caller hands a completion (null: the body starts as a new coroutine) before the kind.
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, sixth: Any?, completion: Continuation<*>?, kind: Int) :
        this(kind, first, second, third, fourth, fifth, sixth, 0)

    /**
     * Leading slots are left null, so callers with fewer values fill the later slots. The
     * completion is accepted but not stored, and the branch for the given kind must read only the
     * filled slots.
     */
    constructor(second: Any?, third: Any?, fourth: Any?, fifth: Any?, sixth: Any?, completion: Continuation<*>?, kind: Int) :
        this(kind, null, second, third, fourth, fifth, sixth, 0)

    /**
     * Same pattern with slots one and two left null.
     */
    constructor(third: Any?, fourth: Any?, fifth: Any?, sixth: Any?, completion: Continuation<*>?, kind: Int) :
        this(kind, null, null, third, fourth, fifth, sixth, 0)

    /**
     * Same pattern with slots one to three left null. Only slots four to six carry values.
     */
    constructor(fourth: Any?, fifth: Any?, sixth: Any?, completion: Continuation<*>?, kind: Int) :
        this(kind, null, null, null, fourth, fifth, sixth, 0)

    /**
     * Builds a kind 19 body. The options go in slot five and the block in slot six, the reverse of
     * their parameter order; runSubtitleJob swaps them back when it builds its job.
     */
    constructor(
        text: String,
        source: StreamSource,
        request: SubtitleRequest,
        settings: SubtitleSettings,
        block: Function3<Any?, Any?, Any?, Any?>,
        options: TranslationOptions,
    ) : this(19, text, source, request, settings, options, block, 0)

    /**
     * Builds a kind 18 body. The attempt number is kept in its own field rather than a slot, and
     * handleProductDetails passes attempt + 1 to the next query. The completion is not stored.
     */
    constructor(
        products: List<*>,
        queryResult: QueryProductDetailsResult,
        billingResult: BillingResult,
        attempt: Int,
        detailsById: LinkedHashMap<*, *>,
        pending: List<*>,
        catalog: BillingCatalog,
        completion: Continuation<*>?,
    ) : this(18, products, queryResult, billingResult, detailsById, pending, catalog, attempt)

    /**
     * Builds a kind 1 body. Slot two stays null, and the duration-scale holder, recomposer, owner,
     * observer and view go in slots one and three to six.
     */
    constructor(
        durationScale: Ref.ObjectRef<*>,
        recomposer: Recomposer,
        owner: LifecycleOwner,
        observer: LifecycleEventObserver,
        view: View,
    ) : this(1, durationScale, null, recomposer, owner, observer, view, 0)

    /**
     * Builds a kind 8 body. The runner goes last, in slot six, and the progress callback goes
     * first, in slot one, which is the order ImportRunner.runImport receives them.
     */
    constructor(
        runner: suspend () -> Any?,
        onProgress: Function2<Any?, Any?, Any?>,
        message: MutableState<Any?>,
        followUp: MutableState<Any?>,
        result: MutableState<Any?>,
        busy: MutableState<Any?>,
    ) : this(8, onProgress, message, followUp, result, busy, runner, 0)

    /**
     * Casts the slots according to kind and runs that body. Kinds 0 to 8 are written inline, and
     * most higher kinds delegate to a private method. A body that only has side effects returns
     * Unit.
     */
    override suspend fun invoke(receiver: Any?): Any? {
        // Any value without its own branch, including unexpected ones, reaches the tap-gesture
        // branch at the end.
        when (kind) {
            0 -> {
                val lifecycle = third as Lifecycle
                // A destroyed lifecycle never changes state again, so the body returns at once
                // without registering an observer.
                if (lifecycle.currentState === Lifecycle.State.DESTROYED) {
                    return Unit
                }
                // This job holder is shared with the observer. The finally block cancels whatever
                // job it holds when the wait ends for any reason.
                val launchedJob = Ref.ObjectRef<Job?>()
                var observer: LifecycleEventObserver? = null
                try {
                    // Suspends until the continuation is resumed or the calling coroutine is
                    // cancelled. The continuation is handed to the observer, which is the only
                    // code here that can resume it.
                    suspendCancellableCoroutine<Unit> { continuation ->
                        val state = fourth as Lifecycle.State
                        // The start and cancel events come from the target state. For STARTED,
                        // upTo gives ON_START and downFrom gives ON_STOP.
                        val startWorkEvent = Lifecycle.Event.upTo(state)
                        val cancelWorkEvent = Lifecycle.Event.downFrom(state)
                        // A new mutex is created for each run and shared only with this run's
                        // observer.
                        val mutex = Mutex()
                        val workObserver = o0_2(
                            startWorkEvent,
                            launchedJob,
                            fifth as CoroutineScope,
                            cancelWorkEvent,
                            continuation,
                            mutex,
                            sixth as suspend CoroutineScope.() -> Unit,
                        )
                        // The observer is stored outside the callback so the finally block can
                        // remove it even when the suspension is cancelled.
                        observer = workObserver
                        lifecycle.addObserver(workObserver)
                    }
                } finally {
                    // Cancels any block still running, then detaches the observer so the lifecycle
                    // no longer holds it after this body returns.
                    launchedJob.element?.cancel(null)
                    observer?.let { lifecycle.removeObserver(it) }
                }
                return Unit
            }
            1 -> {
                // The receiver is the scope that owns the scale-collection job launched below.
                val scope = receiver as CoroutineScope
                val owner = fourth as LifecycleOwner
                val observer = fifth as LifecycleEventObserver
                var durationScaleJob: Job? = null
                try {
                    // The holder may be empty. In that case no scale is followed and no collection
                    // job is launched.
                    val durationScale = (first as Ref.ObjectRef<*>).element as MotionDurationScaleImpl?
                    durationScaleJob = if (durationScale != null) {
                        val scaleFlow = animationScaleFlowFor((sixth as View).context.applicationContext)
                        // The current value is applied before collecting, so frames drawn before
                        // the first emission already use it.
                        durationScale.scaleFactor = (scaleFlow.value as Number).toFloat()
                        // The collection runs until the finally block cancels it.
                        scope.launch { scaleFlow.collect { durationScale.scaleFactor = it } }
                    } else {
                        null
                    }
                    val recomposer = third as Recomposer
                    // Suspends for as long as the recomposer runs. The cleanup below happens only
                    // once it stops or this coroutine is cancelled.
                    recomposer.runRecomposeAndApplyChanges()
                } finally {
                    // Stops following the scale first, then removes the observer from the owner's
                    // lifecycle.
                    durationScaleJob?.cancel(null)
                    owner.lifecycle.removeObserver(observer)
                }
                return Unit
            }
            2 -> {
                // The collector receives the scope and the account api together with the four
                // states it updates.
                val collector = app.media2.SubtitleSaveCollector(
                    fifth as CoroutineScope,
                    first as MutableState<Any?>,
                    second as MutableState<Any?>,
                    third as MutableState<Any?>,
                    fourth as AccountApi,
                    sixth as MutableState<Any?>,
                )
                // Suspends for as long as the handoff event flow keeps emitting.
                HandoffEvents.events.collect(collector)
            }
            3 -> {
                val error = fourth as MutableState<Any?>
                val loading = third as MutableState<Any?>
                // The loading flag is set and any earlier error cleared before the result is
                // examined. Loading is cleared again just before returning.
                loading.value = true
                error.value = null
                val account = (fifth as MutableState<Any?>).value as Account?
                val request = (sixth as MutableState<Any?>).value as ChatRequest?
                val result = ChatResult(false, "Live chat is temporarily unavailable.")
                if (!result.success) {
                    error.value = result.message
                }
                loading.value = false
                return Unit
            }
            4 -> {
                // Each step that throws reports a short tag. The report is wrapped in runCatching
                // so a failing reporter cannot stop the later steps.
                val report = sixth as (String) -> Unit
                var failed = false
                var confirmationCleared = false
                // The confirmation store is cleared first. Only its success sets
                // confirmationCleared, which enables the owned cleanup below.
                try {
                    (third as () -> Unit)()
                    confirmationCleared = true
                } catch (e: Exception) {
                    failed = true
                    runCatching { report("confirmation_storage") }
                }
                // The identity store is cleared whether or not the first step succeeded.
                try {
                    (fourth as () -> Unit)()
                } catch (e: Exception) {
                    failed = true
                    runCatching { report("identity_storage") }
                }
                // The owned data is only cleaned up once the confirmation storage is gone.
                if (confirmationCleared) {
                    try {
                        // A false result marks the run as failed but is not reported, unlike a
                        // thrown exception, which reports owned_cleanup.
                        if (!((fifth as suspend () -> Any?)() as Boolean)) {
                            failed = true
                        }
                    } catch (e: Exception) {
                        failed = true
                        runCatching { report("owned_cleanup") }
                    }
                }
                // The first field is always true here. The second records whether any step threw
                // or returned false.
                return CleanupResult(true, failed)
            }
            5 -> return importPlaylistUrl()
            6 -> return verifySignInCode()
            7 -> {
                // The send runs on the IO dispatcher. Any failure other than cancellation becomes
                // false, while a cancellation is rethrown so it still reaches the caller.
                val sent = runCatching {
                    withContext(
                        Dispatchers.IO,
                        app.media.AppTask(second as AccountApi, third as HandoffPayload, fourth as HandoffTarget, null, 1) as suspend CoroutineScope.() -> Any?,
                    ) as Boolean
                }.onFailure { if (it is CancellationException) throw it }.getOrDefault(false)
                (fifth as MutableState<Any?>).value = false
                (sixth as MutableState<Any?>).value = if (sent) {
                    "Sent securely. Ray on your TV is adding the channels now."
                } else {
                    "Ray couldn\u2019t send this source. Make sure both devices are signed in, then scan the new TV code."
                }
                // The busy flag is cleared before the message is chosen, and the message depends
                // only on whether the send returned true.
                return Unit
            }
            8 -> {
                val busy = fifth as MutableState<Any?>
                val resultState = fourth as MutableState<Any?>
                val message = second as MutableState<Any?>
                // The finally block clears the busy flag even when the import throws or is
                // cancelled.
                try {
                    // The runner and the progress callback are handed to ImportRunner, whose
                    // result decides which states change below.
                    val result = ImportRunner.runImport(
                        sixth as suspend () -> Any?,
                        first as Function2<Any?, Any?, Any?>,
                    ) as ImportResult
                    // A result that needs a follow-up shows its message and raises the follow-up
                    // flag, leaving the result state untouched.
                    if (result.needsFollowUp) {
                        message.value = result.message
                        (third as MutableState<Any?>).value = true
                    } else if (!ImportRunner.isCancelled(result)) {
                        // A result with no channels and no issues counts as nothing to show. For
                        // example, channelCount 0 with an empty issue list gives null, while
                        // channelCount 0 with one issue keeps the result.
                        resultState.value = if (result.channelCount <= 0 && result.issues.isEmpty()) null else result
                        // The message appears only when no result is shown, so the two never show
                        // at once. A cancelled result changes neither.
                        message.value = if (resultState.value as ImportResult? == null) result.message else null
                    }
                } finally {
                    busy.value = false
                }
                return Unit
            }
            9 -> return scrollToSelectedEntry()
            10 -> return loadEpisodes()
            11 -> return focusInitialItem()
            12 -> return produceDerivedState(receiver as ProduceStateScope<Any?>)
            13 -> return animateSelection()
            14 -> return showSubtitleProgress(receiver as CloudSubtitleProgress)
            15 -> return toggleRecording()
            16 -> return extractEmbeddedSubtitles()
            17 -> return downloadCurrentChunk()
            18 -> return handleProductDetails()
            19 -> return runSubtitleJob()
            20 -> return submitCheckout()
            21 -> return saveSubtitleFile()
            22 -> return reportSubtitleProgress(receiver as CloudSubtitleProgress)
            23 -> return runSharedTask()
            24 -> return launchForLatest(receiver as CoroutineScope)
            25 -> return mutateExclusively(receiver as CoroutineScope)
            else -> {
                val scope = receiver as CoroutineScope
                // The press handler is in slot three, the long-press handler in slot four, the
                // double-tap handler in slot five and the tap handler in slot six. Only the press
                // handler is required; the rest may be null.
                val pointerScope = second as PointerInputScope
                // Foundation's tap detector: press, long press, double tap and tap.
                pointerScope.detectTapGestures(
                    onDoubleTap = fifth as ((androidx.compose.ui.geometry.Offset) -> Unit)?,
                    onLongPress = fourth as ((androidx.compose.ui.geometry.Offset) -> Unit)?,
                    onPress = third as suspend androidx.compose.foundation.gestures.PressGestureScope.(androidx.compose.ui.geometry.Offset) -> Unit,
                    onTap = sixth as ((androidx.compose.ui.geometry.Offset) -> Unit)?,
                )
                // detectTapGestures keeps handling gestures until its coroutine is cancelled, so
                // this return is reached only after that.
                return Unit
            }
        }
    }

    /**
     * Fetches a playlist over HTTP GET, checks the status and size, and peeks at the start of the
     * body. If that start only points elsewhere, it imports from the pointed address; otherwise it
     * parses the whole body on the IO dispatcher. Every failure except cancellation becomes an
     * ImportResult with success false and a message, and the connection is disconnected in finally
     * on every path past the open step.
     */
    private suspend fun importPlaylistUrl(): Any? {
        val source = third as PlaylistSource
        // A missing URL becomes an empty string. URL rejects it, so the first catch returns the
        // open-failure result.
        val url = source.url?.trim() ?: ""
        val connection: HttpURLConnection
        try {
            connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // Timeouts are in milliseconds: 15 seconds to connect and 45 seconds between reads.
            connection.connectTimeout = 15000
            connection.readTimeout = 45000
            connection.setRequestProperty("Accept", "audio/x-mpegurl, application/vnd.apple.mpegurl, text/plain, */*")
            connection.setRequestProperty("User-Agent", "Ray/4.0")
        } catch (e: Exception) {
            return ImportResult(
                false,
                "Ray could not open that playlist URL. Check the address and try again.",
                emptyList(),
            )
        }
        try {
            // Reading the response code is what sends the request and waits for the reply.
            val responseCode = connection.responseCode
            // Only 2xx codes pass. For example, 404 returns the provider message containing "HTTP
            // 404".
            if (200 > responseCode || responseCode >= 300) {
                return ImportResult(
                    false,
                    "The playlist provider returned HTTP " + responseCode +
                        ". Check the source address or provider access.",
                    emptyList(),
                )
            }
            // 1073741824 is 2 to the 30th bytes. An unknown length is reported as -1 and passes
            // this check.
            if (connection.contentLengthLong > 1073741824L) {
                return ImportResult(false, "That playlist is too large to import on this device.", emptyList())
            }
            // The declared length is passed only when the server gave one, and null otherwise.
            val stream = LimitedInputStream(
                connection.inputStream,
                connection.contentLengthLong.takeIf { it >= 0L },
            )
            val playlistId = fourth as String?
            val api = fifth as AccountApi
            // Signed out, the import has no account.
            val account = sixth as Account?
            return stream.use {
                // Reads a leading sample of the body, capped at 5000000, before deciding how to
                // import.
                val peek = StreamUtils.peekPlaylist(stream, 5000000)
                // A playlist that only points to another address is imported from that address.
                if (peek.isPointer && playlistId == null) {
                    val pointer = StreamUtils.pointerUrl(peek)
                    if (pointer.isBlank()) {
                        ImportResult(false, "That playlist is empty.", emptyList())
                    } else {
                        // The first response is released before the nested import starts. The
                        // finally block disconnects it again, which is harmless.
                        stream.close()
                        connection.disconnect()
                        // The nested import receives a copy of the source with the pointer as
                        // resolvedUrl and no playlist id.
                        api.importPlaylist(account, source.copy(resolvedUrl = pointer), null, null, null)
                    }
                } else {
                    // The decoder reports malformed bytes instead of replacing them. Invalid UTF-8
                    // therefore throws a coding exception, which the generic catch turns into the
                    // read-failure message.
                    val decoder = Charsets.UTF_8.newDecoder()
                        .onMalformedInput(CodingErrorAction.REPORT)
                        .onUnmappableCharacter(CodingErrorAction.REPORT)
                    // The peeked bytes are read again first, followed by the rest of the stream,
                    // so the parser sees the body from its first byte.
                    val reader = InputStreamReader(
                        SequenceInputStream(ByteArrayInputStream(peek.bytes), stream),
                        decoder,
                    )
                    // Without a playlist id, the id is a fixed prefix plus the first 20 characters
                    // of the URL hash, so the same URL gives the same id.
                    val id = playlistId ?: "local-playlist-url-large-".plus(MediaUtils.hashOf(url).take(20))
                    withContext(
                        Dispatchers.IO,
                        PlaylistReaderImport(api, id, source, reader, "playlist_url", url),
                    ) as ImportResult
                }
            }
        } catch (e: CancellationException) {
            // Cancellation is rethrown before the generic catch; otherwise it would turn into a
            // failure result.
            throw e
        } catch (e: PlaylistTooLargeException) {
            return ImportResult(
                false,
                "That playlist is too large to import on this device. Existing channels remain available.",
                emptyList(),
            )
        } catch (e: Exception) {
            return ImportResult(
                false,
                "Ray could not read that playlist from the provider. Check the connection and retry.",
                emptyList(),
            )
        } finally {
            // Disconnects after every outcome past the open step, including the pointer and
            // cancellation paths.
            connection.disconnect()
        }
    }

    /**
     * Posts the entered code with device details to the verification endpoint, then builds an
     * account from the response. It requires a non-blank license key and a person credential token
     * that passes validation. It saves the sign-in with the same nonce and announces activation
     * only while this sign-in is still stored. Any rejection is thrown as an exception with a
     * user-facing message.
     */
    private suspend fun verifySignInCode(): Any? {
        val api = third as AccountApi
        val email = fourth as String
        val challenge = sixth as OtpChallenge
        val store = api.store
        // A single nonce is created and used both for the request and when saving the sign-in.
        val nonce = AccountApi.newRequestNonce(api)
        // The code is trimmed, so " 123456 " is sent as "123456".
        val body = JSONObject().put("email_address", email)
            .put("code", (fifth as String).trim()).put("platform", "android")
            .put("installation_id", api.installationId).put("challenge_id", challenge.challengeId)
            .put("issue_person_credential", true).put("app_version", "4.0.0")
        // The referral code is added only when the store holds one.
        val referralCode = store.referralCode()
        if (referralCode != null) {
            body.put("referral_code", referralCode)
        }
        val response = AccountApi.postJson(api, AccountApi.BASE_URL + "/otp-verifications", body, nonce)
        // An absent "verified" field counts as false. A blank server message falls back to
        // "Sign-in failed".
        if (!response.optBoolean("verified", false)) {
            val message = response.optString("message")
            throw IllegalStateException(if (message.isBlank()) "Sign-in failed" else message)
        }
        val responseEmail = response.optString("email_address")
        // Falls back to the entered email when the response returns none.
        val accountEmail = if (responseEmail.isBlank()) email else responseEmail
        val licenseKey = response.optString("license_key")
        val deviceSessionId = response.optString("device_session_id").takeIf { !it.isBlank() }
        val firstName = response.optString("first_name").takeIf { !it.isBlank() }
        val lastName = response.optString("last_name").takeIf { !it.isBlank() }
        // license_display_name is preferred, and plan_name is used only when it is blank.
        var planName = response.optString("license_display_name")
        if (planName.isBlank()) {
            planName = response.optString("plan_name")
        }
        val displayPlan = planName.takeIf { !it.isBlank() }
        val subscriptionStatus = response.optString("subscription_status").takeIf { !it.isBlank() }
        val accountId = response.optString("account_id").takeIf { !it.isBlank() }
        // The account is built before the license check, but a blank license key throws below
        // before anything is saved.
        val account = Account(
            accountEmail,
            licenseKey,
            deviceSessionId,
            firstName,
            lastName,
            displayPlan,
            subscriptionStatus,
            accountId,
        )
        if (licenseKey.isBlank()) {
            throw IllegalArgumentException("The sign-in response was incomplete. Try again.")
        }
        var token: String? = null
        val credential = response.optJSONObject("person_credential")
        if (credential != null) {
            val credentialToken = credential.optString("token")
            // Only a token that passes PersonCredentials.isValidToken is kept. Otherwise token
            // stays null and the sign-in fails below.
            if (credentialToken != null && PersonCredentials.isValidToken(credentialToken)) {
                token = credentialToken
            }
        }
        if (token == null) {
            throw IllegalStateException(
                "Ray could not confirm this sign-in for purchases. Send a new code and try again.",
            )
        }
        // Checks for cancellation immediately before the first write, so a cancelled sign-in saves
        // nothing.
        coroutineContext.ensureActive()
        val sessionToken = store.saveSignIn(account, nonce, token, challenge, null)
        // Activation is announced only when the stored session token still matches the one just
        // saved.
        if (store.sessionTokenFor(account) == sessionToken) {
            api.announce("activated", account)
        }
        // Another sign-in may have replaced this one while it was being announced.
        if (store.sessionTokenFor(account) != sessionToken) {
            // Because this throws after saving, a superseded sign-in returns no account to the
            // caller even though the save happened.
            throw IllegalStateException("This sign-in was superseded by a newer account change.")
        }
        return account
    }

    /**
     * Scrolls the list to the selected entry, waits one frame and then requests focus. The
     * scrolled flag is set only after focus succeeds, so a later run tries again until focus
     * works.
     */
    private suspend fun scrollToSelectedEntry(): Any? {
        val scrolled = fifth as MutableState<Any?>
        val entries = second as List<PlaylistEntry>
        val selected = fourth as PlaylistEntry?
        val index = entries.indexOfFirst {
            selected != null && EntryKeys.keyOf(it) == EntryKeys.keyOf(selected)
        }
        // Does nothing once scrolling has succeeded or when the selected entry is not in the list.
        if (scrolled.value as Boolean || index < 0) {
            return Unit
        }
        (third as LazyListState).scrollToItem(index)
        // Waits one frame so the scrolled item can be laid out. requestFocus throws when its
        // requester is not attached, and runCatching turns that into false.
        withFrameNanos { }
        val focused = runCatching { (sixth as FocusRequester).requestFocus(); true }.getOrDefault(false)
        if (focused) {
            scrolled.value = true
        }
        return Unit
    }

    /**
     * Loads the episodes within a time limit, then publishes the list and the first season. Every
     * failure becomes an error message, and the loading flag is always cleared at the end.
     */
    private suspend fun loadEpisodes(): Any? {
        val error = second as MutableState<Any?>
        val loading = first as MutableState<Any?>
        loading.value = true
        error.value = null
        try {
            // The fetch is limited to 60000 milliseconds.
            val episodes = StreamUtils.runWithTimeout(
                60000L,
                EpisodeFetch(third as Function2<Any?, Any?, Any?>, fourth as EpisodeQuery, null, 3),
            ) as List<Episode>
            // Stops before publishing if the coroutine was cancelled while the fetch returned.
            coroutineContext.ensureActive()
            (fifth as MutableState<Any?>).value = episodes
            (sixth as MutableState<Any?>).value = episodes.map { it.season }.distinct().sorted().firstOrNull()
            // An empty list is still published, but an error message explains it.
            if (episodes.isEmpty()) {
                error.value = "The provider did not return any episodes for this series."
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: EpisodesException) {
            error.value = e.message
        } catch (e: Exception) {
            error.value = "Check the provider connection and try again."
        } finally {
            loading.value = false
        }
        return Unit
    }

    /**
     * Requests focus for a starting item only when neither of the two indices in slots two and
     * three is set yet. It waits one frame first so the requesters can attach.
     */
    private suspend fun focusInitialItem(): Any? {
        if ((second as MutableState<Any?>).value as Int? != null ||
            (third as MutableState<Any?>).value as Int? != null
        ) {
            return Unit
        }
        withFrameNanos { }
        // runCatching absorbs an index outside the requester list as well as a requester that is
        // not attached.
        runCatching {
            val requested = (fifth as MutableState<Any?>).value as Int?
            val requesters = fourth as List<FocusRequester>
            // An explicitly requested index wins. Otherwise the default index is derived from the
            // state in slot six.
            requesters[requested ?: FocusDefaults.indexOf(sixth as MutableState<Any?>)].requestFocus()
        }
        return Unit
    }

    /**
     * Builds the item list on the Default dispatcher, off the calling thread. It then publishes a
     * DerivedState that combines slots four and five with that list.
     */
    private suspend fun produceDerivedState(scope: ProduceStateScope<Any?>): Any? {
        val items = withContext(Dispatchers.Default, ListTransforms(1, sixth as List<*>, null)) as List<*>
        scope.value = DerivedState(fourth, fifth, items)
        return Unit
    }

    /**
     * Animates the currently shown item out, then shows and animates in the requested one. When
     * the selection was cleared, it only clears the shown states.
     */
    private suspend fun animateSelection(): Any? {
        val primary = fifth as Animatable<Float, *>
        val secondary = fourth as Animatable<Float, *>
        val shown = third as MutableState<Any?>
        val requested = (second as MutableState<Any?>).value as SelectedItem?
        val current = shown.value as SelectedItem?
        if (current != null) {
            // When the requested item is the same instance already shown, there is no exit
            // animation.
            val previous = if (current === requested) null else current
            if (previous != null) {
                coroutineScope(SelectionAnimation(false, previous, secondary, primary, null))
            }
        }
        // A cleared selection empties both states after any exit animation has finished.
        if (requested == null) {
            shown.value = null
            (sixth as MutableState<Any?>).value = null
            return Unit
        }
        // The item is marked as shown and one frame passes before its entry animation starts.
        shown.value = requested
        withFrameNanos { }
        coroutineScope(SelectionAnimation(true, requested, secondary, primary, null))
        return Unit
    }

    /**
     * Runs the progress update on the main dispatcher, because the update writes a MutableState.
     */
    private suspend fun showSubtitleProgress(progress: CloudSubtitleProgress): Any? {
        withContext(
            Dispatchers.Main,
            SubtitleProgressUpdate(
                second as AccountApi,
                third as String,
                fourth as String,
                fifth as String,
                progress,
                sixth as MutableState<Any?>,
                null,
            ),
        )
        return Unit
    }

    /**
     * Starts recording when nothing is recording and stops it otherwise. Either way, a toast shows
     * the controller's error or a result text, and the second toast counter is bumped afterwards.
     */
    private suspend fun toggleRecording(): Any? {
        val toastCounter = fourth as MutableIntState
        val toastState = third as MutableState<Any?>
        val controller = second as RecordingController
        val recordingState = controller.state
        val state = first as RecordingState?
        if (state == null || !state.isRecording) {
            // The call runs on the IO dispatcher, and its Boolean result decides between
            // "Recording" and "Recording is not ready".
            val started = withContext(Dispatchers.IO, RecorderLambdas(controller, null, 0)) as Boolean
            // The error is read after the call, and an error from the controller replaces the
            // result text.
            val error = (recordingState.value as RecordingState).error
            Toasts.show(
                toastState,
                toastCounter,
                ToastMessage(
                    R.drawable.ray_cinema_record,
                    error ?: if (started) "Recording" else "Recording is not ready",
                    0,
                    null,
                ),
            )
            Toasts.bump(fifth as MutableState<Any?>, sixth as MutableIntState)
            return Unit
        }
        // A null path means nothing was saved, which gives "No media recorded".
        val saved = withContext(Dispatchers.IO, RecorderLambdas(controller, null, 1)) as String?
        val error = (recordingState.value as RecordingState).error
        Toasts.show(
            toastState,
            toastCounter,
            ToastMessage(
                R.drawable.ray_cinema_record,
                error ?: if (saved != null) "Recording saved" else "No media recorded",
                0,
                null,
            ),
        )
        Toasts.bump(fifth as MutableState<Any?>, sixth as MutableIntState)
        return Unit
    }

    /**
     * Chooses a subtitle format the parser can read, rejects sources that are not complete files,
     * and opens the media as a content, HTTP or file data source. It then extracts the subtitles
     * with progress reported to this coroutine's context. Both the handle and the data source are
     * closed on every exit.
     */
    private suspend fun extractEmbeddedSubtitles(): Any? {
        val format = fourth as Format
        var source = fifth as StreamSource
        val parserFactory = EmbeddedSubtitleExtractor.parserFactory
        // The track is used as it is when supported. A cue track whose codecs string starts with
        // "application/" is retried with that codec as its sample type. Anything else is rejected.
        val readableFormat: Format? = if (parserFactory.supportsFormat(format)) {
            format
        } else if (format.sampleMimeType == "application/x-media3-cues") {
            // The prefix check is case-sensitive, since ignoreCase is false.
            val codecs = format.codecs?.takeIf { it.startsWith("application/", false) }
            if (codecs != null) {
                val builder = format.buildUpon()
                builder.setSampleMimeType(MimeTypes.normalizeMimeType(codecs))
                builder.build().takeIf { parserFactory.supportsFormat(it) }
            } else {
                null
            }
        } else {
            null
        }
        // Rejects the track before any media is opened.
        if (readableFormat == null) {
            throw IOException("This embedded subtitle track is not readable text.")
        }
        val url = source.url
        val uri = Uri.parse(url)
        val scheme = uri.scheme?.lowercase(Locale.ROOT)
        // HTTP and HTTPS sources are resolved again on the IO dispatcher before the checks below.
        if (scheme == "http" || scheme == "https") {
            source = withContext(Dispatchers.IO, StreamLambdas(source, null, 1)) as StreamSource
        }
        // Live sources, streaming sources and HLS playlists are rejected, since extraction needs
        // the whole file.
        if (source.kind == StreamKind.Live || StreamUtils.isStreaming(source) ||
            source.mimeType.equals("application/x-mpegURL", ignoreCase = true)
        ) {
            throw IOException("Embedded subtitle translation needs a complete video file.")
        }
        // Content URIs open through the context and web addresses through HttpMediaSources. Other
        // schemes get no handle and are handled below.
        val handle: RemoteMediaHandle? = when (scheme) {
            "content" -> MediaUtils.openContentUri(sixth as Context, uri)
            "http", "https" -> HttpMediaSources.open(source)
            else -> null
        }
        return handle.use {
            val dataSource: MediaDataSource = if (handle != null) {
                handle.openDataSource()
            } else if (scheme != null && scheme != "") {
                if (scheme != "file") {
                    throw IOException("This video cannot be read as a complete file.")
                }
                val path = requireNotNull(uri.path)
                FileMediaDataSource(RandomAccessFile(File(path), "r"))
            } else {
                FileMediaDataSource(RandomAccessFile(File(url), "r"))
            }
            // The coroutine context is captured so extraction progress is reported to this
            // coroutine.
            val context = coroutineContext
            dataSource.use {
                EmbeddedSubtitleExtractor.extract(it, readableFormat, ProgressLambdas(6, context))
            }
        }
    }

    /**
     * Downloads the range at the cursor's current index into the given files. An index outside the
     * range list throws IndexOutOfBoundsException.
     */
    private suspend fun downloadCurrentChunk(): Any? {
        val cursor = second as ChunkCursor
        val ranges = first as List<ChunkRange>
        ChunkDownloader.downloadChunk(
            fourth as StreamSource,
            fifth as LinkedHashMap<*, *>,
            sixth as File,
            ranges[cursor.index].spec,
            ranges[cursor.index].offset,
            third as File,
        )
        return Unit
    }

    /**
     * Not a suspend function. It logs enabled products that the query did not return, stores the
     * fetched details when the query succeeded, and always starts the next query with the attempt
     * count plus one.
     */
    private fun handleProductDetails(): Any? {
        val detailsById = fourth as LinkedHashMap<String, ProductDetails>
        val billingResult = third as BillingResult
        val queryResult = second as QueryProductDetailsResult
        val fetched = queryResult.productDetailsList
        val enabledIds = (first as List<CatalogProduct>).filter { it.isEnabled() }.map { it.productId }.toSet()
        if (enabledIds.isNotEmpty()) {
            // For example, enabled {a, b, c} with fetched {a} gives missing {b, c}.
            val missing = enabledIds - fetched.map { it.productId }.toSet()
            // A response code of 0 is the billing library's OK. A diagnostic is recorded when
            // products are missing or the query failed.
            if (missing.isNotEmpty() || billingResult.responseCode != 0) {
                // Status codes are kept only for enabled products.
                val statusCodes = queryResult.unfetchedProductList
                    .filter { enabledIds.contains(it.productId) }
                    .associate { it.productId to it.statusCode }
                Diagnostics.record(
                    "Google Play session pack product discovery",
                    mapOf(
                        "play.response_code" to billingResult.responseCode,
                        "play.missing_products" to missing.sorted(),
                        "play.unfetched_status_codes" to statusCodes,
                    ),
                )
            }
        }
        // Details are stored only from a successful query, and entries already in the map for
        // other ids are kept.
        if (billingResult.responseCode == 0) {
            for (details in fetched) {
                detailsById[details.productId] = details
            }
        }
        // The next query runs whatever the outcome above, with the attempt number raised by one.
        BillingCatalog.queryNext(fifth as List<*>, sixth as BillingCatalog, detailsById, attempt + 1)
        return Unit
    }

    /**
     * Runs the subtitle job in its own coroutine scope and returns its result. The block and
     * options are passed back in the order SubtitleJobBlock takes them.
     */
    private suspend fun runSubtitleJob(): Any? {
        return coroutineScope(
            SubtitleJobBlock(
                first as String,
                second as StreamSource,
                third as SubtitleRequest,
                fourth as SubtitleSettings,
                sixth as Function3<Any?, Any?, Any?, Any?>,
                fifth as TranslationOptions,
                null,
            ),
        )
    }

    /**
     * Refuses to submit when there is no session or the session is no longer valid, throwing an
     * AccountException with a retry message. Otherwise it passes the list and three strings to the
     * checkout client.
     */
    private suspend fun submitCheckout(): Any? {
        val session = first as SignInSession?
        if (session == null || !session.isValid()) {
            throw AccountException("Your sign-in changed. Try again.")
        }
        (second as CheckoutClient).submit(
            third as ArrayList<*>,
            fourth as String,
            fifth as String,
            sixth as String,
        )
        return Unit
    }

    /**
     * Copies the subtitle file on the IO dispatcher, but only while the normalized stored key
     * matches the expected key. A failed check or a failed copy sets an error message.
     * Cancellation is rethrown.
     */
    private suspend fun saveSubtitleFile(): Any? {
        try {
            // The file is only saved for the account that asked for it.
            check(AccountKeys.normalize((first as AccountApi).store.currentKey()) == second as String)
            withContext(
                Dispatchers.IO,
                app.media.AppTask(third as File, fourth as Context, fifth as Uri, null, 21) as suspend CoroutineScope.() -> Any?,
            )
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            (sixth as MutableState<Any?>).value = "Could not save the subtitle file. Try again."
        }
        return Unit
    }

    /**
     * Records the job with the tracker, then turns the progress value into a status line that it
     * passes to the callback in slot two.
     */
    private suspend fun reportSubtitleProgress(progress: CloudSubtitleProgress): Any? {
        SubtitleJobTracker.track(fourth as SignInSession, fifth as String, sixth)
        val stage = progress.stage
        // The label is chosen by the stage's ordinal, so reordering the stage values changes the
        // labels.
        val stageLabel = when (stage.ordinal) {
            0 -> "Preparing media"
            1 -> "Checking availability"
            2 -> "Uploading"
            3 -> "Queued"
            4 -> "Creating subtitles"
            5 -> "Translating"
            6 -> "Downloading"
            7 -> "Waiting for connection"
            8 -> "Sign in to Ray before creating cloud subtitles."
            9 -> "Paused"
            else -> throw NoWhenBranchMatchedException()
        }
        // The text from slot three and the label are joined by a bullet, for example "X •
        // Uploading". A missing detail becomes an empty string.
        val status = SubtitleStatus(
            (third as String) + " \u2022 " + stageLabel,
            progress.progress,
            progress.detail ?: "",
            stage == CloudSubtitleStage.Reconnecting,
            stage == CloudSubtitleStage.AuthorizationRequired || stage == CloudSubtitleStage.Paused,
        )
        (second as suspend (Any?) -> Any?)(status)
        return Unit
    }

    /**
     * Runs the shared task once and completes its result with the value or the error. It marks a
     * retry instead when the context's retry policy accepts the error and the result is still
     * open. The lease is always closed and the final callback always runs.
     */
    private suspend fun runSharedTask(): Any? {
        val context = third as CoroutineContext
        val task = fourth as SharedTask
        try {
            val result = task.result
            // The retry policy comes from the coroutine context. Without one, the block runs with
            // no time limit.
            val policy = context[RetryPolicy.Key]
            val value = if (policy == null) {
                task.block()
            } else {
                // With a policy, the run is limited by the backoff delay for the current attempt.
                withTimeout(policy.backoff.delayFor(policy.attempt), SharedTaskLambdas(task, null, 0))
            }
            result.complete(value)
        } catch (e: CancellationException) {
            if (!task.retryPending) {
                task.result.cancel(e)
            }
        } catch (e: Exception) {
            // If shouldRetry itself throws, that counts as no retry.
            val retry = runCatching { context[RetryPolicy.Key]?.shouldRetry(e) == true }.getOrDefault(false)
            // An error fails the result unless a retry is accepted and the result is still
            // incomplete.
            if (retry && !task.result.isCompleted) {
                task.retryPending = true
            } else {
                task.result.completeExceptionally(e)
            }
        } finally {
            (fifth as TaskLease).close()
            // Only a pending retry clears the running flag; every other outcome leaves it as it
            // is.
            if (task.retryPending) {
                task.running.set(false)
            }
            (sixth as () -> Unit)()
        }
        return Unit
    }

    /**
     * Reads values from the channel until it is closed. For each value, it launches a kind 25 body
     * with the newest queued value in the receiver scope.
     */
    private suspend fun launchForLatest(scope: CoroutineScope): Any? {
        val channel = third as ReceiveChannel<Any?>
        for (item in channel) {
            // Skip to the newest queued value when several arrived at once.
            val latest = channel.tryReceive().getOrNull() ?: item
            // Each launch starts a new coroutine. Launches from earlier values are not cancelled
            // here.
            scope.launch(
                block = (n0_2(
                    latest,
                    fourth as Animatable<Any?, *>,
                    fifth as MutableState<Any?>,
                    sixth as MutableState<Any?>,
                    null,
                    25,
                ) as suspend CoroutineScope.() -> Unit),
            )
        }
        return Unit
    }

    /**
     * Makes this block the current mutator of the mutex: it replaces and cancels the previous
     * mutator, then runs the block while holding the mutex. The slot is cleared afterwards only if
     * this mutator is still the one in it.
     */
    private suspend fun mutateExclusively(scope: CoroutineScope): Any? {
        val mutatorMutex = fifth as MutatorMutex
        // The receiver scope must contain a Job; the !! throws NullPointerException when it does
        // not.
        val mutator = MutatorSlots.newMutator(MutatePriority.Default, scope.coroutineContext[Job]!!)
        val current = MutatorSlots.current(mutatorMutex)
        while (true) {
            val previous = current.get()
            if (previous != null) {
                val priority = MutatePriority.Default
                if (priority < priority) {
                    throw CancellationException("Current mutation had a higher priority")
                }
            }
            // Retries until the swap succeeds. The replaced mutator's job is cancelled with
            // MutationInterruptedException.
            if (current.compareAndSet(previous, mutator)) {
                previous?.let { MutatorSlots.job(it).cancel(MutationInterruptedException()) }
                break
            }
        }
        val block = sixth as suspend () -> Any?
        val mutex: Mutex = MutatorSlots.mutex(mutatorMutex)
        // The lock is taken after this mutator is installed, so the block waits for the replaced
        // mutator to release the mutex.
        mutex.lock()
        try {
            try {
                return block()
            } finally {
                // Clears the slot only while it still holds this mutator. A newer mutator
                // installed meanwhile is left in place.
                while (!current.compareAndSet(mutator, null) && current.get() === mutator) {
                }
            }
        } finally {
            // Releases the mutex after the slot is cleared, whether the block returned or threw.
            mutex.unlock()
        }
    }
}
