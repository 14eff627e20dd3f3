package app.media2

import androidx.compose.runtime.MutableState
import app.media.DispatchAction
import android.content.Context
import java.io.File
import java.util.concurrent.locks.ReentrantLock

/**
 * The channel group catalogue with the custom group order of each owner (the signed-in account or
 * this device), its move journal and order tables: CategoryDatabase, under the name its callers use.
 */
typealias GroupOrderStore = CategoryDatabase

/** A group label as stored for its catalogue key, decrypted (DispatchLambda kind 8's name). */
fun CategoryDatabase.decryptLabel(key: String, label: ByteArray): String = decrypt(key, label)

/** A page of a catalogue's groups is read while this check passes; it throws once the read is stale. */
typealias ActiveCheck = () -> Unit

/** Where a page starts: after (or, [backwards], before) [rank] of the catalogue's query hash (its [search]). */
typealias PageCursor = RayChannelGroupCursor

val RayChannelGroupCursor.query: String get() = search

/** A page of at most [limit] (1 to 200) groups matching the [search] text, from [cursor] or the start. */
typealias PageRequest = RayChannelGroupRequest

val RayChannelGroupRequest.query: String get() = search

/** The groups' labels of a page, the catalogue's (or the search's) total, and the cursors around it. */
data class Page(val labels: List<String>, val total: Long, val previous: PageCursor?, val next: PageCursor?)

/** One writer at a time per database file: the first commit's GroupWriteLocks, its writer lock. */
typealias WriteGate = GroupWriteLocks

val GroupWriteLocks.lock: ReentrantLock get() = writerLock

/** Runs [block] under the writer lock, [dispatcher] (a cancellation check) run while waiting. */
@Suppress("UNCHECKED_CAST")
fun <T> GroupWriteLocks.write(dispatcher: () -> Any?, block: () -> T): T =
    GroupWriteLocks.acquireAndRun(writerLock, dispatcher, block) as T

/** The write gate of each database file, shared by every store that opens it (DispatchAction kind 15). */
object writeGates {
    fun forPath(context: Context, name: String): WriteGate = DispatchAction(15, context, name)() as WriteGate
}

/** A group's name as its key: the normalized keywords (the key of the group's preference stream). */
fun String.toGroupKey(): String = normalizeKeywords(this)

fun MediaUtils.toGroupKey(name: String): String = name.toGroupKey()

/** The token a custom order stores for a group, mapped to its key by the order's aliases. */
object GroupKey {
    fun groupKey(raw: String): String = raw
}

/** 64-bit FNV-1a hash of the UTF-8 bytes, as a hex string. */
fun hashKey(value: String): String {
    var h = 0xcbf29ce484222325uL
    for (b in value.toByteArray(Charsets.UTF_8)) {
        // Masking keeps negative bytes from sign-extending; the multiply wraps modulo 2^64 as
        // FNV-1a requires.
        h = (h xor (b.toLong() and 0xffL).toULong()) * 0x100000001b3uL
    }
    // Leading zeros are dropped, so the key length can vary.
    return h.toString(16)
}

/** The app's store as the channel group files name it (RayAndroidStore). */
typealias RayAndroidStore = RayStore

/**
 * The check a write of [owner]'s group catalogue runs (ChannelGroupCheck): the caller's own check
 * ([action]) first; then the write stops (a cancellation) once the account signed in on [store] is
 * no longer the catalogue's owner. The other values are the ones the check was made with.
 */
@Suppress("UNUSED_PARAMETER")
fun RayStore.Companion.checkCurrent(startedAt: Long, store: RayStore, group1: Long, group2: Long, group3: Long, action: () -> Unit, owner: String) {
    action()
    if (RayStore.accountKey(store.currentAccount()) != owner) throw java.util.concurrent.CancellationException("The account changed.")
}

/**
 * The check a reload of the channel settings runs (ChannelActionReference kinds 0 and 1, the local
 * `checkCurrent` of applyChannelGroupPreferences; a reading from its values and PlaylistLoadTask's
 * own check before it locks): the caller's check ([action]) first; then the reload stops once
 * [account] is no longer the one signed in on [store] (a cancellation) or the settings' revision
 * moved from [stamp]'s (ChannelSettingsChangedException). [scope] is the catalogue the reload writes.
 */
@Suppress("UNUSED_PARAMETER")
fun RayStore.Companion.checkCurrent(
    action: (() -> Any?)?, scope: String?, store: RayStore?, account: RayActivationSession?,
    stamp: RayChannelProjectionStamp?, management: ChannelControlStore?,
) {
    action?.invoke()
    if (store!!.currentAccount() != account) throw java.util.concurrent.CancellationException("The account changed.")
    if (management!!.currentRevision() != stamp!!.localRevision) throw ChannelSettingsChangedException()
}

/**
 * The TV channels screen's `closeChannel` (ChannelActionReference kind 2; a reading from shape
 * alone: the screen holding its six states is in no file): the open channel's states are cleared.
 */
object ChannelsTvScreenKt {
    @JvmStatic
    fun closeChannel(
        first: MutableState<Any?>?, second: MutableState<Any?>?, third: MutableState<Any?>?,
        fourth: MutableState<Any?>?, fifth: MutableState<Any?>?, sixth: MutableState<Any?>?,
    ) {
        for (state in listOf(first, second, third, fourth, fifth, sixth)) state?.value = null
    }
}

/** A write of the catalogue in one transaction ([CategoryDatabase.runGroupRankWrite]; [mask] marks its defaults). */
@Suppress("UNUSED_PARAMETER")
fun CategoryDatabase.performAction(dispatcher: () -> Unit, body: (android.database.sqlite.SQLiteDatabase) -> Any?, mask: Int): Any? =
    runGroupRankWrite(dispatcher, body = body)
