/*
 * Packs many small callbacks into one function object: the constructor stores a kind number and up
 * to three captured values, and invoke casts those captures and its single argument to the types
 * that kind expects before running that kind's body. The bodies cover Compose list and menu
 * building, SQLite and preference writes made inside a database or editor callback, account and
 * PIN checks, playback speed and audio timestamp bookkeeping, and job status updates. Kinds share
 * no state with each other; each body works only on its captures and the argument. Any kind number
 * outside 0 to 28 runs the final branch, the job update.
 */
package app.dispatch2

import android.app.RemoteAction
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.database.sqlite.SQLiteDatabase
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Looper
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.contextmenu.ContextMenuScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuData
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuItem
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSeparator
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuSession
import androidx.compose.foundation.text.contextmenu.data.TextContextMenuTextClassificationItem
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.collection.MutableScatterMap
import androidx.compose.runtime.saveable.SaveableStateRegistry
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.Lifecycle
import androidx.media3.exoplayer.ExoPlayer
import app.media2.AccountStateSyncer
import app.media2.ActionLambda2
import app.media2.ChannelControlStore
import app.media2.ChannelGroupCheck
import app.media2.ChannelSelection
import app.media2.CinemaTvFilters
import app.media2.ComposeKeys
import app.media2.ContentLanguageStore
import app.media2.DisposableAction
import app.media2.EpgInfo
import app.media2.ErrorReason
import app.media2.ExclusiveRunner
import app.media2.GroupOrderStore
import app.media2.HeaderContent2
import app.media2.IconRenderer
import app.media2.ImportCancellationCheck
import app.media2.ImportWatchdog
import app.media2.IndexedListFunction
import app.media2.LambdaDispatcher2
import app.media2.LazyItemContent
import app.media2.ListIndexAccessor
import app.media2.MarkFocusAdapter
import app.media2.MediaItem
import app.media2.PairingServer
import app.media2.PanelState
import app.media2.PartsRepository
import app.media2.PinVerifyAction
import app.media2.QueueItem
import app.media2.RayAccountStateOwner
import app.media2.RayActivationSession
import app.media2.RayApiClient
import app.media2.RayPinVerification
import app.media2.RaySourceCreationPlan
import app.media2.RefreshAction
import app.media2.SelectionState
import app.media2.SelectorLambda
import app.media2.SourceCreationAck
import app.media2.SourceCreationTicket
import app.media2.SourceDeletionPlan
import app.media2.SourceDeletionStore
import app.media2.StudioExecution
import app.media2.StudioTvOutput
import app.media2.SubtitleRowContent
import app.media2.SubtitleMode
import app.media2.SyncUtils
import app.media2.TimestampTracker
import app.media2.TrackSwitcher
import app.media2.TvLanguage
import app.media2.WavAudioWriter
import app.media2.adjustAudioTimestamp
import app.media2.readCatalogue
import app.media2.stopWaitingOnTv
import app.media2.withAccountIf
import app.media2.decryptLabel
import app.media2.mergeSources
import app.media2.readSession
import app.media2.saveSession
import java.io.Reader
import java.util.UUID
import kotlin.jvm.internal.Ref

