/*
 * Runs one of many small coroutine jobs behind a single SuspendLambda, picking the body by
 * stateId. The jobs cover cache trimming, local-server sockets and service discovery, cloud
 * subtitle and source-handoff requests, billing results, channel filtering and sorting,
 * transport-stream duration probing, and Compose state updates. A caller builds an instance with
 * three slot values. invoke then passes the coroutine argument and continuation to create, which
 * copies the slots into a fresh instance, and runs invokeSuspend on that copy. For some state ids
 * the argument given to create replaces the first slot, so the body reads it from there.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package app.media

import android.content.Context
import android.content.res.AssetFileDescriptor
import android.graphics.drawable.AnimatedImageDrawable
import android.media.MediaDataSource
import android.net.Uri
import android.net.nsd.NsdManager
import android.os.CancellationSignal
import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.media3.common.ParserException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.util.TimestampAdjuster
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.extractor.DefaultExtractorInput
import androidx.media3.extractor.Extractor
import androidx.media3.extractor.PositionHolder
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory
import androidx.media3.extractor.ts.TsExtractor
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.DialogNavigator
import com.android.billingclient.api.BillingResult
import core.AccountActionResult
import core.AccountContext
import core.AccountSheet
import core.ActiveCheck
import core.BillingController
import core.CacheEntry
import core.CacheLimits
import core.CacheSnapshot
import core.ChannelOrdering
import core.ChannelQuery
import core.ClientConnection
import core.CloudClient
import core.CloudJobStage
import core.CloudRequestException
import core.CloudSession
import core.HandoffApproval
import core.HandoffQr
import core.InvitationApi
import core.InvitationResult
import core.KeyComparator
import core.LocalServer
import core.NameOrder
import core.Notice
import core.ProbeException
import core.ProbeFailure
import core.ProbeStage
import app.media2.RayChannel
import core.ReadTracker
import core.RecordingPreview
import core.SkippedInvitation
import core.SourceCloseOnCancel
import core.SourceHandoff
import core.StreamInfo
import core.StudioSettings
import core.SubtitleJobListener
import core.SubtitleRequest
import core.SubtitleTrack
import core.TaskStatus
import core.Telemetry
import core.TimelineOutput
import core.TimeshiftController
import app.media2.TimeshiftState
import core.TimeshiftStatus
import core.TimeshiftUpdate
import core.UploadProgress
import core.WhatsNewEdition
import core.WhatsNewStore
import core.*
import core.agreeSharedSecret
import core.compactEntries
import core.decodePublicKey
import core.deriveHandoffKey
import core.encodeHandoffBytes
import core.estimateBytes
import core.generateHandoffKeyPair
import core.handoffAssociatedData
import core.handoffRandom
import core.isAdultChannel
import core.isFavorite
import core.matchesSources
import core.orderByTokens
import core.parseWhatsNew
import core.readBytesCancellable
import core.setPickerVisible
import core.setPreviewVisible
import core.showNotice
import image.AnimationCallbackAdapter
import io.garronor.ray.R
import java.io.EOFException
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket
import java.util.Locale
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicReference
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ChannelResult
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.internal.ChildCancelledException
import kotlinx.coroutines.flow.internal.DONE
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import sorting.ChannelSortKey
import util.SourceDataReader

/** One coroutine body per [stateId]; the three slots hold the values that body works on. */
class AppTask(
    @JvmField var first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    completion: Continuation<Any?>?,
    @JvmField val stateId: Int,
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    /**
     * Leaves first null. create uses this form for the state ids whose first slot is filled from
     * the coroutine argument right after construction.
     */
    constructor(second: Any?, third: Any?, completion: Continuation<Any?>?, stateId: Int) :
        this(null, second, third, completion, stateId)

    /**
     * Parameters arrive as (state, onOpen, onDone) but are stored as first = state, second =
     * onDone, third = onOpen. State 8 therefore reads onDone from second and onOpen from third.
     */
    constructor(
        timeshift: MutableState<TimeshiftState>,
        onOpen: (String) -> Unit,
        onDone: () -> Unit,
        completion: Continuation<Any?>?,
    ) : this(timeshift, onDone, onOpen, completion, 8)

    /**
     * Builds the kept entries and a flag telling whether any list was dropped or evicted, and
     * returns them as Pair(kept, trimmed).
     */
    private fun trimCache(): Any {
        val limits = second as CacheLimits
        val jobContext = context
        val kept = LinkedHashMap<String, CacheEntry>()
        val snapshot = first as CacheSnapshot
        var trimmed: Boolean
        // Above 60 lists nothing is examined: kept stays empty and the result is flagged as
        // trimmed.
        if (snapshot.lists.size > 60) {
            trimmed = true
        } else {
            var total = 0L
            trimmed = false
            for ((key, value) in snapshot.lists) {
                // Checks for cancellation once per list, so a cancelled job stops between lists.
                jobContext.ensureActive()
                // Only the newest 768 items of each list are estimated and kept.
                val recent = value.takeLast(768)
                val estimate = estimateBytes(key, recent)
                val maxBytes = limits.maxBytes
                // A list whose raw estimate exceeds twice the budget is dropped without
                // compaction. Example: with maxBytes 1000, an estimate of 1800 is compacted, while
                // 2500 falls through to trimmed = true.
                if (estimate <= maxBytes * 2) {
                    // Compaction receives ensureActive, so cancellation is also checked inside it.
                    val compacted = compactEntries(recent, jobContext::ensureActive)
                    val size = estimateBytes(key, compacted)
                    // Even after compaction the list must fit the whole budget on its own. A
                    // compacted size of 1200 against a budget of 1000 is dropped as well.
                    if (size <= maxBytes) {
                        kept[key] = CacheEntry(size, compacted)
                        total += size
                        // Evict until both the byte budget and the entry limit hold again.
                        while (total > maxBytes || kept.size > limits.maxEntries) {
                            // The key to evict is chosen by CacheLimits.pickEvictable from the map
                            // in third and the kept keys. The !! throws if that key is not in
                            // kept. Each removal subtracts the evicted entry's size from the
                            // running total.
                            val evicted = kept.remove(
                                CacheLimits.pickEvictable(third as LinkedHashMap<String, Any?>, kept.keys, null)
                            )!!
                            total -= evicted.sizeBytes
                            trimmed = true
                        }
                        // Only admitted lists reach this continue, so they skip the trimmed flag
                        // below even when nothing was evicted.
                        continue
                    }
                }
                // Reached when a list is too large either before or after compaction.
                trimmed = true
            }
        }
        return Pair(kept, trimmed)
    }

    /**
     * Stops advertising the local server through the discovery manager. Any exception from the
     * unregister call is swallowed and Unit is returned.
     */
    private fun unregisterService(): Any {
        val server = second as LocalServer
        val listener = third as NsdManager.RegistrationListener
        runCatching { server.nsdManager.unregisterService(listener) }
        return Unit
    }

    /**
     * Accepts connections until the server socket is closed. Closing the socket from elsewhere
     * makes accept throw, and that failure ends the loop instead of propagating.
     */
    private fun acceptClients(): Any {
        val socket = second as ServerSocket
        val scope = first as CoroutineScope
        while (!socket.isClosed) {
            val client: Socket = runCatching { socket.accept() }.getOrNull() ?: break
            // Each client runs in its own coroutine in the scope from first, so the loop returns
            // to accept immediately.
            scope.launch(block = ClientConnection(third as LocalServer, client, null, 1) as suspend CoroutineScope.() -> Unit)
        }
        return Unit
    }

    /**
     * Returns the edition parsed from the bundled asset, or null if reading or parsing fails.
     */
    private fun loadWhatsNew(): Any? {
        val appContext = third as Context
        val edition: WhatsNewEdition? = runCatching {
            appContext.assets.open("RayWhatsNew.json").bufferedReader().use { parseWhatsNew(it.readText()) }
        }.getOrNull()
        if (edition != null) {
            val store = second as WhatsNewStore
            val prefs = store.preferences
            // Stores this edition as seen only when no edition is recorded and the install is not
            // new. An existing record is never overwritten here.
            if (prefs.getString("seen_edition", null) == null && !store.isNewInstall) {
                prefs.edit().putString("seen_edition", edition.edition).apply()
            }
        }
        return edition
    }

    private fun sendInvitations(): Any {
        val api = first as InvitationApi
        // The recipients array from third is added next to the session fields produced by
        // baseBody.
        val body = api.baseBody(second as CloudSession).put("recipients", JSONArray(third as ArrayList<String>))
        val response = api.request("invitations", "POST", body)
        // A missing sent or skipped array yields an empty list in the result, not an error.
        val sentArray = response.optJSONArray("sent")
        val sent: List<String> = if (sentArray == null) {
            emptyList()
        } else {
            buildList {
                for (i in 0 until sentArray.length()) {
                    // Blank entries are left out, including absent ones, for which optString
                    // returns an empty string.
                    val email = sentArray.optString(i).takeUnless { it.isBlank() }
                    if (email != null) add(email)
                }
            }
        }
        var skipped: List<SkippedInvitation> = emptyList()
        val skippedArray = response.optJSONArray("skipped")
        if (skippedArray != null) {
            skipped = buildList {
                for (i in 0 until skippedArray.length()) {
                    // Non-object items are skipped. A missing email or reason becomes an empty
                    // string.
                    val item = skippedArray.optJSONObject(i)
                    if (item != null) {
                        add(SkippedInvitation(item.optString("email"), item.optString("reason")))
                    }
                }
            }
        }
        return InvitationResult(sent, skipped)
    }

    /**
     * Copies the local subtitle file into the chosen document and returns the number of bytes
     * copied.
     */
    private fun saveSubtitleFile(): Any {
        val file = first as File
        // Throws IllegalStateException unless the file exists and is a regular file.
        check(file.isFile)
        // Mode wt opens the document for writing and truncates it, so a longer earlier file leaves
        // no trailing bytes. A null stream becomes an IllegalStateException.
        val output = (second as Context).contentResolver.openOutputStream(third as Uri, "wt")
            ?: throw IllegalStateException("Could not save the subtitle file.")
        // use closes both streams even when the copy throws.
        return output.use { stream -> FileInputStream(file).use { it.copyTo(stream) } }
    }

    /**
     * Raises the flag in third once clients are connected and the state in second is false. This
     * method never lowers the flag.
     */
    private fun checkServerClients(): Any {
        val empty = (first as LocalServer).clients.isEmpty()
        val shown = (second as State<Boolean>).value
        if (!empty && !shown) {
            (third as MutableState<Boolean>).value = true
        }
        return Unit
    }

    /**
     * Runs the callback in second only while the PlanUsage sheet is showing and a session exists.
     */
    private fun openPlanUsage(): Any {
        if ((third as State<AccountSheet>).value == AccountSheet.PlanUsage && first as CloudSession? != null) {
            (second as () -> Unit)()
        }
        return Unit
    }

    /**
     * Without a session only the sign-in message is set. With one, the checking flag is set to
     * true and the message says the check is in progress.
     */
    private fun showSubtitleAvailability(): Any {
        val session = first as CloudSession?
        val message = second as MutableState<String>
        val checking = third as MutableState<Boolean>
        if (session == null) {
            message.value = "Sign in to check which subtitle languages are available in Ray Cloud."
        } else {
            checking.value = true
            message.value = "Checking subtitle availability\u2026"
        }
        return Unit
    }

    private fun updateUploadStatus(): Any {
        val progress = first as UploadProgress
        val fraction = progress.fraction
        val stage = progress.stage
        // Clamps percent to 1..99 so a task never shows as empty or complete here. A null fraction
        // gives 1, 0.5 gives 50, and 1.0 gives 100, which is cut to 99.
        val percent = ((fraction ?: 0.01f) * 100).toInt().coerceIn(1, 99)
        val statuses = second as MutableMap<String, TaskStatus>
        val key = third as String
        // Labels are chosen by ordinal, so reordering CloudJobStage changes which text each stage
        // shows. An ordinal above 9 throws.
        val label = when (stage.ordinal) {
            0 -> "Preparing recording"
            1 -> "Checking Ray Cloud availability"
            2 -> "Uploading securely"
            3 -> "Queued on Ray Cloud"
            4 -> "Creating subtitles"
            5 -> "Translating subtitles"
            6 -> "Saving subtitles"
            7 -> "Waiting for connection"
            8 -> "Sign in to Ray before creating cloud subtitles."
            9 -> "Paused"
            else -> throw NoWhenBranchMatchedException()
        }
        // Reconnecting, and the two stages needing the user (AuthorizationRequired and Paused),
        // are flagged separately.
        val reconnecting = stage == CloudJobStage.Reconnecting
        val needsAction = stage == CloudJobStage.AuthorizationRequired || stage == CloudJobStage.Paused
        // Replaces the status stored under this task key on each update.
        statuses[key] = TaskStatus(label, percent, reconnecting, needsAction, null)
        return Unit
    }

    /**
     * Writes one profile's settings to its own preferences file, whose name ends with the profile.
     * Mode 0 is MODE_PRIVATE, and apply writes asynchronously.
     */
    private fun saveStudioSettings(): Any {
        val appContext = first as Context
        val profile = second as String
        val settings = (third as State<StudioSettings>).value
        appContext.getSharedPreferences("ray_tv_studio_v2.$profile", 0).edit()
            .putString("subtitle_quality", settings.quality)
            .putString("subtitle_coverage", settings.coverage)
            .putString("subtitle_targets", JSONArray(settings.subtitleTargets()).toString())
            .putString("audio_target", settings.audioTarget)
            .putInt("subtitle_line_count", settings.lineCount)
            .putBoolean("resume_interrupted", settings.resumeInterrupted)
            .apply()
        return Unit
    }

    /**
     * Loads a flat string map for the language from the ui-locales assets, lower-casing the code
     * with the root locale.
     */
    private fun loadUiLocale(): Any {
        val appContext = second as Context
        val language = third as String
        // Any failure while opening, reading or parsing gives an empty map instead of an
        // exception, so a missing locale is not an error.
        return runCatching {
            val text = appContext.assets.open("ui-locales/" + language.lowercase(Locale.ROOT) + ".json")
                .bufferedReader()
                .use { it.readText() }
            val json = JSONObject(text)
            // Keeps the key order of the JSON file.
            val strings = LinkedHashMap<String, String>()
            for (key in json.keys().asSequence()) {
                strings[key] = json.getString(key)
            }
            strings
        }.getOrDefault(emptyMap<String, String>())
    }

    /**
     * Handles one channel receive result. A value is stored as the latest element. A close with a
     * cause rethrows that cause. Any failure without a cause cancels the ticker and stores DONE.
     */
    private fun receiveSample(): Any {
        val lastValue = second as Ref.ObjectRef<Any?>
        val ticker = third as ReceiveChannel<Any?>
        (first as ChannelResult<Any?>)
            .onSuccess { lastValue.element = it }
            .onFailure { cause ->
                if (cause != null) throw cause
                // Stops the ticker, since no further values will come. DONE then marks the end in
                // lastValue.
                ticker.cancel(ChildCancelledException())
                lastValue.element = DONE
            }
        return Unit
    }

    /**
     * Makes a fresh task for each run, so the slots of the instance passed to invoke are left as
     * they are.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val next = completion as Continuation<Any?>
        val task = when (stateId) {
            // For these ids the coroutine argument becomes first, and second and third are copied.
            3, 4, 5, 11, 12, 16, 17, 18, 19, 27, 28 -> AppTask(second, third, next, stateId).also { it.first = value }
            // Passes third and second in swapped order. After the secondary constructor's own
            // swap, onDone stays in second and onOpen in third.
            8 -> AppTask(first as MutableState<TimeshiftState>, third as (String) -> Unit, second as () -> Unit, next)
            else -> AppTask(first, second, third, next, stateId)
        }
        return task as Continuation<Unit>
    }

    /**
     * Returns the body's result only for ids 1, 2, 4, 6, 11, 12, 15, 19, 20, 21 and 27. Every
     * other id runs its body and returns Unit, discarding what invokeSuspend returned.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val task = create(p1, p2 as Continuation<*>) as AppTask
        return when (stateId) {
            1, 2, 4, 6, 11, 12, 15, 19, 20, 21, 27 -> task.invokeSuspend(Result.success<Any?>(Unit))
            else -> {
                task.invokeSuspend(Result.success<Any?>(Unit))
                Unit
            }
        }
    }

    /**
     * Dispatches on stateId. Ids 0 to 28 have bodies here or in the helpers above; any other id
     * completes dialog navigation transitions.
     */
    override fun invokeSuspend(result: Result<Any?>): Any? {
        return when (stateId) {
            0 -> {
                val drawable = first as AnimatedImageDrawable
                // Registers a callback built from the two lambdas in second and third on the
                // animated drawable.
                drawable.registerAnimationCallback(AnimationCallbackAdapter(second as () -> Unit, third as () -> Unit))
                Unit
            }
            1 -> {
                val qr = second as HandoffQr
                val client = first as CloudClient
                val session = client.backend.currentSession()
                // Returns false without a session. Otherwise it encrypts the source details and
                // returns true only if the server answers with state approved.
                if (session == null) {
                    false
                } else {
                    val handoff = third as SourceHandoff
                    // The name is cut to 200 characters. Each optional field is added only when
                    // non-null, so absent fields are missing from the JSON rather than set to
                    // null.
                    val payload = JSONObject().put("protocol_version", 1).put("type", handoff.type)
                        .put("name", handoff.name.take(200))
                    handoff.streamUrl?.let { payload.put("stream_url", it) }
                    handoff.sourceUrl?.let { payload.put("source_url", it) }
                    handoff.guideUrl?.let { payload.put("guide_url", it) }
                    handoff.content?.let { payload.put("content", it) }
                    handoff.serverUrl?.let { payload.put("server_url", it) }
                    handoff.username?.let { payload.put("username", it) }
                    handoff.password?.let { payload.put("password", it) }
                    handoff.portalUrl?.let { payload.put("portal_url", it) }
                    handoff.macAddress?.let { payload.put("mac_address", it) }
                    val plaintext = payload.toString()

                    // Encrypt the source for the TV with a key agreed between this phone and the QR code's key.
                    val keyPair = generateHandoffKeyPair()
                    // A new key pair is generated for every handoff, so the agreed key differs
                    // each time.
                    val privateKey = keyPair.privateKey
                    val peerKey = qr.publicKey
                    val shared = agreeSharedSecret(privateKey, decodePublicKey(peerKey))
                    val key = deriveHandoffKey(shared)
                    // Fills a random 12-byte nonce per handoff. With GCM, reusing a nonce under
                    // the same key must be avoided.
                    val nonce = ByteArray(12)
                    handoffRandom.nextBytes(nonce)
                    val phoneKey = keyPair.publicKey
                    // The associated data binds the ciphertext to the session id and both public
                    // keys, so decryption fails if any of them differs.
                    val aad = handoffAssociatedData(qr.sessionId, phoneKey, peerKey)
                    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                    // AES-GCM with a 128-bit authentication tag.
                    cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), GCMParameterSpec(128, nonce))
                    cipher.updateAAD(aad)
                    val ciphertext = cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8))
                    // Zeroes the shared secret, derived key and private key once the ciphertext
                    // exists. The shared secret and private key are cleared only in their first 32
                    // bytes.
                    shared.fill(0, 0, 32)
                    key.fill(0, 0, key.size)
                    privateKey.fill(0, 0, 32)

                    // Only the phone public key, nonce and ciphertext are sent; the plaintext JSON
                    // never goes into the request body.
                    val encodedNonce = encodeHandoffBytes(nonce)
                    val encodedCiphertext = encodeHandoffBytes(ciphertext)
                    val url = CloudClient.endpoint("user/source-handoffs/approve")
                    // Each call includes explicit_approval and a new lower-case UUID as
                    // client_request_id.
                    val body = client.authorizedBody(session).put("short_code", qr.shortCode)
                        .put("installation_id", client.installationId)
                        .put("phone_public_key", phoneKey).put("nonce", encodedNonce).put("ciphertext", encodedCiphertext)
                        .put("explicit_approval", true)
                        .put("client_request_id", UUID.randomUUID().toString().lowercase(Locale.US))
                    val response = client.postJson(url, body, null)
                    // Any other state, or a missing one, yields false. A failed request propagates
                    // as an exception.
                    JSONObject(response).optString("state") == "approved"
                }
            }
            2 -> {
                val jobContext = context
                val client = first as CloudClient
                val session = second as CloudSession
                val request = third as SubtitleRequest
                // Tries the request at most twice. Only CloudRequestException is retried, and only
                // for a request without a jobId. Other exceptions propagate on the first attempt.
                var failure: CloudRequestException? = null
                var attempt = 0
                while (attempt < 2) {
                    try {
                        return client.backend.requestSubtitles(
                            session,
                            request,
                            ActiveCheck(1, jobContext),
                            SubtitleJobListener(0, request, jobContext),
                        )
                    } catch (e: CloudRequestException) {
                        failure = e
                        // A job that already exists on the server is not retried.
                        if (request.jobId != null) throw e
                        attempt++
                    }
                }
                // Reached after two failed attempts and rethrows the second failure. failure is
                // always set at this point, so checkNotNull cannot fail.
                throw checkNotNull(failure)
            }
            3 -> {
                // Rejects the pending handoff. Request errors are ignored, and nothing is sent
                // when there is no session.
                val approval = third as HandoffApproval
                val client = second as CloudClient
                val session = client.backend.currentSession()
                if (session != null) {
                    runCatching {
                        val url = CloudClient.endpoint("user/source-handoffs/reject")
                        val body = client.authorizedBody(session).put("handoff_id", approval.handoffId)
                            .put("approval_token", approval.approvalToken)
                            .put("installation_id", client.installationId).put("reason", "rejected")
                        client.postJson(url, body, null)
                    }
                    // Zeroes the first 32 bytes of the shared key after the reject attempt,
                    // whether or not it succeeded.
                    approval.sharedKey.fill(0, 0, 32)
                }
                Unit
            }
            4 -> {
                val client = second as CloudClient
                val session = third as CloudSession
                // Requests an account deletion code. Errors, including from apiKey, never escape:
                // they become AccountActionResult(false, message).
                val email = session.emailAddress
                runCatching {
                    val key = client.apiKey()
                    val url = CloudClient.baseUrl + "/account-deletion-requests"
                    val body = JSONObject().put("email_address", email).put("license_key", session.licenseKey)
                    val message = client.postPublic(url, body, key).optString("message")
                    // A blank server message is replaced by a default naming the email.
                    AccountActionResult(true, message.ifBlank { "A deletion code was sent to $email." })
                }.getOrElse { error ->
                    AccountActionResult(false, error.message ?: "Could not send the deletion code")
                }
            }
            5 -> {
                // Telemetry failures are logged as a warning and never reach the caller.
                runCatching { Telemetry.publishAccountContext(second as AccountContext, third as String) }
                    .onFailure { Log.w("RayTelemetry", "Account diagnostic context could not be published.") }
                Unit
            }
            6 -> {
                val jobContext = context
                // Filters and sorts channels. Recents reads from second and every other tab from
                // third. A channel is kept when it passes the tab test, source, hidden and adult
                // checks, search, group, category and tag filters, and only once per key.
                val query = first as ChannelQuery
                val tags = query.tags
                val categories = query.categories
                val customization = query.customization
                val groups = query.groups
                val tab = query.tab
                val channels = (if (tab == "Recents") second else third) as List<RayChannel>
                val search = query.searchText.trim()
                val result = ArrayList<RayChannel>()
                val seen = HashSet<Any?>()
                channels.forEachIndexed { index, channel ->
                    if (index % 256 == 0) jobContext.ensureActive()
                    // LiveTv and All both admit only live channels. Favorites admits every channel
                    // while groups are selected, leaving the group filter to decide. Unknown tabs,
                    // including Recents, admit all.
                    val inTab = when (tab) {
                        "LiveTv", "All" -> channel.kind == "live"
                        "Movies" -> channel.kind == "movie"
                        "Series" -> channel.kind == "series" || channel.kind == "episode"
                        "Sources" -> channel.isCustom ||
                            channel.id.startsWith("custom-") ||
                            channel.id.startsWith("playlist-") ||
                            channel.group.equals("Custom", ignoreCase = true) ||
                            channel.group.equals("Playlist", ignoreCase = true)
                        "Guide" -> channel.hasGuide && !channel.guideId.isNullOrBlank()
                        "Favorites" -> groups.isNotEmpty() || isFavorite(channel, query.favorites)
                        "Discover" -> channel.discovery != null
                        else -> true
                    }
                    if (inTab) {
                        val channelTags = channel.tags
                        val category = channel.category
                        val group = channel.group
                        if (matchesSources(channel, query.sources) && !customization.isHidden(channel) &&
                            (!query.hideAdult || !isAdultChannel(channel))
                        ) {
                            // An empty search passes. Otherwise the text must appear, ignoring
                            // case, in the name, group, category, description or any tag. Example:
                            // search news keeps a channel in group World News.
                            if (search.isNotEmpty() &&
                                !channel.name.contains(search, ignoreCase = true) &&
                                !group.contains(search, ignoreCase = true) &&
                                !category.contains(search, ignoreCase = true) &&
                                !channel.description.contains(search, ignoreCase = true) &&
                                channelTags.none { it.contains(search, ignoreCase = true) }
                            ) return@forEachIndexed
                            // Groups must equal the channel group, ignoring case. The categories
                            // below only need to be contained in the channel category.
                            if (groups.isNotEmpty() && groups.none { it.equals(group, ignoreCase = true) }) {
                                return@forEachIndexed
                            }
                            if (categories.isNotEmpty() && categories.none { category.contains(it, ignoreCase = true) }) {
                                return@forEachIndexed
                            }
                            // Passes when any selected tag equals any channel tag, ignoring case.
                            if (tags.isNotEmpty() &&
                                tags.none { tag -> channelTags.any { tag.equals(it, ignoreCase = true) } }
                            ) return@forEachIndexed
                            // Among channels sharing a key, the first in source order is kept.
                            if (seen.add(channel.key)) {
                                result.add(channel)
                            }
                        }
                    }
                }
                val sortMode = query.sortMode
                // Custom order applies only when one is saved and at least two channels remain.
                // Provider keeps the filtered order. Every other mode sorts with a comparator
                // built from the query.
                if (sortMode == "Custom") {
                    val tokens = ChannelOrdering.tokens
                    val order = customization.customOrder
                    if (order.isNotEmpty() && result.size >= 2) {
                        val ordered = orderByTokens(result, order, tokens::channelToken, NameOrder.DEFAULT)
                        result.clear()
                        result.addAll(ordered)
                    }
                } else if (sortMode != "Provider") {
                    val sortKey = ChannelSortKey(6, jobContext, query)
                    result.sortWith(KeyComparator(1, sortKey))
                }
                result
            }
            7 -> {
                (first as RecordingPreview).close()
                setPreviewVisible(second as MutableState<Boolean>, false)
                setPickerVisible(third as MutableState<Boolean>, false)
                Unit
            }
            8 -> {
                // Acts only with a saved recording: opens it, then calls onDone. Without one,
                // neither callback runs.
                val savedRecording = (first as State<TimeshiftState>).value.savedRecording
                if (savedRecording != null) {
                    val onOpen = third as (String) -> Unit
                    val onDone = second as () -> Unit
                    onOpen(savedRecording)
                    onDone()
                }
                Unit
            }
            9 -> {
                // Shows a notice with the recording icon and the saved recording text, only when
                // both the state and its saved recording exist.
                val state = first as TimeshiftState?
                if (state != null) {
                    val savedRecording = state.savedRecording
                    if (savedRecording != null) {
                        showNotice(
                            second as MutableState<Notice?>,
                            third as MutableIntState,
                            Notice(R.drawable.ray_cinema_record, savedRecording, 0, null),
                        )
                    }
                }
                Unit
            }
            10 -> {
                val level = third as MutableIntState
                val range = first as Pair<Int, Int>
                // Clamps the level into the range. Only if clamping changed it is the level
                // written back and the speed set to level / 10, limited to 0.5..4.0, keeping the
                // pitch. Example: range (5, 30) and level 35 give 30 and speed 3.0.
                val clamped = level.intValue.coerceIn(range.first, range.second)
                if (clamped != level.intValue) {
                    level.intValue = clamped
                    val player = second as ExoPlayer
                    val speed = clamped.coerceIn(5, 40) / 10.0f
                    player.playbackParameters = PlaybackParameters(speed, player.playbackParameters.pitch)
                }
                Unit
            }
            11 -> {
                // Reads a transport stream from the source to measure its duration in
                // microseconds. The source is closed before returning or throwing.
                val scope = first as CoroutineScope
                val source = third as MediaDataSource
                // Started undispatched, so this coroutine over the source begins before any read.
                // It is cancelled in the finally block.
                val closeOnCancel = scope.launch(
                    start = CoroutineStart.UNDISPATCHED,
                    block = SourceCloseOnCancel(source, null, 1) as suspend CoroutineScope.() -> Unit,
                )
                val stream = second as StreamInfo?
                val output = TimelineOutput(stream, false)
                val tracker = if (stream != null) ReadTracker() else null
                // Mode 1 is TsExtractor's single-PMT mode, used when stream details are known
                // without a playlist; otherwise mode 2, the HLS mode, is used.
                val mode = if (stream != null && stream.playlist == null) 1 else 2
                // Long.MAX_VALUE tells the adjuster not to offset timestamps, and factory flags 0
                // turn on no extra payload options.
                val extractor = TsExtractor(mode, TimestampAdjuster(Long.MAX_VALUE), DefaultTsPayloadReaderFactory(0))
                extractor.init(output)
                val readOffset = Ref.LongRef()
                // Input starts at position 0 with length -1, meaning unknown. The reader also gets
                // readOffset and the tracker, which is null when no stream is known.
                val input = DefaultExtractorInput(SourceDataReader(2, readOffset, source, tracker), 0L, -1L)
                val durationUs: Long
                try {
                    val positionHolder = PositionHolder()
                    // Reads until the output reports it is finished or input ends, checking
                    // cancellation before every read.
                    while (!output.isFinished()) {
                        context.ensureActive()
                        // Position before this read. A probe error reports it to show where
                        // parsing stopped.
                        val readPosition = input.position
                        val readResult = try {
                            extractor.read(input, positionHolder)
                        } catch (e: CancellationException) {
                            throw e
                        } catch (e: EOFException) {
                            // A failing size lookup is reported as -1. The new exception keeps the
                            // original stack trace.
                            val size = runCatching { source.size }.getOrDefault(-1L)
                            throw ProbeException(
                                ProbeFailure.Incomplete, "TsExtractor", readPosition, size, 0L, ProbeStage.EndOfFile
                            ).apply { stackTrace = e.stackTrace }
                        } catch (e: ParserException) {
                            val size = runCatching { source.size }.getOrDefault(-1L)
                            throw ProbeException(
                                ProbeFailure.ParserRejected, "TsExtractor", readPosition, size, 0L, ProbeStage.Parser
                            ).apply { stackTrace = e.stackTrace }
                        }
                        if (readResult == Extractor.RESULT_END_OF_INPUT) {
                            break
                        }
                        // A seek request is an error, because this loop only reads forward and
                        // never repositions the input.
                        if (readResult == Extractor.RESULT_SEEK) {
                            throw IOException("The video requested an unsupported audio seek.")
                        }
                    }
                    output.finish()
                    // A first timestamp without a measured duration fails outright, even if an
                    // estimate exists.
                    if (output.firstPtsUs != null && output.durationUs == null) {
                        throw IOException("The video timeline could not be verified. Try another source.")
                    }
                    // The measured duration wins over the estimate. If neither exists, the probe
                    // fails.
                    durationUs = listOfNotNull(output.durationUs, output.estimatedDurationUs()).firstOrNull()
                        ?: throw IOException("The video timeline could not be verified. Try another source.")
                } finally {
                    // Runs on success, failure and cancellation. Close errors are ignored.
                    closeOnCancel.cancel()
                    runCatching { source.close() }
                }
                durationUs
            }
            12 -> {
                val scope = first as CoroutineScope
                // Reads all bytes of the selected subtitle track. The open call is tied to this
                // signal, and a coroutine on IO receives the signal and the descriptor holder.
                val signal = CancellationSignal()
                val reference = AtomicReference<AssetFileDescriptor?>()
                val watcher = scope.launch(
                    Dispatchers.IO,
                    CoroutineStart.UNDISPATCHED,
                    androidx.lifecycle.k_2(signal, reference, null, 14) as suspend CoroutineScope.() -> Unit,
                )
                try {
                    val descriptor = (second as Context).contentResolver
                        .openAssetFileDescriptor(Uri.parse((third as SubtitleTrack).uri), "r", signal)
                        ?: throw IOException("Could not load this subtitle track. Select it again to retry, or choose another track.")
                    // Stored so the finally block can close the descriptor. getAndSet(null) there
                    // clears the reference as it closes.
                    reference.set(descriptor)
                    // Stops before reading if the job was cancelled while the open call ran.
                    context.ensureActive()
                    descriptor.createInputStream().use { stream ->
                        val jobContext = context
                        // Returns the bytes from readBytesCancellable, which checks cancellation
                        // through ensureActive.
                        readBytesCancellable(stream, jobContext::ensureActive)
                    }
                } finally {
                    // Closes the descriptor and cancels the watcher even when reading throws.
                    runCatching { reference.getAndSet(null)?.close() }
                    watcher.cancel()
                }
            }
            13 -> {
                val billing = first as BillingController
                // Increments the checkout generation on every purchase result before handling its
                // code. Play Billing code 0 is OK, 1 is USER_CANCELED and 7 is ITEM_ALREADY_OWNED.
                // Any other code ends checkout with an error status.
                billing.checkoutGeneration.element += 1L
                when ((second as BillingResult).responseCode) {
                    // A null purchase list is treated as empty.
                    0 -> billing.handlePurchases((third as List<com.android.billingclient.api.Purchase>?) ?: emptyList(), false)
                    1 -> {
                        billing.setCheckoutInProgress(false)
                        billing.showStatus(false, "Checkout cancelled. You were not charged.", false)
                    }
                    // For an already owned item, owned purchases are synced instead of handling
                    // the update list.
                    7 -> billing.syncOwnedPurchases()
                    else -> {
                        billing.setCheckoutInProgress(false)
                        billing.showStatus(true, "Google Play could not complete checkout. No entitlement changed.", false)
                    }
                }
                // Refreshes entitlements after every branch, including cancel and error.
                billing.refreshEntitlements()
                Unit
            }
            14 -> {
                val callback = first as (Result<List<Any?>>) -> Unit
                // Code 0 passes the purchase list through; any other code becomes a failure. The
                // callback runs exactly once either way.
                val outcome = if ((second as BillingResult).responseCode == 0) {
                    Result.success(third as List<Any?>)
                } else {
                    Result.failure(IllegalStateException("Google Play purchase query failed"))
                }
                callback(outcome)
                Unit
            }
            15 -> trimCache()
            16 -> {
                val update = first as TimeshiftUpdate
                val controller = second as TimeshiftController
                // Applies the update only when it belongs to the active key in third. Updates for
                // another key leave the state unchanged.
                if (controller.activeKey == third as String) {
                    val bufferedMs = update.bufferedMs
                    // A zero or negative buffer also leaves the state unchanged, so the state
                    // turns Ready only once data is buffered.
                    if (bufferedMs > 0L) {
                        val state: MutableStateFlow<TimeshiftState> = controller.mutableState
                        // ended selects the message. A null title keeps the current one.
                        val message = if (update.ended) "The live stream ended." else "Pause and rewind are ready."
                        state.value = TimeshiftState(
                            TimeshiftStatus.Ready,
                            update.streamId,
                            bufferedMs,
                            message,
                            update.seekable,
                            update.title ?: state.value.title,
                            update.liveEdgeMs,
                            true,
                            update.savedRecording,
                            update.stream,
                        )
                    }
                }
                Unit
            }
            17 -> unregisterService()
            18 -> acceptClients()
            19 -> loadWhatsNew()
            20 -> sendInvitations()
            21 -> saveSubtitleFile()
            22 -> checkServerClients()
            23 -> openPlanUsage()
            24 -> showSubtitleAvailability()
            25 -> updateUploadStatus()
            26 -> saveStudioSettings()
            27 -> loadUiLocale()
            28 -> receiveSample()
            else -> {
                val entries = (first as State<Set<NavBackStackEntry>>).value
                val navigator = second as DialogNavigator
                val disposing = third as List<NavBackStackEntry>
                // Completes the transition for each back stack entry that is neither still
                // transitioning nor in the disposing list.
                for (entry in entries) {
                    if (!navigator.transitionInProgress.value.contains(entry) && !disposing.contains(entry)) {
                        navigator.onTransitionComplete(entry)
                    }
                }
                Unit
            }
        }
    }
}
