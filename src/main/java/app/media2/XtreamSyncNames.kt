package app.media2

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import androidx.compose.runtime.MutableState
import java.util.WeakHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The names XtreamSyncAction calls (SourceActionHandler, the Guardian rule chips' callback, makes
 * its variant 0). Variant 0's are joined to the account's synced Guardian state
 * (AccountStateSyncer); variants 1 to 5 have no maker in any file, so their types hold only the
 * members the class calls.
 */

/** Runs [action] for [session] while it is still the signed-in one; after a sign-out it is dropped. */
fun RayApiClient.withSession(session: RayActivationSession, action: () -> Unit) {
    if (store.currentSession() == session) action()
}

/** The account's Guardian filters: its synced profile state. */
val RayApiClient.contentFilter: AccountStateSyncer get() = AccountStateSyncer(store)

/** A rule's new sensitivity and action within its group (the profile's guardian object changed in place). */
internal typealias FilterRuleChange = DeferredSettingsAction

/** Changes [profileId]'s Guardian settings for [session]'s account; the state is read back. */
internal fun AccountStateSyncer.applyRule(profileId: String?, session: RayActivationSession, change: Function<Any?>): RayGuardianState =
    resolveProfileState(profileId, RayAccountStateOwner(SyncUtils.guestKey(session), store.identityEpoch()), change)

internal fun AccountStateSyncer.currentState(): RayGuardianState = loadProfileState()

/** A source's stored row in the account's source table, with the change waiting on it. */
data class SourceTableRecord(val accountKey: String, val sourceKey: String, val pendingAction: String?)

/** The account's stored source rows (variant 1 clears a row's pending removal once the removal failed). */
class SourceDatabase(context: Context) : SQLiteOpenHelper(context, "ray_source_records.db", null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(
            "CREATE TABLE sources (account_key TEXT NOT NULL, source_key TEXT NOT NULL, pending_action TEXT, " +
                "PRIMARY KEY (account_key, source_key))"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) = Unit

    fun find(accountKey: String, sourceKey: String): SourceTableRecord? = read(readableDatabase, accountKey, sourceKey)

    fun read(db: SQLiteDatabase, accountKey: String, sourceKey: String): SourceTableRecord? =
        db.query("sources", arrayOf("pending_action"), "account_key = ? AND source_key = ?", arrayOf(accountKey, sourceKey), null, null, null)
            .use { if (it.moveToFirst()) SourceTableRecord(accountKey, sourceKey, it.getString(0)) else null }

    /** [keepExisting] leaves a row already there as it is. */
    fun write(db: SQLiteDatabase, record: SourceTableRecord, keepExisting: Boolean) {
        val values = ContentValues().apply {
            put("account_key", record.accountKey)
            put("source_key", record.sourceKey)
            put("pending_action", record.pendingAction)
        }
        db.insertWithOnConflict("sources", null, values, if (keepExisting) SQLiteDatabase.CONFLICT_IGNORE else SQLiteDatabase.CONFLICT_REPLACE)
    }
}

/** A stored row that changed (variant 1 collects them). */
data class SourceRecordChange(val record: SourceTableRecord)

/** A source as the account's list shows it while a change to it syncs: its status line, progress and pending change. */
data class PendingSourceItem(
    val id: String,
    val accountKey: String,
    val name: String,
    val url: String,
    val status: String,
    val progress: Int,
    val detail: String,
    val pendingAction: String?,
    val updatedAt: Long,
)

/** The sources being synced, per account. */
class AccountSourceItems {
    private val items = HashMap<String, List<PendingSourceItem>>()

    fun sourcesFor(account: RayAccount): List<PendingSourceItem> = synchronized(items) { items[RayStore.accountKey(account)].orEmpty() }

    fun replaceSource(account: RayAccount, old: PendingSourceItem, new: PendingSourceItem) = synchronized(items) {
        val key = RayStore.accountKey(account)
        items[key] = items[key].orEmpty().map { if (it == old) new else it }
    }

    fun add(account: RayAccount, item: PendingSourceItem) = synchronized(items) {
        val key = RayStore.accountKey(account)
        items[key] = items[key].orEmpty().filter { it.id != item.id } + item
    }
}

private val accountSourceItems = WeakHashMap<RayStore, AccountSourceItems>()

