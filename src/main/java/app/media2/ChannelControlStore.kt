/*
 * Keeps per-account channel hide, lock and order settings, plus a parental PIN in a separate local
 * preferences file. Reads parse a versioned JSON document stored under an account-scoped key and
 * cache the result against a revision string stored beside it, so repeated reads skip parsing
 * until that revision changes. When no document exists, reads fall back to the local control keys.
 * Writes encode the state into a binary version 3 body, stage it on a caller's editor, and return
 * a callback that updates the cache only after the commit succeeds. Revision reads and reloads
 * hold a lock shared by every instance.
 */
package app.media2

import android.content.Context
import android.content.SharedPreferences
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import org.json.JSONObject

class ChannelControlStore(
    context: Context,
    internal val prefs: SharedPreferences?,
    private val accountKey: String
) {
    /**
     * Construction fails with IllegalArgumentException when no root preferences are given.
     */
    init {
        require(prefs != null)
    }

    /**
     * Uses the application context, so the given context is not kept after construction.
     */
    internal val controlPrefs = context.applicationContext
        .getSharedPreferences("ray_channel_management_v1", Context.MODE_PRIVATE)
    /**
     * Scoped by account, so each account has its own document; for account "a1" the keys are
     * "ray.channels.controls.v1.a1" and "ray.channels.controls.v1.a1.storage_revision".
     */
    internal val channelsKey = "ray.channels.controls.v1.$accountKey"
    internal val revisionKey = "$channelsKey.storage_revision"
    @JvmField val clock: () -> Long = System::currentTimeMillis
    @JvmField val random = SecureRandom()
    /**
     * Pairs the revision string read from prefs with the decoded record; it is valid only while
     * prefs still holds that same revision.
     */
    @Volatile internal var cachedSnapshot: Pair<String, RayChannelControlRecord>? = null
    @Volatile var lastLoadedState: ChannelManagementState? = null
    /** The last watchlist delivery PlaylistLoadTask kind 0 recorded (its reload skips a list already applied). */
    @Volatile var pendingDelivery: app.dispatch.FailureMessage? = null

    /**
     * Missing sets read as empty, and the sets are copied. Order strings are split on commas, with
     * blanks and repeats dropped, so "a,,b,a" gives [a, b].
     */
    fun loadLocalState(): ChannelManagementState {
        return ChannelManagementState(
            (controlPrefs.getStringSet("hidden_channel_tokens", emptySet()) ?: emptySet()).toSet(),
            (controlPrefs.getStringSet("hidden_group_tokens", emptySet()) ?: emptySet()).toSet(),
            (controlPrefs.getStringSet("locked_channel_tokens", emptySet()) ?: emptySet()).toSet(),
            (controlPrefs.getStringSet("locked_group_tokens", emptySet()) ?: emptySet()).toSet(),
            controlPrefs.getString("custom_order", "").orEmpty().split(",").filter { it.isNotBlank() }.distinct(),
            controlPrefs.getString("custom_group_order", "").orEmpty().split(",").filter { it.isNotBlank() }.distinct(),
            hasParentalPin(),
            (controlPrefs.getStringSet("unhidden_group_tokens", emptySet()) ?: emptySet()).toSet(),
            (controlPrefs.getStringSet("unlocked_group_tokens", emptySet()) ?: emptySet()).toSet()
        )
    }

/**
 * Reads the current revision first, so the new document records the revision it replaces. The
 * cache is updated only after a synchronous commit succeeds; a failed commit throws
 * IllegalStateException.
 */
fun saveState(state: ChannelManagementState) {
    val expected = currentRevision()
    if (prefs != null) {
        val editor = prefs.edit()
        val write = writeSettings(editor, state, expected)
        check(editor.commit()) { "Channel settings could not be saved." }
        write()
    } else {
        controlPrefs.edit()
            .putStringSet("hidden_channel_tokens", state.hiddenChannelTokens)
            .putStringSet("hidden_group_tokens", state.hiddenGroupTokens)
            .putStringSet("locked_channel_tokens", state.lockedChannelTokens)
            .putStringSet("locked_group_tokens", state.lockedGroupTokens)
            .putStringSet("unhidden_group_tokens", state.unhiddenGroupTokens)
            .putStringSet("unlocked_group_tokens", state.unlockedGroupTokens)
            .putString("custom_order", state.customOrder.joinToString(","))
            .putString("custom_group_order", state.customGroupOrder.joinToString(","))
            .apply()
    }
}

    fun hasParentalPin(): Boolean {
        return controlPrefs.contains("pin_hash") && controlPrefs.contains("pin_salt")
    }

    /**
     * Compares the preferences by identity, not by content. The CancellationException lets
     * coroutine callers treat an account switch as cancellation.
     */
    fun checkAccountUnchanged(root: SharedPreferences, account: String) {
        if (prefs !== root || accountKey != account) {
            throw CancellationException("The signed-in account changed")
        }
    }

fun loadSettings(): RayChannelControlRecord {
    if (prefs == null) {
        val state = loadLocalState()
        return RayChannelControlRecord(state, controlPrefs.getString("local_control_revision", null))
    }
    val revision = prefs.getString(revisionKey, null)
    // Cached revisions are never null, so a missing revision never hits the cache.
    cachedSnapshot?.takeIf { it.first == revision }?.let { return it.second }
    val body = prefs.getString(channelsKey, null)
    // A revision with no document is inconsistent and throws. With neither present, the local
    // state and its local revision are returned without caching.
    if (body == null) {
        if (revision != null) error("Channel settings could not be read.")
        val loaded = loadLocalState()
        return RayChannelControlRecord(loaded, controlPrefs.getString("local_control_revision", null))
    }
    if (revision.isNullOrBlank()) error("Channel settings could not be read.")
    // Bodies longer than this cap are rejected before JSON parsing.
    check(body.length <= 25165824)
    val document = JSONObject(body)
    // The "revision" field must exist. An explicit null is allowed; otherwise it must be a
    // non-blank string of at most 128 characters. This is the revision given to writeSettings, not
    // the UUID under revisionKey.
    check(document.has("revision"))
    val storedRevision = if (document.isNull("revision")) {
        null
    } else {
        (document.opt("revision") as? String)?.takeUnless { it.isBlank() || it.length > 128 }
            ?: error("Channel settings could not be read.")
    }
    // Only integer versions 1 to 3 are accepted. Version 1 reads six plain token lists, while
    // versions 2 and 3 decode a Base64 body.
    val state = when (document.opt("version")) {
        1 -> ChannelManagementState(
            ChannelSettingsParser.readTokenList("hidden_channels", document).toSet(),
            ChannelSettingsParser.readTokenList("hidden_groups", document).toSet(),
            ChannelSettingsParser.readTokenList("locked_channels", document).toSet(),
            ChannelSettingsParser.readTokenList("locked_groups", document).toSet(),
            ChannelSettingsParser.readTokenList("channel_order", document),
            ChannelSettingsParser.readTokenList("group_order", document)
        )
        2 -> ChannelSettingsParser.decodeBody(2, document.opt("body") as? String ?: error("Channel settings could not be read."))
        3 -> ChannelSettingsParser.decodeBody(3, document.opt("body") as? String ?: error("Channel settings could not be read."))
        else -> error("Channel settings could not be read.")
    }
    val record = RayChannelControlRecord(state, storedRevision)
    cachedSnapshot = revision to record
    return record
}

/**
 * Builds a copy with hasParentalPin false, because the PIN is not stored in the document. It then
 * validates, encodes, and stages the document on the editor without committing. The returned
 * callback must run only after a successful commit.
 */
fun writeSettings(editor: SharedPreferences.Editor, after: ChannelManagementState, expectedRevision: String?): () -> Unit {
    check(prefs != null)
    val state = ChannelManagementState.of(
        after.hiddenChannelTokens.toSet(),
        after.hiddenGroupTokens.toSet(),
        after.lockedChannelTokens.toSet(),
        after.lockedGroupTokens.toSet(),
        after.customOrder.toList(),
        after.customGroupOrder.toList(),
        false,
        after.unhiddenGroupTokens.toSet(),
        after.unlockedGroupTokens.toSet()
    )
    val record = RayChannelControlRecord(state, expectedRevision)
    // Matches the limits loadSettings applies when it reads the revision back.
    check(expectedRevision == null || !(expectedRevision.isBlank() || expectedRevision.length > 128))
    val sets = listOf(state.hiddenChannelTokens, state.hiddenGroupTokens, state.lockedChannelTokens, state.lockedGroupTokens, state.unhiddenGroupTokens, state.unlockedGroupTokens)
    ChannelSettingsParser.checkConflicts(state)
    val orders = listOf(state.customOrder, state.customGroupOrder)
    val values = mutableListOf<String>()
    val index = LinkedHashMap<String, Int>()
    // Interns tokens from the sets and then the orders into one index, in first-seen order. For
    // example, hidden {a} and order [b, a] give a=0 and b=1.
    for (list in sets + orders) {
        // Orders must not repeat a token.
        if (list is List<*>) check(list.toSet().size == list.size)
        for (token in list) {
            check(ChannelSettingsParser.tokenPattern.matches(token))
            if (index.putIfAbsent(token, index.size) == null) values += token
        }
    }
    // Layout: magic, token count, 32 bytes per token, one bitmap per set, then each order as a count and token indices.
    val setSize = ((values.size + 7L) / 8L)
    // With 10 tokens and orders of sizes 3 and 0, the capacity is 8 + 320 + 6*2 + 16 + 4 = 360
    // bytes.
    val capacity = 4L + 4 + values.size.toLong() * 32L + sets.size * setSize + orders.sumOf { 4L + it.size * 4L }
    check(capacity <= 16777216L) { "Channel settings could not be saved." }
    val output = ByteBuffer.allocate(capacity.toInt())
    output.putInt(1380139827).putInt(values.size)
    // Each pair of hex digits becomes one byte. The layout allows 32 bytes per token, so only
    // 64-digit tokens fill the buffer exactly, and the check after encoding enforces this.
    values.forEach { for (offset in 0 until it.length step 2) output.put(((it[offset].digitToInt(16) shl 4) or it[offset + 1].digitToInt(16)).toByte()) }
    sets.forEach { set ->
        val start = output.position()
        // Sets bit item%8 of byte item/8 in a buffer that starts zeroed; token 9 sets bit 1 of the
        // second byte. Absolute puts leave the position unchanged, so the next line moves past the
        // bitmap.
        set.forEach { val item = index.getValue(it); val location = start + item / 8; output.put(location, (output.get(location).toInt() or (1 shl (item % 8))).toByte()) }
        output.position(start + setSize.toInt())
    }
    orders.forEach { list -> output.putInt(list.size); list.forEach { output.putInt(index.getValue(it)) } }
    check(!output.hasRemaining())
    val document = JSONObject().put("version", 3).put("revision", expectedRevision ?: JSONObject.NULL).put("body", Base64.getEncoder().encodeToString(output.array())).toString()
    // A fresh UUID under revisionKey lets every reader's cache detect the change.
    val revision = UUID.randomUUID().toString()
    editor.putString(channelsKey, document).putString(revisionKey, revision)
    return {
        // Caches the record that loadSettings would decode from this document.
        cachedSnapshot = revision to record
    }
}

/**
 * Returns the document's embedded revision, or the local revision when there is no document.
 */
fun currentRevision(): String? = storeLock.withLock { loadSettings().revision }

/**
 * Does no parsing and takes no lock. Returns null when nothing is cached or when the stored
 * revision moved since caching.
 */
fun currentSettingsRevision(): String? {
    val snapshot = cachedSnapshot ?: return null
    return snapshot.second.revision.takeIf { prefs?.getString(revisionKey, null) == snapshot.first }
}

/**
 * Absent keys become null, so a missing count is distinct from zero.
 */
fun readPinState(): PinState = PinState(
    controlPrefs.getString("pin_salt", null),
    controlPrefs.getString("pin_hash", null),
    if (controlPrefs.contains("pin_failures")) controlPrefs.getInt("pin_failures", 0) else null,
    if (controlPrefs.contains("pin_blocked_until")) controlPrefs.getLong("pin_blocked_until", 0L) else null
)

/**
 * Null fields are removed. The caller must commit the returned editor.
 */
fun writePinState(value: PinState): SharedPreferences.Editor = controlPrefs.edit().apply {
    value.salt?.let { putString("pin_salt", it) } ?: remove("pin_salt")
    value.hash?.let { putString("pin_hash", it) } ?: remove("pin_hash")
    value.attemptCount?.let { putInt("pin_failures", it) } ?: remove("pin_failures")
    value.lockedUntilEpochMillis?.let { putLong("pin_blocked_until", it) } ?: remove("pin_blocked_until")
}

/**
 * Runs verifyAction before the compare-and-set, and skips the write when nothing changes. After a
 * failed save it attempts to restore expectedPin, then throws.
 */
fun changePin(expectedPin: PinState, nextPin: PinState, verifyAction: () -> Unit) {
    verifyAction()
    check(readPinState() == expectedPin) { "PIN settings changed. Try again." }
    try {
        if (expectedPin != nextPin) check(writePinState(nextPin).commit()) { "PIN settings could not be saved." }
    } catch (saveFailure: Exception) {
        writePinState(expectedPin).commit()
        error("PIN settings could not be saved.")
    }
}

/**
 * Never parses. It uses lastLoadedState when there is no revision, and otherwise uses the cached
 * state only if its revision still matches; the PIN flag is re-read each time.
 */
fun currentStateOrNull(): ChannelManagementState? {
    val cached = cachedSnapshot
    val loaded = when {
        prefs == null -> lastLoadedState
        prefs.getString(revisionKey, null) == null -> lastLoadedState
        else -> cached?.takeIf { it.first == prefs.getString(revisionKey, null) }?.second?.state
    }
    return loaded?.copy(hasParentalPin = hasParentalPin())
}

/**
 * Holds the shared lock and records the result for currentStateOrNull.
 */
fun reloadState(): ChannelManagementState = storeLock.withLock {
    loadSettings().state.copy(hasParentalPin = hasParentalPin()).also { lastLoadedState = it }
}

companion object {
    @JvmField internal val storeLock = ReentrantLock()
    /** The lock every store instance shares, for callers that edit the controls in several steps. */
    internal val lock: ReentrantLock get() = storeLock
    /**
     * Covers the local state keys only; the PIN keys are not included.
     */
    internal val hiddenKeyNames = setOf(
        "hidden_channel_tokens",
        "hidden_group_tokens",
        "locked_channel_tokens",
        "locked_group_tokens",
        "unhidden_group_tokens",
        "unlocked_group_tokens",
        "custom_order",
        "custom_group_order"
    )
}
}
