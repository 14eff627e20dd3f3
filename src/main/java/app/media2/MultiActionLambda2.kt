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
     * Maps onto branch 8, which reads the session from first, the tab state from second and the
     * action from third, so the argument order here must stay as it is.
     */
    constructor(session: ActivationSession?, action: () -> Any?, tab: androidx.compose.runtime.MutableState<*>) :
        this(8, session, tab, action)

    /**
     * The fourth argument is dropped, so branch 22 only sees the composer, the changes and the
     * scope.
     */
    constructor(composer: androidx.compose.runtime.ComposerImpl, changes: s2.a_2, scope: r2.c2_2, ignored: r2.x0_2) :
        this(22, composer, changes, scope)

    /**
     * The callback goes into second and the value into first, the positions that the callback
     * branches read.
     */
    constructor(callback: (Any?) -> Any?, value: Any?, extra: Any?, id: Int) :
        this(id, value, callback, extra)

    /**
     * Each branch casts first, second and third to the types its constructor stored, so a mismatch
     * between id and arguments fails with ClassCastException.
     */
    override fun invoke(): Any? {
        when (id) {
            0 -> {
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
                // Redirects are not followed, so a 3xx answer counts as a failure below; connect
                // and read each time out after 8 seconds.
                val connection = (URL(url).openConnection() as HttpURLConnection).apply {
                    requestMethod = "POST"
                    connectTimeout = 8_000
                    readTimeout = 8_000
                    instanceFollowRedirects = false
                    doOutput = true
                    setRequestProperty("Content-Type", "application/json")
                    setRequestProperty("Accept", "application/json")
                    setRequestProperty("X-Ray-Installation-ID", installationId)
                    // Every call gets a new request id, even when the same body is sent again.
                    setRequestProperty("X-Ray-Request-ID", UUID.randomUUID().toString())
                }
                return try {
                    // The body has to be written before responseCode is read, because reading the
                    // code sends the request.
                    connection.outputStream.use { output ->
                        output.write(body.toByteArray(Charsets.UTF_8))
                    }
                    val code = connection.responseCode
                    if (code !in 200..299) {
                        error("Programme guide request failed (HTTP $code)")
                    }
                    // Only the declared length is checked against 4 MiB; when the length is
                    // unknown it is -1, passes, and the body is left to readBoundedText.
                    if (connection.contentLengthLong > 4_194_304L) {
                        error("Programme guide response is too large")
                    }
                    connection.inputStream.use { input -> readBoundedText(input) }
                } finally {
                    connection.disconnect()
                }
            }
            2 -> {
                val panel = first as PanelState
                val entry = second as androidx.compose.runtime.MutableState<*>
                val state = third as WhatsNewState
                val catalog = entry.value as WhatsNewCatalog?
                if (catalog != null) {
                    state.prefs.edit().putString("seen_edition", catalog.edition).apply()
                }
                panel.reset()
                return Unit
            }
            3 -> {
                val preferences = first as SharedPreferences
                val enabled = second as String
                val advance = third as androidx.compose.runtime.MutableIntState
                // Flips the stored flag under a key scoped by the enabled string; apply writes
                // asynchronously.
                preferences.edit()
                    .putBoolean("$enabled/automatic", !isAutomaticTour(preferences, enabled))
                    .apply()
                advance.intValue += 1
                return Unit
            }
            4 -> {
                val habit = first as SubscriptionMap
                val claim = second as SourceCreationTicket
                val launch = third as () -> Any?
                checkImportUnchanged(habit, claim, launch)
                val map = habit as SubscriptionMapImpl
                map.submit(ChunkedRecordLoader(map, claim, 1))
                return Unit
            }
            5 -> {
                val pendingKey = first as UUID
                val requestKey = second as androidx.compose.runtime.MutableState<Any?>
                val requestInFlight = third as androidx.compose.runtime.MutableState<Any?>
                // Clears the in-flight state only while the stored key still equals this request's
                // key, so a late result cannot cancel a newer request.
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
                next(SeatKeyIndex(value - removeCast))
                return Unit
            }
            7 -> {
                val isLoading = first as androidx.compose.runtime.MutableState<Any?>
                val session = second as ActivationSession?
                val message = third as androidx.compose.runtime.MutableState<Any?>
                // Taps while loading are ignored; without a session only the message changes and
                // loading stays false.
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
                // The identity comparison also rejects a null section; both conditions are needed
                // before the portal is created.
                if (sessionState.value as AccountSection? === AccountSection.PlanUsage && session != null) createPortal()
                return Unit
            }
            9 -> {
                val me = first as StudioQueueStore
                val destination = second as File
                val bytes = third as ByteArray
                me.ensureOwnerActive()
                // written to a private temporary file first, then moved over the destination atomically
                val temp = File("${destination.path}.partial")
                val tempPath = temp.toPath()
                val nofollow = LinkOption.NOFOLLOW_LINKS
                // A leftover partial file is removed only if it is a regular file, and a link or
                // directory aborts the write.
                if (Files.exists(tempPath, nofollow)) {
                    if (!Files.isRegularFile(temp.toPath(), nofollow)) {
                        throw BatchRestoreException()
                    }
                    Files.delete(temp.toPath())
                }
                // CREATE_NEW together with NOFOLLOW_LINKS fails if anything reappears at the path,
                // and the file is created owner-only.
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
                    // A single write may be partial, so the loop runs until the buffer is drained.
                    while (buffer.hasRemaining()) channel.write(buffer)
                    // Data is forced to disk before the move so the destination never names
                    // unwritten bytes.
                    channel.force(true)
                }
                Files.move(
                    temp.toPath(),
                    destination.toPath(),
                    StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING
                )
                // Syncing the parent makes the rename itself durable.
                requireNotNull(destination.parentFile).forceSync()
                return Unit
            }
            10 -> {
                val directory = first as File
                val batchId = second as String
                val keyProvider = third as ServiceProvider
                val blob = directory.readFileLimited(8388864)
                // The payload after the owned marker prefix is handed on, and the file is deleted
                // only after that call returns.
                if (blob != null && blob.parseOwnedMarker() == batchId) {
                    val owned = batchId.ownedMarkerBytes()
                    (keyProvider.invoke() as StudioQueueCipher).decrypt(
                        batchId.legacyMarkerBytes(),
                        blob.copyOfRange(owned.size, blob.size)
                    )
                    Files.delete(directory.toPath())
                    requireNotNull(directory.parentFile).forceSync()
                }
                // True is returned whether or not the marker matched.
                return true
            }
            11 -> {
                val cloudAccount = first as Lazy<LanguageCache>
                val owner = second as String
                val account = third as AccountStateOwner
                val hasActiveSession = cloudAccount.value.activeAccount() != null
                // matchesSelection runs only when an account is active.
                val matchesOwner = hasActiveSession && matchesSelection(owner, account, cloudAccount)
                return matchesOwner
            }
            12 -> {
                val owner = first as String
                val context = second as Context
                val account = third as Lazy<LanguageCache>
                // Both checks throw IllegalStateException, the second when the synchronous commit
                // fails.
                check(account.value.activeAccount() != null && account.value.isOwner(owner))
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
                return ConversationKebabKt.g(onClick, menuHandler, onItemSelected)
            }
            16 -> {
                val context = first as Context
                val deepLinkPushData = second as IntercomPushData.DeepLinkPushData
                val taskStackBuilder = third as TaskStackBuilder
                return IntercomNotificationHandler.c(context, deepLinkPushData, taskStackBuilder)
            }
            17 -> {
                val scrollableState = first as k1.h_2
                val scrollContinuation = second as k1.p2_2
                val continuation = third as k1.d_2
                val requests = scrollableState.m0
                // Requests are taken from the end: each one whose bounds are null or pass P0 is
                // removed and resumed, and the first that fails stops the loop.
                while (true) {
                    val pending = requests.a
                    var last = pending.W
                    if (last == 0) {
                        break
                    }
                    if (last == 0) {
                        throw NoSuchElementException("MutableVector is empty.")
                    }
                    last--
                    val bounds = (pending.U[last] as k1.g_2).a.invoke() as j3.c_2?
                    if (if (bounds == null) false else !scrollableState.P0(bounds, scrollableState.q0)) {
                        break
                    }
                    val queue = requests.a
                    (queue.m(queue.W - 1) as k1.g_2).b.resumeWith(Result.success(Unit))
                }
                // The flag is cleared only once the focused bounds pass the same check.
                if (scrollableState.o0) {
                    val focused = scrollableState.O0()
                    if (focused != null && scrollableState.P0(focused, scrollableState.q0)) {
                        scrollableState.o0 = false
                    }
                }
                scrollContinuation.e = k1.h_2.N0(scrollableState, continuation)
                return Unit
            }
            18 -> {
                val activity = first as o2.p6_2
                val repository = second as kotlinx.coroutines.CoroutineScope
                val callback = third as o2.p6_2
                val playback = activity.d.d as (Any?) -> Any?
                if (playback(o2.q6_2.Expanded) as Boolean) {
                    repository.launch(block = o2.q4_2(callback, null, 6) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                }
                // Always reports the event as handled, whether or not the expanded state was
                // accepted.
                return true
            }
            19 -> {
                val mutableState = first as o2.n_2
                val progress = second as z4.c_2
                val renderable = third as androidx.compose.runtime.MutableState<*>
                val packed = o2.v8_2.q(mutableState)
                // Example: x = 1f and y = 2f unpack from and repack to 0x3F80000040000000.
                val x = progress.Z(Float.intBitsToFloat((packed shr 32).toInt()))
                val y = progress.Z(Float.intBitsToFloat((packed and 0xffffffffL).toInt()))
                // both floats packed into one Long, x in the high half
                val offset = (y.toRawBits().toLong() and 0xffffffffL) or (x.toRawBits().toLong() shl 32)
                return (renderable.value as j3.c_2).a(offset)
            }
            20 -> {
                val session = first as o2.f9_2
                val seekMutation = second as kotlinx.coroutines.CoroutineScope
                val continuation = third as androidx.compose.runtime.MutableState<Any?>
                if (session.b()) {
                    seekMutation.launch(block = bb.e_2(session, null, 19) as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
                    continuation.value = false
                }
                return Unit
            }
            21 -> {
                val listState = first as r2.f0_2<*>
                val state = second as androidx.compose.foundation.lazy.LazyListState
                val request = third as q1.b_2
                val value = listState.value as q1.f_2
                val selector = state.e.f.value as IntRange
                return q1.h_2(state, value, request, a8.a_2(selector, value))
            }
            22 -> {
                val composer = first as androidx.compose.runtime.ComposerImpl
                val slots = second as s2.a_2
                val doNewInDarkModeAdd = third as r2.c2_2
                // Each swapped field is restored in a finally block in reverse order, so the
                // composer is left as it was even when the body throws.
                val proofContext = composer.M
                val oldProofContext = proofContext.b
                try {
                    proofContext.b = slots
                    val oldScope = composer.G
                    val oldInts = composer.o
                    val oldEntries = composer.v
                    composer.o = null
                    composer.v = null
                    try {
                        composer.G = doNewInDarkModeAdd
                        val oldFlag = proofContext.e
                        try {
                            proofContext.e = false
                            throw NullPointerException()
                        } finally {
                            proofContext.e = oldFlag
                        }
                    } finally {
                        composer.G = oldScope
                        composer.o = oldInts
                        composer.v = oldEntries
                    }
                } finally {
                    proofContext.b = oldProofContext
                }
            }
            23 -> {
                val x = first as r2.a_2?
                val visibleSpec = second as r2.g2_2
                val layout = third as s2.k0_2
                if (x != null) {
                    visibleSpec.a(visibleSpec.c(x) - visibleSpec.t)
                }
                val spectrally = kd.i1_2.a(visibleSpec, null, visibleSpec.t, null)
                val lastEntry = ii.m_2.M(spectrally) as c3.a_2?
                val groupKey = lastEntry?.a
                var filtered = layout.p(groupKey)
                // The replacement happens only with a group key and a non-empty list; the result
                // is the spectrally entries followed by filtered.
                if (groupKey != null && !filtered.isEmpty()) {
                    // the first entry is replaced by one that only carries the group key
                    val wellMatched = ii.m_2.C(filtered) as c3.a_2
                    val muscle = ii.m_2.A(1, filtered)
                    filtered = ii.m_2.S(ii.n_2.g(c3.a_2(null, groupKey)), muscle)
                }
                return ii.m_2.S(spectrally, filtered)
            }
            else -> {
                val node = first as v1.e_2
                val rect = v1.e_2.N0(node, second as NodeCoordinator, third as c4.h0_2)
                var result: j3.c_2? = null
                if (rect != null) {
                    val inView = node.i0
                    // A zero inView.q0 only logs this message, and the computation still goes
                    // ahead.
                    if (z4.l_2.a(inView.q0, 0L)) {
                        n1.b_2.c("Expected BringIntoViewRequester to not be used before parents are placed.")
                    }
                    // flips the sign bit of both packed floats, negating the offset
                    result = rect.j(inView.R0(rect, inView.q0) xor -0x7FFFFFFF80000000L)
                }
                // Null when N0 returns no rectangle.
                return result
            }
        }
    }
}
