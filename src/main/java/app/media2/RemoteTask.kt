/*
 * Runs one of several coroutine bodies chosen by an integer kind, reading its inputs from four
 * untyped slots that the constructors fill in a fixed order for each kind. Channel paging merges
 * locally saved channels with account channels and encodes one cursor that tracks both sources.
 * Installation reporting and nearby pairing send network requests and wrap any failure in a result
 * value instead of throwing. The remaining bodies read and write Compose state holders, focus
 * requesters, a player view or a copied file. Each body casts its slots every time it runs, so the
 * slot order a caller passes must match what that kind's body reads.
 */
package app.media2

import android.content.Context
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.compose.runtime.MutableState
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.net.Socket
import java.util.Locale
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.coroutineContext
import kotlin.math.max
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Coroutine bodies for channel paging, installation reporting, nearby pairing and screen
 * state effects. [kind] selects the body; the four slots hold its captured values.
 */
@Suppress("UNCHECKED_CAST")
class RemoteTask private constructor(
    val kind: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?
) : suspend (CoroutineScope) -> Any? {

    /**
     * Kind 1 leaves the first slot empty and puts the activation state, client and credentials in
     * the second to fourth slots, which is the order reportInstallation reads them in.
     */
    constructor(client: AccountApiClient, credentials: AccountCredentials?, activationState: String) :
        this(1, null, activationState, client, credentials)

    /**
     * Kind 11 puts the credential callback state first, the visibility flag second, the client
     * third and the error state fourth, matching applyStoredCredentials.
     */
    constructor(
        client: AccountApiClient,
        callbackState: MutableState<*>,
        visibleState: MutableState<*>,
        errorState: MutableState<*>
    ) : this(11, callbackState, visibleState, client, errorState)

    /**
     * Kind 10 stores the pairing first, the enabled flag second, the client third and the link
     * callback fourth, matching toggleDiscovery.
     */
    constructor(
        pairing: NearbyPairing,
        client: AccountApiClient,
        enabledState: MutableState<*>,
        onLinked: () -> Unit
    ) : this(10, pairing, enabledState, client, onLinked)

    /**
     * Takes the kind as its last argument and fills all four slots in the order given.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, kind: Int) :
        this(kind, first, second, third, fourth)

    /**
     * Leaves the first slot null, which suits kinds whose body never reads it, such as 0 and 8.
     */
    constructor(second: Any?, third: Any?, fourth: Any?, kind: Int) :
        this(kind, null, second, third, fourth)

    /**
     * Any kind outside 0 to 14 falls through to launchStateObservers.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        0 -> loadChannelPage()
        1 -> reportInstallation()
        2 -> pageFixtures()
        3 -> catalogGroups()
        4 -> resetOnAccountChange()
        5 -> showApprovalHint()
        6 -> copyVideoSource(scope)
        7 -> showDiscoveredDevice()
        8 -> sendPairRequest()
        9 -> startSetup()
        10 -> toggleDiscovery()
        11 -> applyStoredCredentials()
        12 -> dismissWhenHidden()
        13 -> closePlanUsage()
        14 -> bindPlayerSurface()
        else -> launchStateObservers(scope)
    }

    /**
     * Returns one page of channels and an encoded cursor that carries the saved-channel offset and
     * the remote cursor separately, so either source can run out without stopping the other.
     */
    private fun loadChannelPage(): ChannelPageResult {
        val credentials = fourth as AccountCredentials?
        val client = third as AccountApiClient
        val page = second as PageScope
        val cursorToken = page.cursor
        val sourceIds = page.sourceIds
        val cursor = SyncUtils.parseCursor(cursorToken)
        // A non-null token that fails to parse counts as local exhausted, so the saved query does
        // not restart at offset 0. Only the first page, with a null token, queries saved channels
        // from the start.
        val localExhausted = cursor?.localExhausted ?: (cursorToken != null)
        val offset = cursor?.offset ?: 0
        // Skipping the saved query gives an empty result with a null next offset, which marks the
        // saved side as done further down.
        val saved = if (localExhausted) {
            PageResult(emptyList(), null, 0)
        } else {
            client.repository.querySavedChannels(
                credentials?.email,
                credentials?.licenseKey,
                offset,
                page.query,
                page.contentType,
                page.category,
                page.sourceIds,
                ChannelPageCallback(client, page, 0)
            )
        }
        val nextOffset = saved.nextOffset
        val savedChannels = saved.items.distinctBy { ChannelKeys.dedupeKey(it) }
        val savedDone = localExhausted || nextOffset == null
        // Once the local side is exhausted no query runs, so the saved total comes from the cursor
        // instead of the query result.
        val savedCount = if (localExhausted) cursor?.savedCount ?: 0 else saved.total

        // Account channels are only merged in when some selected source is not a local one.
        if (credentials != null && !setOf("movie", "series").contains(page.contentType) &&
            (sourceIds.isEmpty() || !sourceIds.all { it.startsWith("local-") })
        ) {
            // Movie and series content types never reach this merge. The cached account list is
            // loaded only on the first page, where it serves as a fallback.
            val firstPage = cursorToken == null
            val fallback = if (firstPage) {
                client.repository.cachedAccountChannels(credentials.email, credentials.licenseKey)
            } else {
                emptyList()
            }
            // A later page fetches remotely only when the cursor holds a live, non-blank remote
            // cursor, and otherwise uses an empty page marked done. The first page always fetches,
            // and if that throws it uses the cached channels, with synced false and the total set
            // to the cache size.
            val accountFetch: Triple<AccountChannelPage, Boolean, Boolean> = if (!firstPage) {
                val remoteCursor = cursor?.remoteCursor
                if (cursor != null && !cursor.remoteExhausted && remoteCursor != null && !remoteCursor.isBlank()) {
                    Triple(client.fetchAccountChannels(credentials, remoteCursor, page.query, page = page), true, false)
                } else {
                    Triple(AccountChannelPage(0, null, emptyList(), emptyList()), false, true)
                }
            } else {
                runCatching { client.fetchAccountChannels(credentials, query = page.query, page = page) }.fold(
                    onSuccess = { Triple(it, true, false) },
                    onFailure = { Triple(AccountChannelPage(fallback.size, null, fallback, fallback), false, true) }
                )
            }
            val (accountPage, synced, remoteDone) = accountFetch
            // Only a successful first-page fetch refreshes the cache, so later pages and fallback
            // results never overwrite it.
            if (firstPage && synced) {
                client.cacheAccountPage(credentials, accountPage, page)
            }
            // The remote page is filtered again against the page's query and filters with
            // matchesPage before merging.
            val accountChannels = accountPage.channels.filter { AccountApiClient.matchesPage(it, page) }
            val nextRemoteCursor = accountPage.nextCursor
            val remoteExhausted = remoteDone || nextRemoteCursor == null
            // The cursor is null only when both sides are finished. For example, with a saved next
            // offset of 40 and remote cursor "abc", the cursor encodes offset 40, saved not done,
            // and remote not exhausted.
            val nextCursor = if (savedDone && remoteExhausted) {
                null
            } else {
                // When the saved side is done, nextOffset is null and the previous offset is kept,
                // so the encoded cursor stays valid.
                PageCursor(nextOffset ?: offset, savedDone, savedCount, nextRemoteCursor, remoteExhausted).encode()
            }
            // Saved channels come first, and distinctBy keeps the first entry for each key, so a
            // saved channel wins over an account duplicate.
            val channels = (savedChannels + accountChannels).distinctBy { ChannelKeys.dedupeKey(it) }
            // A truncated account list is reported before the empty and count messages.
            val status = when {
                accountPage.total > accountChannels.size ->
                    "Synced \u2022 showing ${accountChannels.size} of ${accountPage.total} account channels."
                channels.isEmpty() ->
                    "Add a channel here, or use another signed-in Ray device to sync channels."
                accountChannels.isNotEmpty() ->
                    "Your channels \u2022 ${channels.size} loaded \u2022 ${accountChannels.size} synced"
                else -> "Your channels \u2022 ${channels.size} loaded"
            }
            // The total is the larger of the loaded count and the account total plus saved count.
            // For example, 10 loaded, an account total of 30 and 5 saved give 35.
            return ChannelPageResult(channels, nextCursor, synced, status, max(channels.size, accountPage.total + savedCount))
        }

        // This path runs when signed out, for movie or series pages, or when every selected source
        // is local.
        val status = when {
            savedChannels.isNotEmpty() -> "Your channels \u2022 $savedCount saved"
            savedCount > 0 -> "No channels matched in this page"
            else -> "Sign in to browse Ray Channels, or add your own stream."
        }
        // The cursor here always marks the remote side exhausted, so later pages only advance the
        // saved offset.
        val nextCursor = nextOffset?.let { PageCursor(it, false, savedCount, null, true).encode() }
        return ChannelPageResult(savedChannels, nextCursor, false, status, savedCount)
    }

    /**
     * Builds the installation JSON and posts it. Any exception becomes a failed report carrying
     * the exception's message, or a pending text when it has none.
     */
    private fun reportInstallation(): InstallationReport {
        val client = third as AccountApiClient
        val installationId = client.installationId
        val activationState = second as String
        val credentials = fourth as AccountCredentials?
        return runCatching {
            // The raw id strips the prefix and lowercases with Locale.US, so the result does not
            // depend on the device language.
            val body = JSONObject().put("installation_id", installationId)
                .put("raw_installation_id", installationId.removePrefix("RAY-").lowercase(Locale.US))
                .put("platform", "android")
                .put("app_version", "4.0.0")
                .put("build_number", "107")
                .put("os_version", Build.VERSION.RELEASE ?: "unknown")
            // Blank manufacturer or model parts are dropped, and "Android" is used when both are
            // blank.
            val model = listOf(Build.MANUFACTURER, Build.MODEL).filter { !it.isNullOrBlank() }.joinToString(" ")
            body.put("device_model", if (model.isBlank()) "Android" else model)
                .put("locale", Locale.getDefault().toLanguageTag())
                .put("activation_state", activationState)
            // Email and license key are included only for an activated state with credentials
            // present.
            if (activationState == "activated" && credentials != null) {
                body.put("email_address", credentials.email).put("license_key", credentials.licenseKey)
            }
            val referralCode = client.repository.referralCode()
            if (referralCode != null) {
                body.put("referral_code", referralCode)
            }
            client.postJson(AccountApiClient.baseUrl + "/installations", body, null)
            InstallationReport(true, "Reported")
        }.getOrElse { InstallationReport(false, it.message ?: "Report pending") }
    }

    /**
     * Filters names by the trimmed query, case-insensitively, and returns at most pageSize of them
     * starting at a position taken from the current token, plus the match count and tokens for the
     * neighbouring pages.
     */
    private suspend fun pageFixtures(): FixturePage {
        val queryState = fourth as MutableState<String>
        val pageSize = (first as FixturePager).pageSize
        val token = (third as MutableState<PageToken?>).value
        val start = if (token != null) {
            // A forward token stores the last index shown, so the page starts just after it. A
            // backward token stores the first index shown, so the page starts pageSize earlier,
            // clamped at 0. For example, with pageSize 20, backward position 30 gives start 10 and
            // backward position 5 gives start 0.
            if (!token.backward) token.position + 1L else (token.position - pageSize).coerceAtLeast(0L)
        } else {
            0L
        }
        val items = ArrayList<String>(pageSize)
        var matched = 0L
        for (name in second as List<String>) {
            // Checks for cancellation once per name, so a long list stops promptly.
            coroutineContext.ensureActive()
            // The query is read from state on every pass. A blank query matches every name,
            // because every string contains the empty string.
            if (name.contains(queryState.value.trim(), ignoreCase = true)) {
                if (matched >= start && items.size < pageSize) {
                    items.add(name)
                }
                // Every match is counted, including those past the page, so matched ends as the
                // total.
                matched += 1L
            }
        }
        // The backward token stores this page's start, so the previous page ends just before it.
        val previous = start.takeIf { it > 0L && items.isNotEmpty() }
            ?.let { PageToken("fixture", queryState.value, it, true) }
        // For example, start 20, 20 items and 45 matches give last 39. Because 40 < 45, a next
        // token at 39 is produced, and the following page starts at 40.
        val last = start + items.size - 1L
        val next = last.takeIf { items.isNotEmpty() && it + 1L < matched }
            ?.let { PageToken("fixture", queryState.value, it, false) }
        return FixturePage(items, matched, previous, next)
    }

    /**
     * Returns no groups when the index reports an error. Otherwise it merges index names with
     * names taken from the items, then maps, filters, dedupes and case-insensitively sorts them
     * before arranging them with the fourth slot's list.
     */
    private fun catalogGroups(): List<Any?> {
        val index = first as CatalogIndex?
        if (index?.error != null) {
            return emptyList()
        }
        val group = second as String?
        val items = third as List<Any?>
        // A null index or an unknown group gives an empty base, so only the item names remain.
        val base: List<Any?> = (if (group == null) index?.names else index?.namesByGroup?.get(group)) ?: emptyList()
        val itemNames = items.asSequence()
            .filter(GroupFilter(group, 0) as (Any?) -> Boolean)
            .map(a3.i_2(25) as (Any?) -> Any?)
        val names = (base.asSequence() + itemNames)
            .map(NameMapper.INSTANCE as (Any?) -> String)
            .filter(NameFilter.INSTANCE as (String) -> Boolean)
            .distinctBy(a3.i_2(26) as (String) -> Any?)
            .sortedWith(String.CASE_INSENSITIVE_ORDER)
            .toList()
        return CatalogGroups.arrange(names, fourth as List<Any?>)
    }

    /**
     * Reacts to the current account value in the first slot, compared with the account held in the
     * third slot's state.
     */
    private fun resetOnAccountChange() {
        val accountState = third as MutableState<String?>
        val account = first as String?
        val statusState = second as MutableState<SessionStatus?>
        // An idle status is cleared as soon as an account is present.
        if (statusState.value == SessionIdle && account != null) {
            statusState.value = null
        }
        // A mismatch clears the fourth state and sets an error. This runs after the idle check, so
        // the error overwrites a status that was just cleared.
        if (accountState.value != null && accountState.value != account) {
            (fourth as MutableState<Any?>).value = null
            statusState.value = SessionError("Account changed. Start subtitles or Assistant again.")
        }
    }

    /**
     * The hint is set only while the state value equals the captured id, so a stale effect writes
     * nothing.
     */
    private fun showApprovalHint() {
        if ((third as MutableState<String?>).value == first as String?) {
            (fourth as MutableState<String?>).value = "Approve this device on " + (second as PairingTarget).deviceName + "."
        }
    }

    /**
     * Copies a content URI stream into a file in 64 KiB chunks, checking cancellation, the size
     * cap and free space on each chunk.
     */
    private suspend fun copyVideoSource(scope: CoroutineScope) {
        // The open stream is published through this reference to the coroutine launched next,
        // which receives the same reference.
        val openStream = AtomicReference<InputStream?>()
        // UNDISPATCHED runs that coroutine at once, up to its first suspension, before the source
        // is opened.
        val closer = scope.launch(
            start = CoroutineStart.UNDISPATCHED,
            block = androidx.lifecycle.j(openStream, null, 17) as suspend CoroutineScope.() -> Unit
        )
        try {
            try {
                // A null stream from the resolver is reported with the same message as an
                // unreadable source.
                val source = (second as Context).contentResolver.openInputStream(third as Uri)
                    ?: throw IOException("The video source could not be read. Reopen it or try another source.")
                openStream.set(source)
                val target = fourth as File
                source.use { input ->
                    FileOutputStream(target).use { output ->
                        val buffer = ByteArray(65536)
                        var copied = 0L
                        while (true) {
                            coroutineContext.ensureActive()
                            val read = input.read(buffer)
                            if (read < 0) {
                                break
                            }
                            // A zero-length read neither counts toward the cap nor writes
                            // anything.
                            if (read == 0) {
                                continue
                            }
                            // The count is updated before writing, so a chunk that crosses the cap
                            // or finds too little space is never written.
                            copied += read.toLong()
                            // At most 2 GiB are copied, and 64 MiB of temporary storage stay free.
                            if (copied > 2147483648L || target.parentFile!!.usableSpace < 67108864L) {
                                throw IOException("There is not enough temporary storage to prepare this video's audio.")
                            }
                            output.write(buffer, 0, read)
                        }
                    }
                }
            } catch (e: SecurityException) {
                // Security and not-found errors are mapped to one IOException, so callers see a
                // single message for any unreadable source.
                throw IOException("The video source could not be read. Reopen it or try another source.")
            } catch (e: FileNotFoundException) {
                throw IOException("The video source could not be read. Reopen it or try another source.")
            }
        } finally {
            // getAndSet(null) clears the shared reference, and close errors are swallowed so
            // closer.cancel always runs.
            runCatching { openStream.getAndSet(null)?.close() }
            closer.cancel()
        }
    }

    /**
     * Prefers deviceName, then tvName, and falls back to a generic label. optString returns an
     * empty string for missing keys, so blank covers both cases.
     */
    private fun showDiscoveredDevice() {
        val pairing = first as NearbyPairing
        val info = third as JSONObject
        var name = info.optString("deviceName")
        if (name.isBlank()) {
            name = info.optString("tvName")
        }
        val displayName = if (name.isBlank()) "Nearby Ray device" else name
        val platform = DevicePlatform.parse(info.optString("platform"))
        pairing.discoveredDevice.value = NearbyDevice(second as String, displayName, platform, fourth as String)
        // Showing a device also stops the searching state and clears any earlier pairing error.
        pairing.setSearching(false)
        pairing.pairingError.value = null
    }

    /**
     * Sends a hand-built HTTP/1.1 POST over a raw socket and reads until the peer closes. Success
     * requires a 2xx status line, and every failure, including timeouts, is returned inside the
     * Result.
     */
    private fun sendPairRequest(): Result<Unit> {
        val pairing = second as NearbyPairing
        val pairingCode = third as String
        val endpoint = fourth as PairingEndpoint
        return runCatching {
            val isTv = pairing.isTv
            // A blank or null model falls back to a name chosen by whether the pairing runs on a
            // TV.
            val deviceName = Build.MODEL?.takeIf { !it.isBlank() } ?: if (isTv) "Android TV" else "Android device"
            val request = SyncUtils.buildPairRequest(deviceName, if (isTv) "androidtv" else "android", pairingCode)
            val socket = Socket(endpoint.host, endpoint.port)
            // The read timeout is 8000 milliseconds, so a silent peer makes readText throw instead
            // of hanging.
            socket.soTimeout = 8000
            socket.use {
                val body = request.toString().toByteArray(Charsets.UTF_8)
                // Content-Length uses the UTF-8 byte count rather than the character count.
                // Connection: close lets readText end when the peer closes the socket.
                val header = "POST /ray/v1/pair/request HTTP/1.1\r\nHost: ray.local\r\nContent-Type: application/json\r\nContent-Length: " +
                    body.size + "\r\nConnection: close\r\n\r\n"
                it.getOutputStream().write(header.toByteArray(Charsets.UTF_8))
                it.getOutputStream().write(body)
                it.getOutputStream().flush()
                val response = InputStreamReader(it.getInputStream(), Charsets.UTF_8).buffered().readText()
                // require throws IllegalArgumentException, which runCatching turns into a failed
                // Result with this message.
                require(response.startsWith("HTTP/1.1 2")) { "The nearby device did not accept the request." }
            }
        }
    }

    /**
     * Acts only on the Welcome screen while setup is incomplete. It rebuilds progress from whether
     * any channels exist, then selects the first step.
     */
    private fun startSetup() {
        val progressState = third as MutableState<SetupProgress>
        if ((second as MutableState<AppScreen>).value == AppScreen.Welcome && !progressState.value.completed) {
            val progress = progressState.value
            val hasChannels = (first as List<*>).isNotEmpty()
            val completed = progress.completed
            progressState.value = if (!completed) SetupProgress(hasChannels, completed) else progress
            (fourth as MutableState<SetupStep?>).value = progressState.value.steps().first()
        }
    }

    /**
     * Starts or stops discovery to follow the flag. The callback wrapper passes the link callback
     * through to the pairing.
     */
    private fun toggleDiscovery() {
        val pairing = first as NearbyPairing
        if ((second as MutableState<Boolean>).value) {
            pairing.startDiscovery(third as AccountApiClient, PairingCallback(fourth as () -> Unit, 10))
        } else {
            pairing.stopDiscovery()
        }
    }

    /**
     * Only stored credentials that pass the active license check are applied. The callback held in
     * the first state receives them, then the visibility flag is cleared and the fourth state is
     * reset.
     */
    private fun applyStoredCredentials() {
        val credentials = (third as AccountApiClient).repository.storedCredentials()
        if (credentials != null && LicenseChecks.isActive(credentials)) {
            (first as MutableState<(AccountCredentials) -> Any?>).value.invoke(credentials)
            (second as MutableState<Boolean>).value = false
            (fourth as MutableState<Any?>).value = null
        }
    }

    /**
     * When the second flag is off while the active flag is on, focus moves to the requester. A
     * focus failure is ignored, and the active flag is cleared either way.
     */
    private fun dismissWhenHidden() {
        val activeState = third as MutableState<Boolean>
        if (!(second as MutableState<Boolean>).value && activeState.value) {
            runCatching { (fourth as androidx.compose.ui.focus.FocusRequester).requestFocus() }
            activeState.value = false
        }
    }

    /**
     * Like dismissWhenHidden, but it acts only while the plan usage panel is shown and does not
     * catch a focus failure.
     */
    private fun closePlanUsage() {
        val activeState = third as MutableState<Boolean>
        if (!(second as MutableState<Boolean>).value && activeState.value &&
            (fourth as MutableState<AccountPanel>).value == AccountPanel.PlanUsage
        ) {
            (first as androidx.compose.ui.focus.FocusRequester).requestFocus()
            activeState.value = false
        }
    }

    /**
     * The view's tag records the player currently bound to it. A different earlier player is
     * detached first, and the tag changes only when the new player allows setting the surface.
     */
    private fun bindPlayerSurface() {
        val detach = fourth as (androidx.media3.common.Player, View) -> Any?
        val view = second as View
        val player = first as androidx.media3.common.Player
        val previous = view.tag as? androidx.media3.common.Player
        // 27 is the player command that allows setting the video surface.
        if (previous != null && previous != player && (previous as androidx.media3.common.BasePlayer).isCommandAvailable(27)) {
            detach(previous, view)
        }
        if ((player as androidx.media3.common.BasePlayer).isCommandAvailable(27)) {
            (third as (androidx.media3.common.Player, View) -> Any?)(player, view)
            view.tag = player
        }
    }

    /**
     * Launches two coroutines built by hiddenNew from the named classes, one given the pointer
     * input scope and the third slot, the other the same scope and the fourth slot. Both start
     * undispatched, and this method returns without waiting for them.
     */
    private fun launchStateObservers(scope: CoroutineScope) {
        val state = second as androidx.compose.ui.input.pointer.PointerInputScope
        scope.launch(
            start = CoroutineStart.UNDISPATCHED,
            block = hiddenNew("androidx.compose.foundation.text.CoreTextFieldKt\$TextFieldCursorHandle\$2\$1\$1\$1", state, third, null) as suspend CoroutineScope.() -> Unit
        )
        scope.launch(
            start = CoroutineStart.UNDISPATCHED,
            block = hiddenNew("androidx.compose.foundation.text.CoreTextFieldKt\$TextFieldCursorHandle\$2\$1\$1\$2", state, fourth, null) as suspend CoroutineScope.() -> Unit
        )
    }
}
