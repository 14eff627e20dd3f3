/*
 * Runs one of thirty small UI, cache and storage actions, picked by caseId, against up to four
 * captured values held in fixed slots. The secondary constructors only reorder their arguments
 * into those slots, so that each case's casts find the types they expect. invoke switches on
 * caseId and casts the slots to what that case needs. It then updates Compose states, edits the
 * channel cache or preferences, writes a file, or launches coroutines. Most cases return Unit. A
 * few return a Boolean or a built store. Any caseId outside 0 to 28 falls to the bottom-sheet
 * branch.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.MediaStore
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.AnimationVector
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.InfiniteTransition
import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.SheetValue
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import io.garronor.ray.RayUploadForegroundService
import io.garronor.ray.RayUploadJobService
import java.io.File
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Four untyped slots and a selector; the primary constructor takes them in slot order. Every case
 * reads them by position with unchecked casts, so a slot holding the wrong type for its caseId
 * only fails, with ClassCastException, when invoke runs.
 */
class ActionDispatcher5(
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val thirdArg: Any?,
    @JvmField val fourthArg: Any?,
    @JvmField val caseId: Int,
) : Function0<Any?> {

    /**
     * The single state goes to fourthArg. For example, ActionDispatcher5(9, scope, loader, items,
     * retry) puts retry in fourthArg, which is where case 9 reads its retry counter.
     */
    constructor(caseId: Int, first: Any?, second: Any?, third: Any?, state: MutableState<*>) :
        this(first, second, third, state, caseId)

    /**
     * The two states are swapped on the way in: the last parameter lands in thirdArg and the one
     * before it in fourthArg.
     */
    constructor(caseId: Int, first: Any?, second: Any?, state: MutableState<*>, otherState: MutableState<*>) :
        this(first, second, otherState, state, caseId)

    /**
     * Fixes caseId 24 and puts the title in secondArg and the job in thirdArg, matching the slots
     * case 24 reads.
     */
    constructor(context: Context, job: StudioTvJob, state: MutableState<*>, title: String) :
        this(context, title, job, state, 24)

    /**
     * Moves the client into firstArg, where the cache cases read it, and shifts the leading value
     * into secondArg.
     */
    constructor(second: Any?, client: RayApiClient, third: Any?, fourth: Any?, caseId: Int) :
        this(client, second, third, fourth, caseId)

    // The trailing flag only selects this argument order.
    constructor(first: Any?, second: Any?, fourth: Any?, third: Any?, caseId: Int, marker: Boolean) :
        this(first, second, third, fourth, caseId)

    /**
     * The String passed third lands in secondArg, the slot where cases 4 and 22 read their id.
     */
    constructor(first: Any?, third: Any?, second: String, fourth: Any?, caseId: Int) :
        this(first, second, third, fourth, caseId)

    /** Kind 26, the job service's end of a transfer, as UploadJobCoroutine makes it. */
    constructor(service: RayUploadJobService, job: JobWrapper, task: ManagedJob, session: SubtitleTransferElement?) :
        this(service, job, task, session, 26)

    /**
     * Fixes caseId 5: the changed flag goes to secondArg, the channels to thirdArg and the session
     * to fourthArg, as case 5 expects.
     */
    constructor(changed: Ref.BooleanRef, channels: List<*>, client: RayApiClient, session: RayActivationSession) :
        this(client, changed, channels, session, 5)

    @OptIn(ExperimentalMaterial3Api::class)
    @Suppress("UNCHECKED_CAST")
    override fun invoke(): Any? {
        // Returned by every case that produces no value of its own.
        val result = Unit
        when (caseId) {
            0 -> {
                val client = firstArg as RayApiClient
                val profileId = secondArg as String
                val owner = thirdArg as RayAccountStateOwner
                val state = fourthArg as MutableState<RayGuardianState?>
                val profiles = client.subtitleController
                // A null from withAccount survives the nullable cast, and then the stored profile
                // state is used instead.
                val profile = profiles.withAccount(owner, ProfileSelectAction(profiles, profileId, 0)) as RayGuardianState?
                state.value = profile ?: profiles.loadProfileState()
                return result
            }
            1 -> {
                val value = firstArg as ExperienceType
                // A reading from shape: the experience, dialog and step states in the order the
                // call passes them.
                StateTripleHandler(
                    1,
                    fourthArg as MutableState<*>,
                    secondArg as MutableState<*>,
                    thirdArg as MutableState<*>,
                ).invoke(value)
                return result
            }
            // First throws if the enclosing job is already cancelled. Because && binds tighter
            // than ||, the second test fails only when the decoder is not DEFAULT, a session
            // exists and its account is no longer current.
            2 -> {
                val jobContext = secondArg as CoroutineContext
                val rayApiClient = firstArg as RayApiClient
                val source = thirdArg as RayChannelSource
                val session = fourthArg as RayActivationSession?
                jobContext.ensureActive()
                if (!RayApiClient.isSourceCurrent(session, rayApiClient, source) ||
                    source.decoder != AudioDecoder.DEFAULT && session != null && !rayApiClient.isCurrentAccount(session)
                ) {
                    // Throwing CancellationException, the type kotlinx.coroutines uses for
                    // cancellation, lets the coroutine end as cancelled instead of failed.
                    throw CancellationException("Source account changed.")
                }
                return result
            }
            3 -> {
                val value = secondArg as Ref.BooleanRef
                val rayApiClient = firstArg as RayApiClient
                val session = thirdArg as RayActivationSession
                val item = fourthArg as RayChannel
                // The channel is cached under the session's emailAddress and licenseKey only when
                // the shared flag was set.
                if (value.element) {
                    rayApiClient.cache.putChannels(session.emailAddress, session.licenseKey, listOf(item))
                }
                return result
            }
            4 -> {
                val rayApiClient = firstArg as RayApiClient
                val session = thirdArg as RayActivationSession
                val id = secondArg as String
                val json = fourthArg as RayChannel
                val ray = rayApiClient.cache
                val token = session.emailAddress
                val baseUrl = session.licenseKey
                // Removal runs before the put. If the new channel carries the same id, the reverse
                // order would delete it again.
                ray.removeChannels(token, baseUrl, setOf(id))
                rayApiClient.cache.putChannels(session.emailAddress, baseUrl, listOf(json))
                return result
            }
            5 -> {
                val value = secondArg as Ref.BooleanRef
                val channels = thirdArg as List<RayChannel>
                val rayApiClient = firstArg as RayApiClient
                val session = fourthArg as RayActivationSession
                // Skipped when the flag is false or there is nothing to store.
                if (value.element && channels.isNotEmpty()) {
                    rayApiClient.cache.putChannels(session.emailAddress, session.licenseKey, channels)
                }
                return result
            }
            6 -> {
                val rayApiClient = firstArg as RayApiClient
                val session = secondArg as RayActivationSession
                val list = thirdArg as ArrayList<String>
                val alternative = fourthArg as ArrayList<RayChannel>
                val ray = rayApiClient.cache
                val token = session.emailAddress
                val baseUrl = session.licenseKey
                // The ids are removed even when there is no replacement; the put is skipped for an
                // empty list.
                ray.removeChannels(token, baseUrl, list.toSet())
                if (alternative.isNotEmpty()) {
                    ray.putChannels(session.emailAddress, baseUrl, alternative)
                }
                return result
            }
            // A compare-and-set on one preference key. A null expected value matches an absent
            // key, because getString then returns the null default.
            7 -> {
                val store = firstArg as LanguageCache
                val key = secondArg as String
                val expected = thirdArg as String?
                val updated = fourthArg as String?
                if (store.prefs.getString(key, null) != expected) {
                    // Another writer changed the stored value since the caller read it.
                    throw IllegalStateException("Studio queue changed")
                }
                // commit writes synchronously and reports failure, which is turned into an
                // exception. putString with null removes the key.
                if (!store.prefs.edit().putString(key, updated).commit()) {
                    throw IllegalStateException("Ray couldn’t save the Studio queue. Check available storage before leaving this screen.")
                }
                return true
            }
            8 -> {
                val planDetails = firstArg as RayPlanDetails
                if (!planDetails.matches(secondArg as RayActivationSession)) {
                    // Plan details for a different session are not written.
                    return false
                }
                val languageCache = thirdArg as LanguageCache
                val details = fourthArg as JSONObject
                // Writes only while an account is signed in; without one it throws before any
                // edit.
                val activationSession = languageCache.signedInAccount() ?: throw IllegalStateException("Required value was null.")
                languageCache.prefs.edit()
                    .putString("ray.license.details.cache.v1", details.toString())
                    .putLong("ray.license.details.refreshed_at.v1", System.currentTimeMillis())
                    .putString(
                        "ray.activation.session.v1",
                        // The session takes the plan's name and status, the plan fields it holds.
                        LanguageCache.sessionJson(
                            activationSession.copy(
                                planName = planDetails.planName,
                                subscriptionStatus = planDetails.subscriptionStatus,
                            ),
                        ).toString(),
                    )
                    .apply()
                // All three keys go into one editor, so apply stores them together; apply returns
                // before the write reaches disk.
                return true
            }
            9 -> {
                val scope = firstArg as CoroutineScope
                val retryCount = fourthArg as MutableState<Int>
                val loadList = secondArg as suspend () -> List<MediaItem>
                val items = thirdArg as MutableState<List<MediaItem>?>
                // The counter is raised before the reload starts and is never rolled back if the
                // load fails.
                retryCount.value = retryCount.value + 1
                scope.launch { StateLoader(loadList, items, 0).load() }
                return result
            }
            10 -> {
                val collectionStore = firstArg as CollectionStore
                val item = secondArg as MediaItem
                val onComplete = thirdArg as Function0<*>
                val value = fourthArg as MutableState<*>
                // The item is saved first, then the whole collection map from the state's current
                // value, and only then does onComplete run.
                collectionStore.saveRemoteItem(item)
                collectionStore.saveCollections(value.value as Map<String, Set<String>>)
                onComplete.invoke()
                return result
            }
            11 -> {
                val channelSource = firstArg as RayChannelSource
                val selectedMediaKind = fourthArg as MutableState<MediaItem?>
                val selectedStationNumberInput = secondArg as MutableState<Any?>
                val selectedSource = thirdArg as MutableState<RayChannelSource?>
                // Clears the media and station-number selections before the new source is set.
                selectedMediaKind.value = null
                selectedStationNumberInput.value = null
                selectedSource.value = channelSource
                return result
            }
            12 -> {
                val scope = firstArg as CoroutineScope
                val value = fourthArg as MutableState<*>
                val channelId = secondArg as TimeshiftState
                val errorCode = thirdArg as MutableState<ErrorCode?>
                val controller = value.value as PauseRewindController?
                if (controller != null) {
                    scope.launch(block = androidx.lifecycle.k_2(channelId, controller, errorCode, null, 11))
                }
                return result
            }
            13 -> {
                val value = firstArg as LazyGridState
                val forwardValue = fourthArg as MutableState<*>
                val scrolledMidListValue = secondArg as MutableState<*>
                val pastBridgePendingValue = thirdArg as MutableState<*>
                val layoutInfo = value.layoutInfo
                val lastVisibleItem = (layoutInfo.visibleItemsInfo as List<*>).lastOrNull() as LazyGridItemInfo?
                val lastVisibleIndex = lastVisibleItem?.index ?: -1
                val total = layoutInfo.totalItemsCount
                // Near the end means the last visible index is within five of the total. For
                // example, with 40 items, index 35 qualifies (35 >= 35) and 34 does not. An empty
                // grid gives -1 and 0, so the result is false.
                val isNearEnd = total > 0 && lastVisibleIndex >= total - 5
                // States are read only as far as needed, so later ones are not tracked once the result is known.
                return isNearEnd &&
                    forwardValue.value as Boolean &&
                    !(scrolledMidListValue.value as Boolean) &&
                    !(pastBridgePendingValue.value as Boolean)
            }
            14 -> {
                val job = firstArg as Placeholder
                val resultPath = secondArg as String?
                val safeContext = thirdArg as Context
                val item = fourthArg as MediaItem
                // The key is recorded only for a completed subtitle job that produced a result
                // path.
                if (job is CompletedSubtitleJob && resultPath != null) {
                    ContentLanguageStore(safeContext).add(item.key)
                }
                return result
            }
            15 -> {
                val safeContext = firstArg as Context
                val item = secondArg as MediaItem
                val savedDirection = fourthArg as MutableState<String?>
                val progress = thirdArg as MutableState<*>
                // MediaStore.Downloads and RELATIVE_PATH exist only from API 29, so older devices
                // only get the message.
                if (Build.VERSION.SDK_INT < 29) {
                    savedDirection.value = "Saving SRT files requires Android 10 or newer."
                } else {
                    val title = item.title
                    val text = progress.value as String
                    val saved = runCatching {
                        // Runs of characters outside a-z and 0-9 become one dash, and edge dashes
                        // are trimmed. For example, "My Show: Part 2!" becomes "my-show-part-2". A
                        // title with no such characters trims to empty, which falls back to
                        // "ray-subtitles".
                        val slug = Regex("[^a-z0-9]+").replace(title.lowercase(Locale.getDefault()), "-").trim('-')
                        val fileName = slug.ifBlank { "ray-subtitles" }
                        val uri = safeContext.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, ContentValues().apply {
                            put(MediaStore.MediaColumns.DISPLAY_NAME, "$fileName.srt")
                            put(MediaStore.MediaColumns.MIME_TYPE, "application/x-subrip")
                            put(MediaStore.MediaColumns.RELATIVE_PATH, "Download/Ray")
                        }) ?: throw IllegalStateException("Unable to create subtitle file")
                        // A null stream also throws. The writer is closed inside use, which
                        // flushes the text before the stream closes.
                        safeContext.contentResolver.openOutputStream(uri)?.use { output ->
                            output.writer(Charsets.UTF_8).use { it.write(text) }
                        } ?: throw IllegalStateException("Unable to open subtitle file")
                        true
                    }.getOrDefault(false)
                    savedDirection.value = if (saved) "SRT saved to Downloads" else "Ray couldn't save the SRT file."
                }
                return result
            }
            16 -> {
                val collectionStore = firstArg as CollectionStore
                val item = secondArg as MediaItem
                val value = fourthArg as MutableState<*>
                val contentSize = thirdArg as MutableState<Int>
                collectionStore.saveRemoteItem(item)
                collectionStore.saveCollections(value.value as Map<String, Set<String>>)
                // Counts the collections that contain the item. For example, {a:{k1}, b:{k1,k2},
                // c:{}} with key k1 gives 2.
                contentSize.value = (value.value as Map<String, Set<String>>).values.count { it.contains(item.key) }
                return result
            }
            17 -> {
                val showTrackDialog = firstArg as Function0<*>
                val showTrackDialogValue = fourthArg as MutableState<Boolean>
                val dismissTrackDialogValue = secondArg as MutableState<Boolean>
                val counter = thirdArg as MutableIntState
                // When the dialog is showing, it is hidden, the dismiss flag is set and the
                // counter is bumped. Otherwise the show callback runs.
                if (showTrackDialogValue.value) {
                    showTrackDialogValue.value = false
                    dismissTrackDialogValue.value = true
                    counter.intValue = counter.intValue + 1
                } else {
                    showTrackDialog.invoke()
                }
                return result
            }
            18 -> {
                val scope = firstArg as CoroutineScope
                val localizedMessage = thirdArg as androidx.compose.ui.platform.Clipboard
                val startNode = secondArg as String
                val errorCode = fourthArg as MutableState<ErrorCode?>
                // The clipboard sits in thirdArg here but in secondArg in case 19, so the two
                // cases are not interchangeable.
                scope.launch(block = androidx.lifecycle.k_2(localizedMessage, startNode, errorCode, null, 28))
                return result
            }
            19 -> {
                val scope = firstArg as CoroutineScope
                val localizedMessage = secondArg as androidx.compose.ui.platform.Clipboard
                val channelSource = thirdArg as RayActivationSession
                val errorCode = fourthArg as MutableState<ErrorCode?>
                scope.launch(block = androidx.lifecycle.k_2(localizedMessage, channelSource, errorCode, null, 27))
                return result
            }
            20 -> {
                val value = fourthArg as MutableState<*>
                // The open source notices' Copy text (OpenSourceNoticesKt): the notice goes to the clipboard.
                val target = firstArg as ClipboardManager
                val applied = secondArg as MutableState<Boolean>
                val parseError = thirdArg as MutableState<Boolean>
                val text = value.value as String?
                if (text != null) {
                    // Texts longer than 100000 characters are skipped silently, leaving both flags
                    // unchanged.
                    val input = if (text.length <= 100000) text else null
                    if (input != null) {
                        try {
                            val parsed = AnnotatedString(input)
                            target.setText(parsed)
                            applied.value = true
                            parseError.value = false
                        } catch (e: Exception) {
                            parseError.value = true
                        }
                    }
                }
                return result
            }
            21 -> {
                val script = fourthArg as MutableState<*>
                val keyConflict = firstArg as (SeatKeyIndex) -> Unit
                val keyCodes = secondArg as SeatKeyIndex
                val destination = thirdArg as KeyBinding
                // A null key in the state means nothing is rebound.
                val value = script.value as Int?
                if (value != null) {
                    val scancode = value
                    // Keys absent from KEY_NAMES are rejected before validateKey sees them.
                    if (!KeyCodeNames.KEY_NAMES.containsKey(scancode)) {
                        throw IllegalArgumentException("Reserved or unsupported remote key")
                    }
                    keyCodes.validateKey(scancode)
                    // Drop the destination's old key and any other binding that used this key.
                    val remaining = LinkedHashMap<KeyBinding, Int>()
                    // Compares the destination by identity. For example, with {A->30, B->31,
                    // C->32}, destination A and key 31, only C->32 remains. Adding A->31 gives
                    // {C->32, A->31}, so B loses its key.
                    for ((binding, key) in keyCodes.map) {
                        if (binding !== destination && key != scancode) {
                            remaining[binding] = key
                        }
                    }
                    // The rebuilt index goes to the callback, and the destination's pair comes
                    // last in iteration order.
                    keyConflict.invoke(SeatKeyIndex(remaining + (destination to scancode)))
                }
                return result
            }
            22 -> {
                val safeContext = firstArg as Context
                val id = secondArg as String
                val cacheLazy = fourthArg as Lazy<LanguageCache>
                val owner = thirdArg as RayAccountStateOwner
                // Reading cacheLazy.value here forces the lazy cache to load before the store
                // exists. The store is returned, not stored.
                return StudioQueueStore(
                    File(safeContext.noBackupFilesDir, "tv-studio-queue-v1"),
                    File(File(safeContext.filesDir, "Studio"), "tv-studio-queue-v2.json"),
                    id,
                    cacheLazy.value.loadStudioQueue(false),
                    DelegatingFunctionReference(id, owner, cacheLazy),
                    MultiActionLambda2(11, cacheLazy, id, owner),
                    MultiLambda2(0, id, owner, cacheLazy),
                )
            }
            23 -> {
                val studioQueueRunner = firstArg as StudioQueueRunner
                val videoId = secondArg as String
                val sessionAudioDecoder = fourthArg as MutableState<StudioTvJob?>
                val channel = thirdArg as MutableState<String?>
                // The selection states are cleared right after the task is launched, without
                // waiting for the removal to finish.
                studioQueueRunner.launchTask(RemoveVideoCoroutine(studioQueueRunner, videoId, null, 1))
                sessionAudioDecoder.value = null
                channel.value = null
                return result
            }
            24 -> {
                val safeContext = firstArg as Context
                val channelRootDirectory = thirdArg as StudioTvJob
                val menuOpen = fourthArg as MutableState<Boolean>
                val shareUiStrings = secondArg as String
                // The menu closes even when no share intent can be built.
                menuOpen.value = false
                val shareIntent = ChannelRenderer.buildShareIntent(safeContext, channelRootDirectory.videoFile, channelRootDirectory.id)
                if (shareIntent != null) {
                    // The chooser copies the clipData and read grant so that the chosen app can
                    // open the video URI.
                    val chooser = Intent.createChooser(shareIntent, shareUiStrings).apply {
                        clipData = shareIntent.clipData
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    }
                    // A missing chooser activity is logged instead of crashing the caller.
                    if (runCatching { safeContext.startActivity(chooser) }.isFailure) {
                        RayTelemetry.log("Studio TV video share chooser unavailable", emptyMap())
                    }
                }
                return result
            }
            25 -> {
                val safeContext = firstArg as RayUploadForegroundService
                val statusListener = secondArg as TransferItem
                val job = thirdArg as ManagedJob
                val subtitleTransferElement = fourthArg as SubtitleTransferElement?
                safeContext.scope.launch(block = RayTaskCoroutine(statusListener, job, safeContext, subtitleTransferElement, null, 19, false))
                return result
            }
            26 -> {
                val safeContext = firstArg as RayUploadJobService
                val statusListener = secondArg as JobWrapper
                val job = thirdArg as ManagedJob
                val subtitleTransferElement = fourthArg as SubtitleTransferElement?
                safeContext.scope.launch(block = RayTaskCoroutine(statusListener, job, subtitleTransferElement, safeContext, null, 20, false))
                return result
            }
            27 -> {
                val derivedStateImpl = secondArg as InfiniteTransition.TransitionAnimationState<Any?, AnimationVector>
                val derivedState = fourthArg as AnimationSpec<Any?>
                val previousResult = derivedStateImpl.initialValue
                val newResult = firstArg
                // firstArg is the new initial value and thirdArg the new target. Both are compared
                // with equals, so updateValues runs only when either one changed.
                if (newResult != previousResult || thirdArg != derivedStateImpl.targetValue) {
                    derivedStateImpl.updateValues(newResult, thirdArg, derivedState)
                }
                return result
            }
            28 -> {
                val sheetState = firstArg as SheetState
                val previousValue = secondArg as FiniteAnimationSpec<Float>
                val newValue = thirdArg as FiniteAnimationSpec<Float>
                val causedBy = fourthArg as FiniteAnimationSpec<Float>
                // The three specs are assigned from secondArg, thirdArg and fourthArg in that
                // order: show, hide, then drag.
                sheetState.showMotionSpec = previousValue
                sheetState.hideMotionSpec = newValue
                sheetState.anchoredDraggableMotionSpec = causedBy
                return result
            }
            else -> {
                val sheetState = firstArg as SheetState
                val scope = secondArg as CoroutineScope
                val sheetAnimation = thirdArg as Animatable<Float, AnimationVector1D>
                val uiStrings = fourthArg as () -> Any?
                if (sheetState.currentValue == SheetValue.Expanded && sheetState.hasPartiallyExpandedState) {
                    scope.launch(block = MultiStateLambda(sheetAnimation, null, 21) as suspend CoroutineScope.() -> Unit)
                    scope.launch { sheetState.partialExpand() }
                } else {
                    // Otherwise the sheet hides, and the wrapped callback runs when that job ends,
                    // whether it completes or is cancelled.
                    scope.launch { sheetState.hide() }.invokeOnCompletion(ActionCallbackWrapper(uiStrings, 18) as (Throwable?) -> Unit)
                }
                return result
            }
        }
    }
}
