package app.media2

import androidx.compose.runtime.MutableState
import java.util.Locale
import org.json.JSONObject

// Names RemoteTask's kinds call (part shared-3), each written from its call there.

// --- kind 0: a page of saved and account channels ---

/** Kind 0's answer: the page's channels, the next page's cursor, whether the account synced, the status line, the total. */
// Reading: the five values kind 0 returns, in its order.
data class ChannelPageResult(
    val channels: List<Channel>,
    val nextCursor: String?,
    val synced: Boolean,
    val status: String,
    val total: Int,
)

/** A page of the saved channels: the page, the offset of the next one (null at the end) and how many matched. */
// Reading: kind 0 reads items, nextOffset and total, and builds an empty one with (emptyList(), null, 0).
class PageResult(val items: List<Channel>, val nextOffset: Int?, val total: Int)

/** The account's channel page under the name kind 0 gives it. */
typealias AccountChannelPage = ChannelPage

/** The total the server reports for the account's channels. */
val ChannelPage.total: Int get() = totalCount

/** The page query's one content type and one category (the first chosen of each). */
// Reading: kind 0 hands the query one of each; PageScope keeps the chosen lists.
val PageScope.contentType: String? get() = contentTypes.firstOrNull() as String?

val PageScope.category: String? get() = categories.firstOrNull() as String?

/** The filter of a page query, as RayApiClient.matchesFilter takes it. */
private fun PageScope.filter(): ChannelFilter =
    ChannelFilter(query, contentType, listOfNotNull(category), sourceIds = sourceIds)

/** Whether [channel] is one the page query asks for. */
fun RayApiClient.Companion.matchesPage(channel: Channel, page: PageScope): Boolean = matchesFilter(channel, page.filter())

/** Kind 0's test of a saved channel against the query: kind 0 (the only one) is [RayApiClient.matchesPage]. */
class ChannelPageCallback(
    @Suppress("UNUSED_PARAMETER") client: RayApiClient,
    private val page: PageScope,
    @Suppress("UNUSED_PARAMETER") kind: Int,
) : (Channel) -> Boolean {
    override fun invoke(channel: Channel): Boolean = RayApiClient.matchesPage(channel, page)
}

/** How many saved channels one page holds. */
private const val SAVED_PAGE_SIZE = 40

/**
 * One page of this device's saved channels from [offset] that match the query and [matches]: the
 * page, the next offset while more match, and the number that match.
 */
// Reading: "saved" channels are the device's own (deviceChannels); the account's are fetched apart.
// The page size is RayChannelQuery's default limit.
fun RayStore.querySavedChannels(
    @Suppress("UNUSED_PARAMETER") email: String?,
    @Suppress("UNUSED_PARAMETER") licenseKey: String?,
    offset: Int,
    query: String,
    contentType: String?,
    category: String?,
    sourceIds: List<String>,
    matches: (Channel) -> Boolean,
): PageResult {
    val filter = ChannelFilter(query, contentType, listOfNotNull(category), sourceIds = sourceIds)
    val saved = deviceChannels().filter { RayApiClient.matchesFilter(it, filter) && matches(it) }
    val page = saved.drop(offset).take(SAVED_PAGE_SIZE)
    val next = offset + page.size
    return PageResult(page, next.takeIf { next < saved.size }, saved.size)
}

/** The account's channels kept from the last synced first page. */
fun RayStore.cachedAccountChannels(email: String, licenseKey: String): List<Channel> = accountChannels(email, licenseKey)

/** One page of the account's channels that match the page query, from [cursor] or the start. */
fun RayApiClient.fetchAccountChannels(
    credentials: RayActivationSession,
    cursor: String? = null,
    query: String,
    page: PageScope,
): ChannelPage = fetchChannelPage(credentials, cursor, filter = page.filter().copy(query = query))

/** Keeps a synced first page's channels as the account's cached channels. */
fun RayApiClient.cacheAccountPage(
    credentials: RayActivationSession,
    accountPage: ChannelPage,
    @Suppress("UNUSED_PARAMETER") page: PageScope,
) = store.saveAccountChannels(credentials.emailAddress, credentials.licenseKey, accountPage.fetchedChannels)

/** Kind 0's page cursor: the saved channels' offset and whether they are done, their count, the account's cursor and whether it is done. */
data class ChannelPageCursor(
    val offset: Int,
    val localExhausted: Boolean,
    val savedCount: Int,
    val remoteCursor: String?,
    val remoteExhausted: Boolean,
) {
    /** The cursor as the token handed to the next page query. */
    fun encode(): String = JSONObject().put("offset", offset).put("local_exhausted", localExhausted)
        .put("saved_count", savedCount).put("remote_cursor", remoteCursor ?: JSONObject.NULL)
        .put("remote_exhausted", remoteExhausted).toString()
}

/** Kind 0's five-value cursor (PageCursor's four-value form is the group cursor). */
fun PageCursor(offset: Int, localExhausted: Boolean, savedCount: Int, remoteCursor: String?, remoteExhausted: Boolean) =
    ChannelPageCursor(offset, localExhausted, savedCount, remoteCursor, remoteExhausted)

