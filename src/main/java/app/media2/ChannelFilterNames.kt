package app.media2

import org.json.JSONObject

// Names ChannelLoadCoroutine.kt (the channel filters, the sync status and the licence refresh) uses
// and no file holds, written from its calls.

/** A group of the filter: its short label (a two-letter leading code, or the group), its title and its value. */
data class ChannelGroupOption(val shortLabel: String, val title: String, val value: String)

/** A tag of the filter: its key, title and value (the trimmed tag, three times). */
data class ChannelTagOption(val key: String, val title: String, val value: String)

/** The filter's two loaders: the channels listed for the account, and their count. */
class ChannelLoaders(val channels: suspend () -> List<RayChannel>, val count: suspend () -> Int)

// Reading: a source of the filter is the source's id, as the source picker keeps it (SourceOption).
fun toSourceOption(source: ChannelSource): SourceOption = SourceOption(source.id)

// Reading: a source's channel count is the channels its last import stored.
val ChannelSource.channelCount: Int get() = imported

// Reading: a channel's tags are its languages, as core's AppTaskNames reads them.
internal val RayChannel.tags: List<String> get() = languages

/** The key a channel is listed once by (KeyHelper.channelKey). */
internal fun channelKey(channel: RayChannel): String = channel.channelKey()

/** The id in the account-local channel scope's name: the account's storage key (RayApiClient.migrateLegacyChannels names it so). */
fun accountScopeId(email: String, licenseKey: String): String = ChannelKeys.storageKey(email, licenseKey)

// Reading: a scope is ready once its channels kept in an older preference are in the channel
// database, as RayApiClient.migrateLegacyChannels moves each key (the preference removed after).
fun RayStore.ensureScope(scope: String) {
    synchronized(this) {
        openChannelStorage()
        if (prefs.contains(scope)) {
            migrateLegacyKey(scope)
            check(prefs.edit().remove(scope).commit()) { "Couldn\u2019t finish channel storage migration" }
        }
    }
}

/** The channel database (ray-channels-v2.db). */
internal fun RayStore.channelDatabase(): ChannelDatabase = openChannelStorage()

/** A stored payload as a channel (null when it is not one). */
fun RayStore.parseStoredChannel(json: JSONObject): RayChannel? = RayStore.channelFromJson(json)

// Reading: the database's readiness check is its worker-thread check.
internal fun ChannelDatabase.Companion.checkReady() = ensureNotMainThread()

// Reading: the sources the filter may list are the signed-in account's (the device's signed out).
fun RayStore.channelSources(): List<ChannelSource> = sourcesFor(currentAccount())

/** The channels the browser lists for [account] (MediaUtils.loadChannels). */
suspend fun RayApiClient.loadChannels(account: RayActivationSession?): List<RayChannel> = MediaUtils.loadChannels(this, account)

// Reading: the count is that of the same list.
suspend fun RayApiClient.loadChannelCount(account: RayActivationSession?): Int = loadChannels(account).size

/** [account] is the signed-in account (false for none). */
fun RayApiClient.isCurrentAccount(account: RayActivationSession?): Boolean = account != null && isCurrentAccount(account)

/** The key the account's sync status is kept under (RayStore.accountKey; "device-local" for none). */
fun RayStore.sessionKeyOf(account: RayActivationSession?): String = RayStore.accountKey(account)

/** The session token of [account] while it is signed in, taken before a request to see a sign-in change. */
fun RayStore.sessionKeyFor(account: RayActivationSession): String? = accessToken(account)

// Reading: under the store's lock, the block runs on the store only while [account] is still signed
// in with [sessionKey]; true when it ran.
fun RayStore.runLocked(account: RayActivationSession, sessionKey: String, block: RayStore.() -> Unit): Boolean =
    synchronized(RayStore.LOCK) {
        if (accessToken(account) != sessionKey) return false
        block()
        true
    }

/** An instant (ISO-8601) as the account pages show it: a short local date and time, or as it came. */
fun String.formatInstantForDisplay(): String = formatTimestamp(this) ?: this