/** Runs one of several small callbacks, selected by [kind], over the captured values. */
class DispatchLambda(
    val kind: Int,
    val captured1: Any?,
    val captured2: Any?,
    val captured3: Any?
) : (Any?) -> Any? {

    /**
     * Builds kind 19 with the captures reordered so that captured2 holds the list and captured3
     * the text, which is the order kind 19 casts them in.
     */
    constructor(focus: MarkFocusAdapter, text: String, items: List<*>) : this(19, focus, items, text)
    /**
     * Builds kind 12 with the counter first, the key second and the selection third, matching the
     * casts in kind 12's branch.
     */
    constructor(key: Any?, marker: Any?, counter: MutableLongState, selection: MutableState<*>) : this(12, counter, key, selection)
    /** Kind 5, as CatalogImporter makes it: the category download's reader. */
    constructor(context: kotlin.coroutines.CoroutineContext, watchdog: ImportWatchdog, categories: LinkedHashMap<*, *>) : this(5, context, watchdog, categories)

    /**
     * Each branch casts its untyped captures to the types its kind was built with. A capture of
     * the wrong type is not caught at construction; it throws ClassCastException at that cast when
     * invoke runs.
     */
    @Suppress("UNCHECKED_CAST", "USELESS_CAST")
    override fun invoke(value: Any?): Any? {
        // The branch's value is the callback's result. Kinds 0, 3, 4, 11, 23, 25 and 26 and the
        // final branch return a value, and every other kind returns Unit.
        return when (kind) {
            0 -> {
                // Registers a child SaveableStateRegistry under a key in the holder and returns
                // DisposeAction kind 0 built from the same holder, key and registry, so the
                // returned object refers to exactly the entry added here.
                val holder = captured1 as SaveableStateHolder
                val key = captured2 as Any
                val registry = captured3 as SaveableStateRegistry
                // The cast only changes the static type, so the contains check and the insert both
                // act on the map the holder itself keeps.
                val registries = holder.entries as MutableScatterMap<Any, SaveableStateRegistry>
                // A duplicate key throws before the saved states or the registries are modified.
                if (registries.contains(key)) {
                    throw IllegalArgumentException("Key $key was used multiple times ")
                }
                // The key's saved state is dropped before its registry is registered.
                holder.restored.remove(key)
                registries[key] = registry
                DisposeAction(0, holder, key, registry)
            }

            1 -> {
                val menu = captured1 as TextContextMenuData
                val context = captured2 as Context?
                val callback = captured3 as TextContextMenuSession
                val builder = value as ContextMenuScope
                // Fills the ContextMenuScope passed as the argument from the menu data's
                // components. Plain items and separators always appear, while text classification
                // items depend on the API level and the context.
                val entries = menu.components

                // Components are walked by index in list order, so the built menu keeps their
                // order. A component of any other type matches no branch and adds nothing.
                for (index in 0 until entries.size) {
                    when (val entry = entries[index]) {
                        is TextContextMenuItem -> {
                            val rowContent = TextMenuLabel(0, entry)
                            // An icon is added only when the leading icon is non-zero.
                            val icon = if (entry.leadingIcon == 0) null else composableLambdaInstance(
                                -1930700965, true, TextMenuIcon(0, entry)
                            )
                            // A click on a plain item runs TextMenuClick kind 3, which receives
                            // both the item and the captured session.
                            builder.addItem(rowContent, icon, TextMenuClick(3, entry, callback))
                        }

                        is TextContextMenuTextClassificationItem -> {
                            // Classification entries need API 28 and a non-null context. Below API
                            // 28, or with a null context, they are skipped without error, so the
                            // menu then holds only plain items and separators.
                            if (Build.VERSION.SDK_INT >= 28 && context != null) {
                                val actionIndex = entry.index
                                val classification = entry.textClassification
                                // A negative index stands for the classification itself rather
                                // than one of its actions. The row then uses the classification's
                                // own label and icon, and its click runs TextMenuClick kind 5 with
                                // the context.
                                if (actionIndex < 0) {
                                    val rowContent = TextMenuLabel(1, classification)
                                    val icon = classification.icon
                                    val composable = if (icon == null) null else composableLambdaInstance(
                                        -1123224187, true, TextMenuIcon(1, icon)
                                    )
                                    builder.addItem(rowContent, composable, TextMenuClick(5, context, classification))
                                } else {
                                    // A non-negative index picks that RemoteAction from the
                                    // classification's action list. An index at or past the list's
                                    // size throws IndexOutOfBoundsException.
                                    val action: RemoteAction = classification.actions[actionIndex]
                                    val isFirst = actionIndex == 0

                                    val rowContent = TextMenuLabel(2, action)
                                    // The first action always gets an icon, and later actions get
                                    // one only when shouldShowIcon is true. For example, index 0
                                    // with shouldShowIcon false still shows its icon, while index
                                    // 2 with false shows none.
                                    val icon = if (!isFirst && !action.shouldShowIcon()) null else composableLambdaInstance(
                                        -1261173016, true, TextMenuIcon(2, action)
                                    )
                                    builder.addItem(
                                        rowContent,
                                        icon,
                                        TextMenuClick(9, action, null)
                                    )
                                }
                            }
                        }

                        is TextContextMenuSeparator -> builder.separator()
                    }
                }
                Unit
            }

            2 -> {
                val client = captured1 as RayApiClient
                val account = captured2 as RayAccountStateOwner
                val state = captured3 as MutableState<*>
                // The profile id arrives as the argument. It goes, together with the captured
                // client, account and state, into RefreshAction index 0, which withAccountIf
                // receives along with the account.
                val profileId = value as String
                client.withAccountIf(account, RefreshAction(client, profileId, account, state, 0))
                Unit
            }

            3 -> {
                val account = captured1 as RayAccountStateOwner
                val syncer = captured2 as AccountStateSyncer
                val session = value as RayActivationSession
                // Runs the captured two-argument callback with the session and the account only
                // when the stored owner, epoch and marker all match the current account and
                // session. In every other case the result is null.
                val owner = syncer.prefs.getString("account.owner.v2", null)
                val prefs = syncer.prefs

                val epoch = prefs.getString("account.epoch.v2", null)
                val storedMarker = prefs.getString("account.marker", null)
                // The expected marker is hashToHex of the session's license key. A session with a
                // different license key therefore fails the check even when the owner and epoch
                // match.
                val marker = IconRenderer.hashToHex(session.licenseKey)
                // All four conditions must hold. A missing preference reads as null and matches
                // only a null account field, and an invalid account fails regardless of what is
                // stored.
                return if (account.isValid() && owner == account.owner && epoch == account.epoch && storedMarker == marker) {
                    (captured3 as (Any?, Any?) -> Any?).invoke(session, account)
                } else {
                    null
                }
            }

            4 -> {
                val client = captured1 as RayApiClient
                val account = captured2 as RayActivationSession
                val localSources = captured3 as List<*>
                // The remote source list is the argument. It is merged with the sources stored for
                // this email address and license key and with the captured local list.
                val remote = value as List<*>
                val source = client.store
                val emailAddress = account.emailAddress
                val licenseKey = account.licenseKey
                // The read, the merge and the save all run under the store's monitor. Two merges
                // on the same store therefore cannot interleave between reading the stored session
                // and writing it back.
                val mergedSources = synchronized(source) {
                    val mergedSources =
                        SyncUtils.mergeSources(remote, source.readSession(emailAddress, licenseKey), localSources)
                    source.saveSession(emailAddress, licenseKey, mergedSources, false)
                    mergedSources
                }
                // The merged list that was just saved, not the raw remote list, is passed on, and
                // that call's result is this kind's result.
                return RayApiClient.mergeSources(client, account, mergedSources)
            }

            5 -> {
                val ctx = captured1 as kotlin.coroutines.CoroutineContext
                val watchdog = captured2 as ImportWatchdog
                val map = captured3 as LinkedHashMap<*, *>
                // The Reader argument is consumed by readCatalogue. The cancellation check is
                // built from the captured coroutine context and watchdog, and the captured
                // categories map goes into the third argument.
                readCatalogue(
                    value as Reader,
                    ImportCancellationCheck(ctx, watchdog, 1),
                    a3.g_2(10, map)
                )
                Unit
            }

            6 -> {
                val list = captured1 as List<*>
                val onSettings = captured2 as () -> Any?
                val state = captured3 as MutableState<String?>
                // The argument is an index into the captured list. An out-of-range index throws
                // IndexOutOfBoundsException, and a non-String element throws ClassCastException.
                val item = list[value as Int] as String
                // Choosing "Settings" only calls onSettings and leaves the state unchanged. Any
                // other entry, for example a list entry named "Movies", becomes the state's value.
                if (item == "Settings") {
                    onSettings()
                } else {
                    state.value = item
                }
                Unit
            }

            7 -> {
                // The first capture fills the owner placeholder and the second fills the catalogue
                // placeholder, in the order they appear in the SQL.
                val args = arrayOf(captured1 as String, captured2 as String)
                val check = captured3 as ChannelGroupCheck
                val db = value as SQLiteDatabase
                // Copies each custom position onto the catalogue's rows at stage -1 and run 0.
                // Under SQL rules, a row whose group token has no custom_order entry gets a NULL
                // position, because the subquery returns no row.
                db.execSQL(
                    "UPDATE rows SET position=(SELECT position FROM custom_order WHERE owner=? AND token=rows.group_token) WHERE catalogue=? AND stage=-1 AND run=0",
                    args
                )
                // The check runs once, after the update has been issued on the database passed in.
                check.invoke()
                Unit
            }

            8 -> {
                val owner = captured1 as String
                val store = captured2 as GroupOrderStore
                val checkActive = captured3 as () -> Unit
                val value = value as SQLiteDatabase
                // A missing state row reads as not backfilled, because the flag starts false and
                // is set only when the cursor has a first row.
                val backfilled = run {
                    var backfilled = false
                    value.rawQuery(
                        "SELECT backfilled FROM group_order_alias_state WHERE owner=?",
                        arrayOf(owner)
                    ).use { cursor ->
                        if (cursor.moveToFirst()) backfilled = cursor.getInt(0) == 1
                    }
                    backfilled
                }

                // The insert comes after the read. A new owner gets its state row with column
                // defaults, and an existing row is left untouched.
                value.execSQL(
                    "INSERT OR IGNORE INTO group_order_alias_state(owner) VALUES(?)",
                    arrayOf(owner)
                )
                if (!backfilled) {
                    // Scans the rows of this owner's catalogues in state 1 or 2 that sit at the
                    // catalogue's current stage and run 0. The payload column is filled only when
                    // its length is at most 262144; a longer payload reaches readLabel as NULL.
                    value.rawQuery(
                        "SELECT r.catalogue,r.token,CASE WHEN length(r.payload)<=262144 THEN r.payload ELSE NULL END FROM catalogues c JOIN rows r ON r.catalogue=c.id AND r.stage=c.stage AND r.run=0 WHERE c.order_owner=? AND c.state IN (1,2)",
                        arrayOf(owner)
                    ).use { cursor ->
                        while (cursor.moveToNext()) {
                            // checkActive runs before each scanned row, so whatever it checks is
                            // checked throughout a long backfill.
                            checkActive()
                            val catalogue = cursor.getString(0)
                            val token = cursor.getString(1)
                            val key = GroupOrderStore.catalogueKey(catalogue, token)
                            val label = store.readLabel(
                                cursor,
                                "rows",
                                "catalogue=? AND token=?",
                                arrayOf(catalogue, token),
                                checkActive
                            )
                            // Each row's label is decrypted with the key built from its catalogue
                            // and token, then stored as an alias for the owner.
                            GroupOrderStore.insertAlias(value, owner, store.decryptLabel(key, label))
                        }
                    }

                    // The flag is set only after the whole scan. If checkActive or a query throws
                    // mid-scan, backfilled stays 0 and the scan runs again on the next call.
                    value.execSQL(
                        "UPDATE group_order_alias_state SET backfilled=1 WHERE owner=?",
                        arrayOf(owner)
                    )
                }

                // As with backfilled, a missing row reads as clean. A stored value of 0 is clean,
                // and any other value marks the orders as needing a rebuild.
                val dirty = run {
                    var dirty = false
                    value.rawQuery(
                        "SELECT dirty FROM group_order_alias_state WHERE owner=?",
                        arrayOf(owner)
                    ).use { cursor -> if (cursor.moveToFirst()) dirty = cursor.getInt(0) != 0 }
                    dirty
                }

                if (dirty) {
                    var changed = false
                    // Each of the three order tables is rebuilt the same way, using order_merge as
                    // a scratch table.
                    for (table in listOf("custom_order", "local_moves", "remote_orders")) {
                        checkActive()
                        // The scratch rows are cleared at the start of each table, so rows built
                        // for the previous table do not leak into this one.
                        value.delete("order_merge", "owner=?", arrayOf(owner))
                        // Aliased tokens collapse onto their canonical token at the smallest
                        // position among them. For example, with A and B both aliased to C, A at 3
                        // and B at 5 give one row, C at 3.
                        value.execSQL(
                            "INSERT INTO order_merge SELECT o.owner,a.canonical,MIN(o.position) FROM $table o JOIN group_order_aliases a ON a.owner=o.owner AND a.token=o.token WHERE o.owner=? GROUP BY a.canonical",
                            arrayOf(owner)
                        )
                        // Tokens with no alias keep their own position. For example, D at 7 stays
                        // D at 7. INSERT OR IGNORE skips any row that conflicts with one already
                        // placed in order_merge.
                        value.execSQL(
                            "INSERT OR IGNORE INTO order_merge SELECT o.owner,o.token,o.position FROM $table o LEFT JOIN group_order_aliases a ON a.owner=o.owner AND a.token=o.token WHERE o.owner=? AND a.token IS NULL",
                            arrayOf(owner)
                        )
                        // Checks set difference in both directions: first for table rows missing
                        // from the merge, then for merge rows missing from the table. The second
                        // query runs only when the first finds nothing, and either result means
                        // the table differs.
                        val differsUngrouped = value.rawQuery(
                            "SELECT 1 FROM (SELECT token,position FROM $table WHERE owner=? EXCEPT SELECT token,position FROM order_merge WHERE owner=?) LIMIT 1",
                            arrayOf(owner, owner)
                        ).use { it.moveToFirst() }

                        val differsGrouped = differsUngrouped || value.rawQuery(
                            "SELECT 1 FROM (SELECT token,position FROM order_merge WHERE owner=? EXCEPT SELECT token,position FROM $table WHERE owner=?) LIMIT 1",
                            arrayOf(owner, owner)
                        ).use { it.moveToFirst() }

                        if (differsGrouped) {
                            // A differing table is replaced wholesale by the merge rows. In the
                            // earlier example, rows A 3, B 5 and D 7 become C 3 and D 7.
                            value.delete(table, "owner=?", arrayOf(owner))
                            value.execSQL(
                                "INSERT INTO $table SELECT owner,token,position FROM order_merge WHERE owner=?",
                                arrayOf(owner)
                            )
                            changed = true
                        }
                    }

                    // The scratch rows are cleared once more after the last table, so no rows for
                    // this owner remain in order_merge.
                    value.delete("order_merge", "owner=?", arrayOf(owner))
                    // last is the highest rowid handled so far. Each page asks only for rowids
                    // above it.
                    var last = 0L
                    while (true) {
                        checkActive()
                        // Finds rows whose group token is an alias rather than its canonical
                        // token, 256 at a time in rowid order. Rewritten rows no longer match the
                        // filter, and last also moves past them.
                        val updates = value.rawQuery(
                            "SELECT r.rowid,a.canonical FROM rows r CROSS JOIN catalogues c ON c.id=r.catalogue CROSS JOIN group_order_aliases a ON a.owner=c.order_owner AND a.token=r.group_token WHERE c.order_owner=? AND r.rowid>? AND r.group_token<>a.canonical ORDER BY r.rowid LIMIT 256",
                            arrayOf(owner, last.toString())
                        ).use { cursor ->
                            buildList {
                                while (cursor.moveToNext()) {
                                    add(cursor.getLong(0) to cursor.getString(1))
                                }
                            }
                        }

                        // An empty page ends the loop. For example, 600 mismatched rows take pages
                        // of 256, 256 and 88, followed by one empty page.
                        if (updates.isEmpty()) {
                            break
                        }
                        for ((rowId, canonical) in updates) {
                            checkActive()
                            value.execSQL(
                                "UPDATE rows SET group_token=? WHERE rowid=?",
                                arrayOf(canonical, rowId)
                            )
                        }
                        last = updates.last().first
                        changed = true
                    }

                    // Only table rewrites or token updates set changed, so the alias backfill
                    // alone never bumps the counter. A change increments the "order" metadata
                    // value and drops this owner's remote order state.
                    if (changed) {
                        value.execSQL(
                            "UPDATE metadata SET value=value+1 WHERE name=?",
                            arrayOf("order")
                        )
                        value.delete("remote_order_state", "owner=?", arrayOf(owner))
                    }
                    // dirty is cleared only after reconciliation finishes. If anything before this
                    // throws, the flag stays set and the whole pass repeats on the next call.
                    value.execSQL(
                        "UPDATE group_order_alias_state SET dirty=0 WHERE owner=?",
                        arrayOf(owner)
                    )
                    checkActive()
                }

                checkActive()
                Unit
            }

            9 -> {
                val scope = captured1 as String
                val source = captured2 as String
                val value = value as SQLiteDatabase
                // delete returns the number of removed rows. Only the category set count decides
                // the metadata bump.
                val deleteCategorySet = value.delete(
                    "category_sets",
                    "scope=? AND source=?",
                    arrayOf(scope, source)
                )
                value.delete(
                    "categories",
                    "scope=? AND source=?",
                    arrayOf(scope, source)
                )
                // The "categories" counter rises only when at least one category set row was
                // removed. Deleting categories alone, with no set rows, leaves it unchanged.
                if (deleteCategorySet > 0) {
                    value.execSQL(
                        "UPDATE metadata SET value=value+1 WHERE name=?",
                        arrayOf("categories")
                    )
                }
                Unit
            }

            10 -> {
                val channels = captured1 as String?
                val store = captured2 as ChannelControlStore
                val revision = captured3 as String?
                val value = value as SharedPreferences.Editor
                // A null value removes the key instead of storing null. The same rule holds for
                // the revision on the next lines.
                if (channels == null) value.remove(store.channelsKey) else value.putString(store.channelsKey, channels)
                val revisionKey = store.revisionKey
                if (revision == null) value.remove(revisionKey) else value.putString(revisionKey, revision)
                // The store's cached snapshot is dropped in the same callback that stages the new
                // channels and revision.
                store.cachedSnapshot = null
                Unit
            }

            11 -> {
                val mode = captured1 as EpgInfo
                val store = captured2 as ChannelControlStore
                val pin = captured3 as String
                // The argument is the active check, which is handed to both the runner and the
                // verify action.
                val checkActive = value as () -> Any?
                // PIN work may block, so it is refused on the main thread.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    throw IllegalStateException("PIN operations must run on a worker thread.")
                }
                // In Create mode the runner yields a Boolean, which is wrapped in
                // RayPinVerification. Every other mode expects the runner to return a
                // RayPinVerification directly. The two PinVerifyAction calls differ in argument
                // order, so they go to different constructors.
                val value = if (mode == EpgInfo.Create) RayPinVerification(
                    ExclusiveRunner.run(checkActive, PinVerifyAction(pin, store, checkActive)) as Boolean
                ) else ExclusiveRunner.run(checkActive, PinVerifyAction(store, pin, checkActive)) as RayPinVerification
                value
            }

            12 -> {
                val counter = captured1 as MutableLongState
                val key = captured2
                val selection = captured3 as MutableState<Any?>
                val target = value as ChannelSelection
                // The counter is raised before the selection is built, so each call carries a new
                // stamp even when the same target is chosen twice. For example, counter 4 becomes
                // 5, and the selection holds the key, 5 and the target.
                counter.longValue = counter.longValue + 1L
                selection.value = SelectionState(key as Any, counter.longValue, target)
                Unit
            }

            13 -> {
                val context = captured1 as Context
                val item = captured2 as MediaItem
                val switcher = captured3 as TrackSwitcher?
                val id = value as String
                // Only the id "generated" lifts the suppression for this item. Any other id
                // suppresses its content.
                if (id == "generated") {
                    ContentLanguageStore(context).unsuppress(item.id)
                } else {
                    ContentLanguageStore(context).suppressContent(item.id)
                }
                // The language store is updated even when there is no switcher. The track changes
                // only when a switcher was captured.
                switcher?.selectTrack(id)
                Unit
            }

            14 -> {
                val items = captured1 as ArrayList<*>
                val selectedIds = captured2 as Set<*>
                val onItemClick = captured3 as (Any?) -> Any?
                val value = value as LazyListScope
                val selector = HeaderContent2(17)
                val size = items.size
                // The arguments follow LazyListScope.items order: the count taken from the list's
                // size, the key function, the content type function, and the row content built
                // from the items, the selected ids and the click callback.
                value.items(
                    size, SelectorLambda(14, selector, items) as (Int) -> Any,
                    ListIndexAccessor(3, items),
                    composableLambdaInstance(
                        802480018, true,
                        SubtitleRowContent(
                            items,
                            selectedIds,
                            onItemClick,
                            0
                        )
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
                Unit
            }

            15 -> {
                val state = captured1 as MutableState<*>
                val item = captured2 as MediaItem
                val session = captured3 as FocusRequester
                val value = value as LazyListScope
                // take returns a new list of at most four keys in the map's iteration order. Later
                // changes to the map show up only when this builder runs again.
                val items = (state.value as Map<*, *>).keys.take(4)
                val selector = HeaderContent2(21)
                val size = items.size
                value.items(
                    size,
                    SelectorLambda(
                        18,
                        selector,
                        items
                    ) as (Int) -> Any,
                    IndexedListFunction(24, items, false),
                    composableLambdaInstance(
                        802480018, true,
                        LazyItemContent(items, item, session, state, 0)
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
                Unit
            }

            16 -> {
                val target = captured1 as SubtitleMode
                val filters = captured2 as MutableState<Any?>
                val clearer = captured3 as MutableState<Any?>
                val language = value as TvLanguage

                // Only SubtitleMode.Subtitles sets the subtitle language, and every other mode
                // sets the dubbing language. In both cases the rest of the filters are copied
                // unchanged.
                filters.value = if (target == SubtitleMode.Subtitles) {
                    (filters.value as CinemaTvFilters).copy(subtitlesLanguage = language)
                } else {
                    (filters.value as CinemaTvFilters).copy(dubbingLanguage = language)
                }
                // The second state is set to null after the filter change, for either mode.
                clearer.value = null
                Unit
            }

            17 -> {
                val range = captured1 as ClosedRange<*>
                val player = captured2 as ExoPlayer
                val level = captured3 as MutableIntState
                // The stored level is clamped to the captured range, and the speed is clamped
                // again to 5 through 40. For example, with range 1..50, a value of 60 stores 50
                // and sets speed 4.0, while a value of 3 stores 3 and sets speed 0.5.
                val clamped = (value as Int).coerceIn(
                    (range.start as Number).toInt(),
                    (range.endInclusive as Number).toInt()
                )
                level.intValue = clamped
                // The level is kept in tenths of the playback speed.
                player.setPlaybackSpeed(clamped.coerceIn(5, 40) / 10.0f)
                Unit
            }

            18 -> {
                val list = captured1 as SnapshotStateList<Any?>
                val map = captured2 as Map<*, *>
                val state = captured3 as MutableState<*>
                val id = value as String
                // stopWaitingOnTv runs first. The list then drops every entry that ActionLambda2
                // index 7, built for this id, reports as matching.
                stopWaitingOnTv(map, list, state, id)
                val matches = ActionLambda2(id, 7)
                list.removeAll { matches(it) as Boolean }
                Unit
            }

            19 -> {
                val focus = captured1 as MarkFocusAdapter
                val items = captured2 as Collection<*>
                val text = captured3 as String
                // Only gaining focus acts, and losing focus does nothing. With items present the
                // text is passed, and with an empty collection null is passed.
                if ((value as FocusState).isFocused) {
                    focus.invoke(if (!items.isEmpty()) text else null)
                }
                Unit
            }

            20 -> {
                val sampleRate = captured1 as Long?
                val offset = captured2 as Ref.ObjectRef<Any?>
                val writer = captured3 as WavAudioWriter
                val value = value as Long
                val adjusted = adjustAudioTimestamp(value, sampleRate)
                // The offset records how far the timestamp was moved. For example, 1000 adjusted
                // to 1200 stores 200, and the writer's start becomes 1200.
                offset.element = adjusted - value
                writer.updateStart(adjusted)
                Unit
            }

            21 -> {
                val offset = captured1 as Ref.LongRef
                val sampleRate = captured2 as Long?
                val tracker = captured3 as Ref.ObjectRef<Any?>
                val value = value as Long
                // Stores the same adjustment offset as kind 20, here in a LongRef.
                offset.element = adjustAudioTimestamp(value, sampleRate) - value
                // The tracker starts from sampleRate when one was captured, and otherwise from the
                // raw timestamp. For example, a null sampleRate and a value of 5000 start it at
                // 5000.
                val start: Long = sampleRate ?: value
                tracker.element = TimestampTracker(start)
                Unit
            }

            22 -> {
                val server = captured1 as PairingServer
                val callback = captured2 as (Any?) -> Any?
                val state = captured3 as MutableState<*>
                val value = value as LazyListScope
                val devices = server.devices
                val selector = LambdaDispatcher2(28)
                val size = devices.size
                // One list row per paired device, with keys and content types drawn from the
                // device list and row content built from the server, the callback and the state.
                value.items(
                    size, SelectorLambda(
                        26, selector,
                        devices
                    ) as (Int) -> Any, IndexedListFunction(27, devices, false),
                    composableLambdaInstance(
                        802480018, true,
                        LazyItemContent(
                            devices, server,
                            callback, state, 1
                        )
                    ) as @Composable LazyItemScope.(Int) -> Unit
                )
                // The extra item appears only when no devices are listed and the server reports a
                // non-blank current request id.
                if (server.devices.isEmpty() && !server.currentRequestId().isBlank()) {
                    value.item { ComposeKeys.keyOne.invoke(this, currentComposer, 0) }
                }
                Unit
            }

            23 -> {
                val lifecycle = captured1 as Lifecycle
                val panelState = captured2 as PanelState
                val level = captured3 as MutableIntState
                val lifecycleEventObserver = c.g_2(1, panelState, level)
                // The observer is registered right away. The same lifecycle and observer go into
                // DisposableAction index 4, so the returned object refers to exactly the observer
                // added here.
                lifecycle.addObserver(lifecycleEventObserver)
                DisposableAction(4, lifecycle, lifecycleEventObserver)
            }

            24 -> {
                val repository = captured1 as PartsRepository
                val ticket = captured2 as SourceCreationTicket
                val ack = captured3 as SourceCreationAck
                val value = value as SQLiteDatabase
                val loaded = repository.loadRecord(value, ticket)
                val plan = loaded.component1()
                val record = loaded.component2()
                // The acknowledgement is accepted only for a dispatched record whose route type
                // matches, with a valid source id and non-negative imported, discovered and
                // revision values.
                if (!(record.dispatched && ack.type == record.route.getType() && SyncUtils.isValidSourceId(ack.id) && ack.imported >= 0 && ack.discovered >= 0 && ack.revision >= 0L)
                ) {
                    repository.throwInvalidAck()
                }
                val existing = record.acknowledgement
                // Re-sending an equal acknowledgement passes and simply saves again. A different
                // acknowledgement on a record that already holds one goes to throwAckConflict.
                if (existing != null && existing != ack) repository.throwAckConflict()
                // Only the attempt whose request id matches the record's gets the acknowledgement,
                // and every other attempt is copied unchanged.
                repository.saveRecord(
                    value,
                    plan.copy(
                        attempts = plan.attempts.map {
                            if (it.requestId == record.requestId) it.copy(
                                acknowledgement = ack
                            ) else it
                        }), false
                )
                Unit
            }

            25 -> {
                val repository = captured1 as PartsRepository
                val owner = captured2 as String
                val wrapper = captured3 as String
                val value = value as SQLiteDatabase
                // Finds the creation plan for this owner and wrapper or creates one, after the key
                // check. The plan is returned either way.
                repository.validateKey(owner, wrapper)
                var plan = repository.findRecord(value, owner, wrapper)
                if (plan != null) {
                    // An existing plan that was cancelled goes to fail with ErrorReason.Cancelled
                    // instead of being reused.
                    if (plan.cancelled) repository.fail(ErrorReason.Cancelled)
                } else {
                    val exists = value.rawQuery(
                        "SELECT 1 FROM parts WHERE owner=? AND wrapper=? LIMIT 1",
                        arrayOf(owner, wrapper)
                    ).use { it.moveToFirst() }

                    // With no plan but existing parts rows for the pair, throwInvalidAck is called
                    // rather than starting a new plan.
                    if (exists) repository.throwInvalidAck()
                    // A new plan gets a random UUID string as its third field and an empty attempt
                    // list, and it is saved with the flag true.
                    plan = RaySourceCreationPlan(
                        owner,
                        wrapper,
                        UUID.randomUUID().toString(),
                        false,
                        emptyList()
                    )
                    repository.saveRecord(value, plan, true)
                }
                plan
            }

            26 -> {
                val store = captured1 as SourceDeletionStore
                val plan = captured2 as SourceDeletionPlan
                val after = captured3 as String?
                val value = value as SQLiteDatabase
                // The plan is verified before any targets are read.
                store.verifyPlan(value, plan)
                // Returns at most 200 targets in target order, each greater than after. Passing
                // the last target of one page as after fetches the following page.
                val targets = value.rawQuery(
                    "SELECT target,expected,request,state,ack,signature FROM targets WHERE owner=? AND wrapper=? AND target>? ORDER BY target LIMIT 200",
                    arrayOf(plan.owner, plan.wrapper, after ?: "")
                ).use { cursor ->
                    buildList {
                        while (cursor.moveToNext()) {
                            add(store.readTarget(plan, cursor))
                        }
                    }
                }

                targets
            }

            27 -> {
                val onPick = captured1 as () -> Any?
                val selected = captured2 as MutableState<String?>
                val pending = captured3 as MutableState<Any?>
                val text = value as String
                // onPick runs first, then the picked text is stored and the pending state is
                // cleared.
                onPick()
                selected.value = text
                pending.value = null
                Unit
            }

            28 -> {
                val context = captured1 as Context
                val launcher = captured2 as ActivityResultLauncher<Intent>
                val state = captured3 as MutableState<String?>
                // Below API 33 the capture launches regardless of value, clearing an earlier
                // refusal's message. From API 33, a false value shows the message instead.
                if ((value as Boolean) || Build.VERSION.SDK_INT < 33) {
                    state.value = null
                    launcher.launch(
                        (context.getSystemService(
                            "media_projection"
                        ) as MediaProjectionManager).createScreenCaptureIntent(), null
                    )
                } else {
                    state.value = "Notifications are required while Android records the screen."
                }
                Unit
            }

            else -> {
                val code = captured1 as String
                val output = captured2 as StudioTvOutput
                val execution = captured3 as StudioExecution
                val job = value as QueueItem
                // Marks this target done and moves the job's outputs to the new output. code is
                // the target being completed.
                val completed = job.completedTargets + code
                val outputs = job.outputs
                val list = ArrayList<String>()
                // A job's outputs are its targets' codes (as DispatchFunction2 kind 0 keeps them).
                for (entry in outputs) {
                    if (entry != code) {
                        list.add(entry)
                    }
                }
                // Every entry equal to code is removed, and then the output's target code is
                // appended at the end.
                val list2 = list + output.targetCode
                // The job's status line is its stage (as the Studio's rows show it) and its
                // progress in percent its attempt.
                job.copy(
                    stage = "Saved ${output.languageLabel} subtitles",
                    attempt = completed.size * 100 / execution.plan.effectiveTargetCodes().size,
                    completedTargets = completed,
                    outputs = list2,
                    error = "",
                    remoteJobId = "",
                    retryable = false,
                    createdAtMs = job.createdAtMs
                )
            }
        }
    }
}