/** The client's accounts (RayApiClient.accounts) keep the sources being synced, per store. */
private val AccountTokens.pendingSources: AccountSourceItems
    get() = synchronized(accountSourceItems) { accountSourceItems.getOrPut(store) { AccountSourceItems() } }

fun AccountTokens.sourcesFor(account: RayAccount): List<PendingSourceItem> = pendingSources.sourcesFor(account)

fun AccountTokens.replaceSource(account: RayAccount, old: PendingSourceItem, new: PendingSourceItem) = pendingSources.replaceSource(account, old, new)

fun AccountTokens.addSource(account: RayAccount, item: PendingSourceItem) = pendingSources.add(account, item)

/** A stream the user is adding, before it is saved. */
data class SourceDraft(val url: String)

fun pendingSourceItem(
    accountKey: String,
    draft: SourceDraft,
    name: String,
    itemId: String,
    status: String,
    progress: Int,
    detail: String,
    pendingAction: String,
): PendingSourceItem = PendingSourceItem(itemId, accountKey, name, draft.url, status, progress, detail, pendingAction, System.currentTimeMillis())

/** Puts a pending source into the account's list, then runs [onComplete]. */
class SourceListUpdater(private val accounts: AccountTokens, private val account: RayAccount) {
    fun enqueue(item: PendingSourceItem, onComplete: () -> Unit) {
        accounts.addSource(account, item)
        onComplete()
    }
}

/**
 * A source task's step for [itemId] (variant 1's start, variant 2's completion, kind 4): the
 * item's pending change is done, so it leaves the account's list.
 */
class SourceTaskCallback(
    private val viewModel: RayApiClient,
    private val account: RayAccount,
    private val itemId: String,
    @Suppress("unused") private val draft: SourceDraft?,
    @Suppress("unused") private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        val items = viewModel.accounts
        items.sourcesFor(account).firstOrNull { it.id == itemId }?.let { items.replaceSource(account, it, it.copy(pendingAction = null)) }
    }
}

/** The Stalker portal profile chosen in the form (its index among the portal's profiles). */
data class PortalProfile(val index: Int)

/**
 * Signs in to the Stalker portal at [portalIndex] among the signed-in account's saved Stalker
 * sources (the portal's handshake); the session or the failure goes to [resultState] and [onResult].
 */
class StalkerLoginTask(
    private val viewModel: RayApiClient,
    private val onResult: (Any?, Any?) -> Unit,
    private val portalIndex: Int,
    private val resultState: MutableState<Any?>,
    @Suppress("unused") private val kind: Int,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val store = viewModel.store
        val result = runCatching {
            withContext(Dispatchers.IO) {
                val source = store.sourcesFor(store.currentAccount()).filter { it.type == "stalker" }[portalIndex]
                val (portal, mac) = checkNotNull(store.stalkerCredentials(source.id))
                RayApiClient.stalkerHandshake(portal, mac, null)
            }
        }
        resultState.value = result.getOrNull()
        onResult(result.getOrNull(), result.exceptionOrNull())
    }
}

/** More pages may be loaded while the page state holds no end marker (null). */
fun canLoadMore(pageState: MutableState<Any?>): Boolean = pageState.value != null

/** Loads the next page of [pages] at the cursor; the loading flag is cleared at the end. */
class PageLoadTask(
    private val pages: List<Any?>,
    @Suppress("unused") private val viewModel: RayApiClient,
    private val pageState: MutableState<Any?>,
    private val itemsState: MutableState<Any?>,
    private val cursorState: MutableState<Any?>,
    private val errorState: MutableState<Any?>,
    private val loading: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val index = (cursorState.value as? Int) ?: 0
            val page = pages.getOrNull(index)
            itemsState.value = ((itemsState.value as? List<*>).orEmpty()) + listOfNotNull(page)
            cursorState.value = index + 1
            pageState.value = if (index + 1 < pages.size) index + 1 else null
            errorState.value = null
        } finally {
            loading.value = false
        }
    }
}

/** The player of a channel (variant 5 stops it before the channel's session goes). */
interface PlaybackController {
    fun stop(channelId: String)
}

/** A channel's playback session as variant 5 names it: releasing it stops it. */
fun PlaybackSession.release() = stop()
