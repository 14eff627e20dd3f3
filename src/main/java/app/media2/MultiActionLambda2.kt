/*
 * Bundles unrelated actions behind one no-argument function. The constructors store a branch
 * number and up to three arguments, and invoke casts them back to the types that branch expects,
 * so a wrong argument fails with ClassCastException only when invoked. The branches cover Compose
 * state updates, preference writes, a JSON POST, an atomic file write, a marker-file removal and
 * calls into Intercom SDK members. Several branches run a library's private lambda body through
 * libraryLambda. Most branches return Unit. Branch 1 returns what readBoundedText reads, 10 and 11
 * return Booleans, and the forwarding branches return their callee's result.
 */
@file:OptIn(androidx.compose.material3.ExperimentalMaterial3Api::class, androidx.compose.runtime.InternalComposeApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import kotlinx.coroutines.launch

import android.app.Application
import android.app.TaskStackBuilder
import android.content.Context
import android.content.SharedPreferences
import androidx.compose.ui.node.NodeCoordinator
import io.intercom.android.sdk.AppIdentityInjector
import io.intercom.android.sdk.m5.conversation.states.HeaderMenuItem
import io.intercom.android.sdk.m5.conversation.ui.components.ConversationKebabKt
import io.intercom.android.sdk.m5.push.IntercomNotificationHandler
import io.intercom.android.sdk.m5.push.IntercomPushData
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.nio.channels.FileChannel
import java.nio.file.Files
import java.nio.file.LinkOption
import java.nio.file.OpenOption
import java.nio.file.StandardCopyOption
import java.nio.file.StandardOpenOption
import java.nio.file.attribute.PosixFilePermissions
import java.util.UUID

/**
 * Several small actions sharing one class; [id] selects the one that runs.
 */
class MultiActionLambda2(
    val id: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?
) : () -> Any? {

    /**
     * Puts the session in first, the tab state in second and the action in third, the order branch
     * 8 reads them.
     */
    constructor(session: ActivationSession?, action: () -> Any?, tab: androidx.compose.runtime.MutableState<*>) :
        this(8, session, tab, action)

    /**
     * Set only by the branch-22 constructor and null for every other branch; branch 22 passes it
     * as the fourth argument.
     */
    private var reference: Any? = null

    /**
     * The fourth argument is kept in [reference], so branch 22 sees the composer, the changes, the
     * scope and the content reference.
     */
    internal constructor(composer: androidx.compose.runtime.ComposerImpl, changes: androidx.compose.runtime.changelist.ChangeList,
        scope: androidx.compose.runtime.SlotReader, ignored: androidx.compose.runtime.MovableContentStateReference) :
        this(22, composer, changes, scope) {
        reference = ignored
    }

    /**
     * Puts value in first and the callback in second, so a branch reading first as data and second
     * as a function sees them in that order.
     */
    constructor(callback: (Any?) -> Any?, value: Any?, extra: Any?, id: Int) :
        this(id, value, callback, extra)

    override fun invoke(): Any? {
        when (id) {
            0 -> {
                // A null item means there is nothing to play, so the guide is shown instead.
                val show = first as MediaItem?
                val play = second as (MediaItem) -> Any?
                val showGuide = third as () -> Any?
                if (show != null) play(show) else showGuide()
                return Unit
            }
            1 -> {
                val url = first as String
                val installationId = second as String
                val body = third as String
                // Redirects are not followed, so a 3xx response falls outside 200..299 below and
                // fails instead of being sent elsewhere.
                val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    connectTimeout = 8_000
                    readTimeout = 8_000
                    instanceFollowRedirects = false
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json")
                    setRequestProperty("Accept", "application/json")
                    setRequestProperty("X-Ray-Installation-ID", installationId)
                    // A fresh random UUID per call gives each request its own ID, even when it
                    // repeats the same body.
                    setRequestProperty("X-Ray-Request-ID", UUID.randomUUID().toString())
                }
                return try {
                    // The body must be written and the stream closed before responseCode is read,
                    // since reading it sends the request.
                    connection.outputStream.use { output ->
                        output.write(body.toByteArray(Charsets.UTF_8))
                    }
                    val code = connection.responseCode
                    if (code !in 200..299) {
                        // error throws IllegalStateException, so a non-2xx status never reaches
                        // the stream read.
                        error("Programme guide request failed (HTTP $code)")
                    }
                    // 4,194,304 bytes is 4 × 1024 × 1024. contentLengthLong is -1 when the server
                    // sends no length, so this check passes in that case.
                    if (connection.contentLengthLong > 4_194_304L) {
                        error("Programme guide response is too large")
                    }
                    connection.inputStream.use { input -> readBoundedText(input) }
                } finally {
                    // Runs on success and on every failure above, so the connection is released
                    // even when error throws.
                    connection.disconnect()
                }
            }
            2 -> {
                val panel = first as PanelState
                val entry = second as androidx.compose.runtime.MutableState<*>
                val state = third as WhatsNewState
                val catalog = entry.value as WhatsNewCatalog?
                if (catalog != null) {
                    // The seen edition is stored only when a catalog is loaded, but the panel is
                    // reset below either way.
                    state.prefs.edit().putString("seen_edition", catalog.edition).apply()
                }
                panel.reset()
                return Unit
            }
            3 -> {
                val preferences = first as SharedPreferences
                val enabled = second as String
                val advance = third as androidx.compose.runtime.MutableIntState
                preferences.edit()
                    .putBoolean("$enabled/automatic", !isAutomaticTour(preferences, enabled))
                    .apply()
                // Bumping the counter changes observed state, so readers of advance see that a
                // toggle happened.
                advance.intValue += 1
                return Unit
            }
            4 -> {
                val habit = first as SubscriptionMap
                val claim = second as SourceCreationTicket
                val launch = third as () -> Any?
                checkImportUnchanged(habit, claim, launch)
                // Throws ClassCastException if habit is some other SubscriptionMap implementation.
                val map = habit as SubscriptionMapImpl
                map.submit(ChunkedRecordLoader(map, claim, 1))
                return Unit
            }
            5 -> {
                val pendingKey = first as UUID
                val requestKey = second as androidx.compose.runtime.MutableState<Any?>
                val requestInFlight = third as androidx.compose.runtime.MutableState<Any?>
                // Clears only when the stored key is this request's key. If request A was replaced
                // by B, A's completion finds B ≠ A and leaves B's in-flight flag alone.
                if (requestKey.value as UUID? == pendingKey) {
                    requestInFlight.value = false
                    requestKey.value = null
                }
                return Unit
            }
            6 -> {
                val next = second as (SeatKeyIndex) -> Any?
                val value = (first as SeatKeyIndex).map
                val removeCast = third as KeyBinding
                // The caller gets a new SeatKeyIndex built from map minus the binding; first is
                // not written to.
                next(SeatKeyIndex(value - removeCast))
                return Unit
            }
            7 -> {
                val isLoading = first as androidx.compose.runtime.MutableState<Any?>
                val session = second as ActivationSession?
                val message = third as androidx.compose.runtime.MutableState<Any?>
                // Does nothing while a check is loading. It only sets the flag and message; it
                // does not start a check itself.
                if (!(isLoading.value as Boolean)) {
                    if (session == null) {
                        message.value =
                            "Sign in to check which subtitle languages are available in Ray Cloud."
                    } else {
                        isLoading.value = true
                        message.value = "Checking subtitle availability\u2026"
                    }
                }
                return Unit
            }
            8 -> {
                val session = first as ActivationSession?
                val createPortal = third as () -> Any?
                val sessionState = second as androidx.compose.runtime.MutableState<*>
                // The === check on the selected section must hold and a session must exist;
                // otherwise the portal action is skipped.
                if (sessionState.value as AccountSection? === AccountSection.PlanUsage && session != null) createPortal()
                return Unit
            }
            9 -> {
                val me = first as StudioQueueStore
                val destination = second as File
                val bytes = third as ByteArray
                // Runs before any file is touched, so a failed owner check leaves destination and
                // the temporary file as they were.
                me.ensureOwnerActive()
                // written to a private temporary file first, then moved over the destination atomically
                val temp = File("${destination.path}.partial")
                val tempPath = temp.toPath()
                val nofollow = LinkOption.NOFOLLOW_LINKS
                // NOFOLLOW_LINKS makes these checks look at a link itself, so a symbolic link or
                // directory at the temporary path throws rather than being followed or deleted.
                if (Files.exists(tempPath, nofollow)) {
                    if (!Files.isRegularFile(temp.toPath(), nofollow)) {
                        throw BatchRestoreException()
                    }
                    Files.delete(temp.toPath())
                }
                // CREATE_NEW fails if anything reappears at the path after the delete above. The
                // rw------- mode gives only the owner read and write access.
                val channel = FileChannel.open(
                    temp.toPath(),
                    setOf<OpenOption>(
                        StandardOpenOption.CREATE_NEW,
                        StandardOpenOption.WRITE,
                        nofollow
                    ),
                    PosixFilePermissions.asFileAttribute(PosixFilePermissions.fromString("rw-------"))
                )
                channel.use {
                    val buffer = ByteBuffer.wrap(bytes)
                    // A single write may store only part of the buffer, so it loops until none
                    // remains.
                    while (buffer.hasRemaining()) channel.write(buffer)
                    // Forcing data and metadata to disk before the move means the renamed file
                    // already holds all of bytes.
                    channel.force(true)
                }
                Files.move(
                    temp.toPath(),
                    destination.toPath(),
                    StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING
                )
                // Syncing the parent directory makes the rename itself durable.
                requireNotNull(destination.parentFile).forceSync()
                return Unit
            }
            10 -> {
                val directory = first as File
                val batchId = second as String
                val keyProvider = third as ServiceProvider
                val blob = directory.readFileLimited(8388864)
                // A missing file (null) or a marker for another batch skips the removal, and the
                // branch still returns true.
                if (blob != null && blob.parseOwnedMarker() == batchId) {
                    val owned = batchId.ownedMarkerBytes()
                    (keyProvider.invoke() as app.support.TypedHolder).decrypt(
                        batchId.legacyMarkerBytes(),
                        blob.copyOfRange(owned.size, blob.size)
                    )
                    // The parent is synced after the delete so the removal is durable.
                    Files.delete(directory.toPath())
                    requireNotNull(directory.parentFile).forceSync()
                }
                return true
            }
            11 -> {
                val cloudAccount = first as Lazy<LanguageCache>
                val owner = second as String
                val account = third as AccountStateOwner
                val hasActiveSession = cloudAccount.value.activeAccount() != null
                // && short-circuits, so matchesSelection runs only when there is an active
                // account.
                val matchesOwner = hasActiveSession && matchesSelection(owner, account, cloudAccount)
                return matchesOwner
            }
            12 -> {
                val owner = first as String
                val context = second as Context
                val account = third as Lazy<LanguageCache>
                // Throws IllegalStateException before touching preferences unless an account is
                // active and owner is that account's owner.
                check(account.value.activeAccount() != null && account.value.isOwner(owner))
                // Mode 0 is Context.MODE_PRIVATE. commit writes synchronously and returns whether
                // it succeeded, so a failed write throws here.
                check(context.getSharedPreferences("ray_tv_studio_v2." + owner, 0).edit()
                    .putBoolean("resume_interrupted", false).commit())
                return Unit
            }
            13 -> {
                val intercomTeamPresence = first as String
                val prompt = second as String
                val context = third as Application
                return AppIdentityInjector.c(intercomTeamPresence, prompt, context)
            }
            14 -> {
                val setup = first as String
                val view = second as AppIdentityInjector
                val onComplete = third as Application
                return AppIdentityInjector.b(setup, view, onComplete)
            }
            15 -> {
                val menuHandler = first as HeaderMenuItem
                val onClick = second as (HeaderMenuItem) -> Unit
                val onItemSelected = third as (HeaderMenuItem) -> Unit
                // Passes its arguments in the order second, first, third.
                return ConversationKebabKt.g(onClick, menuHandler, onItemSelected)
            }
            16 -> {
                val context = first as Context
                val deepLinkPushData = second as IntercomPushData.DeepLinkPushData
                val taskStackBuilder = third as TaskStackBuilder
                return IntercomNotificationHandler.c(context, deepLinkPushData, taskStackBuilder)
            }
            17 -> {
                // The bring-into-view animation's step: drop the requests now in view, keep tracking
                // the focused child, and aim the animation at the new scroll delta.
                return libraryLambda("androidx.compose.foundation.gestures.ContentInViewNode\$launchAnimation\$2\$1",
                    "invokeSuspend\$lambda\$4", first, second, third)
            }
            18 -> {
                // The sheet's expand action: expands when the sheet accepts Expanded; always handled.
                return libraryLambda("androidx.compose.material3.ModalBottomSheetKt\$ModalBottomSheetContent\$7\$2\$1",
                    "invoke\$lambda\$7\$lambda\$6\$lambda\$5\$lambda\$3", first, second, third)
            }
            19 -> {
                // Whether the clock face's selector, scaled by the density, lies in the number's bounds.
                return libraryLambda("androidx.compose.material3.TimePickerKt", "ClockText\$lambda\$74\$lambda\$73",
                    first, second, third)
            }
            20 -> {
                val session = first as androidx.compose.material3.TooltipState
                val seekMutation = second as kotlinx.coroutines.CoroutineScope
                val continuation = third as androidx.compose.runtime.MutableState<Any?>
                if (session.isVisible) {
                    // dismiss suspends, so it runs in the given scope. The flag is set false at
                    // once without waiting for the dismissal to finish.
                    seekMutation.launch { session.dismiss() }
                    continuation.value = false
                }
                return Unit
            }
            21 -> {
                // A lazy list's item provider over the current content and the visible range.
                return libraryLambda("androidx.compose.foundation.lazy.LazyListItemProviderKt",
                    "rememberLazyListItemProviderLambda\$lambda\$2\$lambda\$1", first, second, third)
            }
            22 -> {
                // Inserts movable content with the composer's change list and reader swapped; the
                // content reference is the argument the constructor keeps in reference.
                return libraryLambda("androidx.compose.runtime.ComposerImpl",
                    "insertMovableContentGuarded\$lambda\$41\$lambda\$40\$lambda\$34\$lambda\$33", first, second, third, reference)
            }
            23 -> {
                // The composition stack trace of an operation that failed at an anchor.
                return libraryLambda("androidx.compose.runtime.changelist.OperationKt",
                    "attachComposeStackTrace\$lambda\$1", first, second, third)
            }
            else -> {
                // The bounds a bring-into-view request asks the parent for, or null before placement.
                return libraryLambda("androidx.compose.foundation.relocation.BringIntoViewResponderNode",
                    "bringIntoView\$lambda\$1", first, second, third)
            }
        }
    }
}

/** Calls a library's own lambda body, which the library keeps private. */
private fun libraryLambda(className: String, name: String, vararg args: Any?): Any? =
    Class.forName(className).declaredMethods.first { it.name == name && it.parameterCount == args.size }
        .apply { isAccessible = true }.invoke(null, *args)