/** The cursor a token encodes; null for no token or one that can't be read. */
fun SyncUtils.parseCursor(token: String?): ChannelPageCursor? = token?.let {
    runCatching {
        val json = JSONObject(it)
        ChannelPageCursor(
            json.getInt("offset"), json.getBoolean("local_exhausted"), json.getInt("saved_count"),
            json.optString("remote_cursor").takeUnless { json.isNull("remote_cursor") },
            json.getBoolean("remote_exhausted"),
        )
    }.getOrNull()
}

/** A channel's key for dropping repeats: the key the channel controls keep it by. */
fun ChannelKeys.dedupeKey(channel: Channel): String = KeyHelper.channelKey(channel)

// --- kind 2: a page of fixture names ---

/** The pager of kind 2: how many names one page holds. */
class FixturePager(val pageSize: Int)

/** Where a page of [source] for [query] starts: after [position] going on, or before it going back. */
data class PageToken(val source: String, val query: String, val position: Long, val backward: Boolean)

/** A page of names, the number that match, and the tokens of the pages before and after. */
data class FixturePage(val items: List<String>, val total: Long, val previous: PageToken?, val next: PageToken?)

// --- kind 3: a catalogue's names ---

/** The names a catalogue lists, all and by group, or the error that stopped reading it. */
// Reading: kind 3 reads error, names and namesByGroup.
data class CatalogIndex(
    val error: String?,
    val names: List<Any?>,
    val namesByGroup: Map<String, List<Any?>>,
)

/** A name as kind 3 lists it: the value's text, trimmed. */
class NameMapper private constructor() : (Any?) -> String {
    override fun invoke(value: Any?): String = value?.toString()?.trim().orEmpty()

    companion object {
        @JvmField
        val INSTANCE = NameMapper()
    }
}

/** Kind 3 keeps only names that are not blank. */
class NameFilter private constructor() : (String) -> Boolean {
    override fun invoke(name: String): Boolean = name.isNotBlank()

    companion object {
        @JvmField
        val INSTANCE = NameFilter()
    }
}

object CatalogGroups {
    /** The sorted [names], those in [order] first in that order. */
    // Reading: the fourth value is an order to put first; the rest keep their sorted order.
    fun arrange(names: List<String>, order: List<Any?>): List<Any?> {
        val first = order.mapNotNull { it?.toString() }.filter { it in names }.distinct()
        return first + names.filter { it !in first }
    }
}

// --- kind 4: the session status when the account changes ---

typealias SessionStatus = ItemOutcome

typealias SessionError = Failed

/** The status of a session that has not started. */
data object SessionIdle : ItemOutcome

// --- kinds 5, 7, 8, 10: nearby pairing ---

/** The nearby pairing is the first commit's pairing server (core.LocalServer). */
typealias NearbyPairing = PairingServer

/** A nearby signed-in device this one asks to approve it, and where its pair requests go. */
typealias PairingTarget = RayNearbySignInDevice

typealias PairingEndpoint = RayNearbySignInDevice

val RayNearbySignInDevice.deviceName: String get() = name

/** The device that asks this one for approval, as the pairing server keeps it. */
val PairingServer.discoveredDevice: MutableState<NearbyDevice?> get() = selectedDevice

val PairingServer.isTv: Boolean get() = tv

/** The pairing's error line: the server's status message (none is an empty message). */
// Reading: the server shows one status line; an error is shown there and null clears it.
val PairingServer.pairingError: MutableState<String?>
    get() = object : MutableState<String?> {
        override var value: String?
            get() = status.value.ifEmpty { null }
            set(message) = setStatus(message.orEmpty())

        override fun component1(): String? = value

        override fun component2(): (String?) -> Unit = { value = it }
    }

/** Kind 10's answer to a device that approved this one: [onLinked] runs. */
class PairingCallback(private val onLinked: () -> Unit, @Suppress("UNUSED_PARAMETER") kind: Int) : (Any) -> Unit {
    override fun invoke(account: Any) = onLinked()
}

/** The body of a pair request to a nearby device: this device's name, platform and code. */
fun SyncUtils.buildPairRequest(deviceName: String, platform: String, code: String): JSONObject =
    buildPairingRequest(code, platform, deviceName)

// --- kind 9: the setup progress of the welcome screen ---

/** Whether channels were added and whether setup is complete. */
data class SetupProgress(val hasChannels: Boolean, val completed: Boolean) {
    /** The steps still to take, the one to show first first. */
    // Reading: kind 9 selects the first step; adding channels comes first while there are none.
    fun steps(): List<SetupStep> =
        listOfNotNull(SetupStep("Add channels").takeUnless { hasChannels }, SetupStep("Finish setup"))
}

// --- kind 11: the stored sign-in ---

fun RayStore.storedCredentials(): RayActivationSession? = currentAccount()

// --- kind 13 ---

typealias AccountPanel = core.AccountSheet
