/*
 * Implements one Function1 that bundles nine separate callbacks and picks which one runs from
 * switchId, with up to seven captured values kept as untyped fields and cast back inside each
 * branch. Branch 0 takes an SQLiteDatabase and merges a server-supplied group order for one owner
 * into the locally stored custom order. Branch 1 inserts one label row through a reused prepared
 * statement. Branches 2, 4 and 6 start camera or player work and return an object for later
 * disposal, branches 3 and 5 react to a picked item or choice, branch 7 builds a navigation
 * transition, and the last branch filters typed date input. Each instance only works if its
 * captured values sit in the slots its branch casts them from.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media2

import android.app.Activity
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteStatement
import android.util.Base64
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.collection.MutableObjectFloatMap
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.togetherWith
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.ui.text.input.TextFieldValue
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import androidx.compose.material3.DateInputValidator
import androidx.compose.material3.internal.CalendarModel
import androidx.compose.material3.internal.DateInputFormat
import androidx.compose.material3.InputIdentifier
import androidx.navigation.NavBackStackEntry
import androidx.navigation.compose.ComposeNavigator
import app.dispatch2.DisposeAction
import com.google.mlkit.vision.barcode.BarcodeScanner
import java.lang.ref.WeakReference
import java.security.MessageDigest
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref

/**
 * Stores every captured value as Any? so one class can serve all branches; switchId picks the
 * branch, and any value outside 0..7 falls through to the date-input branch.
 */
class OrderStoreLambda(
    val captured0: Any?, val captured1: Any?, val captured2: Any?,
    val captured3: Any?, val captured4: Any?, val captured5: Any?, val captured6: Any?,
    val switchId: Int
) : Function1<Any?, Any?> {

    /**
     * Builds a branch-0 instance. The parameter order differs from the slot order: rows goes into
     * captured3 and owner into captured4, which matches the casts in invoke.
     */
    constructor(
        version: Long?, store: CategoryDatabase, removedTokens: List<*>, owner: String,
        isCancelled: CancellationCheck, rows: List<*>, orderSource: OrderListSource
    ) : this(version, store, removedTokens, rows, owner, isCancelled, orderSource, 0)

    /**
     * Builds a branch-1 instance; owner and statement are swapped on the way in, so the statement
     * lands in captured3 and owner in captured4.
     */
    constructor(
        checkCancelled: () -> Any?, store: CategoryDatabase, db: SQLiteDatabase, owner: String,
        statement: SQLiteStatement, sourceId: String, rowCounter: Ref.LongRef
    ) : this(checkCancelled, store, db, statement, owner, sourceId, rowCounter, 1)

    /**
     * p is the per-call argument, and each branch casts it to its own expected type, so a wrong
     * argument type throws ClassCastException.
     */
    override operator fun invoke(p: Any?): Any? {
        when (switchId) {
            0 -> {
                val version = captured0 as Long
                val store = captured1 as CategoryDatabase
                val removedTokens = captured2 as List<*>
                val rows = captured3 as List<OrderItem>
                val owner = captured4 as String
                val isCancelled = captured5 as CancellationCheck
                val orderSource = captured6 as OrderListSource

                val db = p as SQLiteDatabase

                // Assumes the metadata row named order exists. Its value is the order version,
                // which is incremented whenever the custom order is rewritten below.
                val currentVersion = db.rawQuery("SELECT value FROM metadata WHERE name='order'", null).use { c ->
                    c.moveToFirst()
                    c.getLong(0)
                }
                // Rejects stale input: if the order changed after the caller captured version, the
                // function throws before it writes anything.
                if (currentVersion != version) {
                    throw VersionMismatchException()
                }

                store.applyRemovedTokens(owner, removedTokens, isCancelled)

                // Maps each returned token to its 1-based index, so [a, b] gives a→1 and b→2,
                // which matches the scale of the server pos values in rows.
                val serverPositions = CategoryDatabase.loadAliasedTokens(db, owner, removedTokens as List<String>, {}) // R8's no-op dispatcher (CommonFunction kind 8, in no file)
                    .withIndex()
                    .associate { it.value to it.index + 1L }

                // Records whether the owner already has a local order. Without one, a server pos
                // that equals the token's alias-list index counts as expected.
                val hadLocalOrder = db.rawQuery(
                    "SELECT 1 FROM disk_order_owners WHERE owner=?", arrayOf(owner)
                ).use { c -> c.moveToFirst() }

                // The fingerprint is cached per owner as long as the same row list is passed in.
                val cached = store.fingerprintCache?.takeIf { it.owner == owner && it.rows.get() === rows }
                val localFp: String
                if (cached != null) {
                    localFp = cached.fingerprint
                } else {
                    // Hashes each group row that has a non-null name as its group key, then its
                    // pos as decimal text, then a zero byte. Only group rows affect the result,
                    // and isCancelled is checked once per row.
                    val digest = MessageDigest.getInstance("SHA-256")
                    for (r in rows) {
                        isCancelled()
                        if (r.type == "group") {
                            val rawName = r.name
                            if (rawName != null) {
                                digest.update(rawName.toGroupKey().toByteArray(Charsets.UTF_8))
                                digest.update(r.pos.toString().toByteArray(Charsets.UTF_8))
                                digest.update(0.toByte())
                            }
                        }
                    }
                    localFp = Base64.encodeToString(digest.digest(), Base64.NO_WRAP)
                    // The cache is matched by identity of the list and holds it weakly, so an
                    // equal but new list is hashed again, and the cache does not keep rows alive.
                    store.fingerprintCache = FingerprintCache(owner, WeakReference(rows), localFp)
                }

                val storedFp = db.rawQuery(
                    "SELECT fingerprint FROM remote_order_state WHERE owner=?", arrayOf(owner)
                ).use { c -> if (c.moveToFirst()) c.getString(0) else null }

                // The merge runs only when this server order differs from the last one applied for
                // the owner. In every other case only order_state is refreshed further down.
                if (storedFp != localFp) {
                    // order_merge serves as scratch space for this owner. Clearing it first means
                    // only rows inserted by this pass get merged.
                    db.delete("order_merge", "owner=?", arrayOf(owner))
                    var hasMove = false
                    var hasStructural = false
                    for (r in rows) {
                        isCancelled()
                        if (r.type != "group") continue
                        val rawName = r.name
                        if (rawName == null) continue
                        val token = rawName.toGroupKey()
                        val serverPos = r.pos

                        // A server pos of 0 removes the token from both the custom order and the
                        // pending local moves. Deleting a custom_order row marks the order as
                        // structurally changed.
                        if (serverPos == 0) {
                            if (db.delete("custom_order", "owner=? AND token=?", arrayOf(owner, token)) > 0 || hasStructural) {
                                hasStructural = true
                            }
                            db.delete("local_moves", "owner=? AND token=?", arrayOf(owner, token))
                            continue
                        }

                        // A local move counts as confirmed when its 0-based stored position plus
                        // one equals the server's pos. For example, a local position of 4 matches
                        // a server pos of 5.
                        val hasLocalMove = db.rawQuery(
                            "SELECT position FROM local_moves WHERE owner=? AND token=?", arrayOf(owner, token)
                        ).use { c -> c.moveToFirst() && c.getLong(0) + 1 == serverPos.toLong() }

                        // expectPos means the server placement agrees with what this device
                        // already knows, so the token needs no merge entry.
                        val expectPos = if (hasLocalMove) true
                        else !hadLocalOrder && serverPositions[token] == serverPos.toLong()

                        val previousServer = db.rawQuery(
                            "SELECT position FROM remote_orders WHERE owner=? AND token=?", arrayOf(owner, token)
                        ).use { c -> if (c.moveToFirst()) c.getLong(0) else null }

                        // Only unexpected placements are merged. If the server position also
                        // differs from the one remembered last time, the local move is dropped and
                        // hasMove forces a rewrite.
                        if (!expectPos) {
                            if (previousServer != serverPos.toLong()) {
                                db.delete("local_moves", "owner=? AND token=?", arrayOf(owner, token))
                                hasMove = true
                            }

                            // Offset by 2^32 so server-placed tokens sort ahead of existing custom positions.
                            db.execSQL(
                                "INSERT OR REPLACE INTO order_merge VALUES(?,?,?)",
                                arrayOf(owner, token, serverPos.toLong() - 4294967296L)
                            )
                        }
                    }

                    // A rewrite happens only when some server position actually moved and merge
                    // rows exist to apply.
                    val needsWrite = if (hasMove) db.rawQuery(
                        "SELECT 1 FROM order_merge WHERE owner=? LIMIT 1", arrayOf(owner)
                    ).use { it.moveToFirst() } else false

                    if (needsWrite) {
                        // INSERT OR IGNORE keeps the server-derived row when a token also has a
                        // custom position, so the server placement wins. Custom positions written
                        // by this code start at 0, so they sort after the offset server entries.
                        db.execSQL(
                            "INSERT OR IGNORE INTO order_merge SELECT owner,token,position FROM custom_order WHERE owner=?",
                            arrayOf(owner)
                        )
                        db.delete("custom_order", "owner=?", arrayOf(owner))

                        // Renumbers the merged tokens densely from 0 in position order, with ties
                        // broken by token. For example, merge positions -4294967295, 0 and 3
                        // become 0, 1 and 2.
                        db.rawQuery(
                            "SELECT token FROM order_merge WHERE owner=? ORDER BY position,token", arrayOf(owner)
                        ).use { c ->
                            val stmt = db.compileStatement("INSERT INTO custom_order VALUES(?,?,?)")
                            stmt.use {
                                var n = 0L
                                while (c.moveToNext()) {
                                    isCancelled()
                                    stmt.bindString(1, owner)
                                    stmt.bindString(2, c.getString(0))
                                    stmt.bindLong(3, n++)
                                    stmt.executeInsert()
                                }
                            }
                        }
                        // Incrementing the version makes any caller still holding the old version
                        // fail the check at the top.
                        db.execSQL("UPDATE metadata SET value=value+1 WHERE name=?", arrayOf("order"))
                    }

                    // A structural deletion without a rewrite still bumps the version once. After
                    // a rewrite the version is not bumped a second time.
                    if (hasStructural && !needsWrite) {
                        db.execSQL("UPDATE metadata SET value=value+1 WHERE name=?", arrayOf("order"))
                    }

                    db.delete("order_merge", "owner=?", arrayOf(owner))

                    // Replaces the remembered server positions with this batch, which is what
                    // previousServer is compared against on the next run.
                    db.delete("remote_orders", "owner=?", arrayOf(owner))
                    for (r in rows) {
                        isCancelled()
                        if (r.type == "group") {
                            val rawName = r.name
                            if (rawName == null) continue
                            db.execSQL(
                                "INSERT OR REPLACE INTO remote_orders VALUES(?,?,?)",
                                arrayOf(owner, rawName.toGroupKey(), r.pos)
                            )
                        }
                    }
                    // Storing the fingerprint lets an identical batch skip the whole merge next
                    // time.
                    db.execSQL(
                        "INSERT OR REPLACE INTO remote_order_state VALUES(?,?)", arrayOf(owner, localFp)
                    )
                }
                isCancelled()
                // Runs on every call, whether or not a merge happened. It records a fingerprint of
                // the current local order taken from orderSource.
                db.execSQL(
                    "INSERT OR REPLACE INTO order_state VALUES(?,?)",
                    arrayOf(owner, store.fingerprint(orderSource() as List<String>))
                )
                isCancelled()
                return Unit
            }
            1 -> {
                val checkCancelled = captured0 as () -> Any?
                val store = captured1 as CategoryDatabase
                val db = captured2 as SQLiteDatabase
                val statement = captured3 as SQLiteStatement
                val owner = captured4 as String
                val sourceId = captured5 as String
                val rowCounter = captured6 as Ref.LongRef
                val label = p as String

                checkCancelled()
                // Blank labels are skipped and do not use up a row number.
                if (!label.isBlank()) {
                    val labelHash = hashKey("label:" + label)
                    CategoryDatabase.insertAlias(db, owner, label)
                    val token = label.toGroupKey()
                    // position stays null when the label has no custom order entry, and it is then
                    // written as SQL NULL in column 6.
                    val position = db.rawQuery(
                        "SELECT position FROM custom_order WHERE owner=? AND token=?", arrayOf(owner, token)
                    ).use { c -> if (c.moveToFirst()) c.getLong(0) else null }
                    // The same statement is reused for every label, so earlier bindings are
                    // cleared before the new ones are bound.
                    statement.clearBindings()
                    statement.bindString(1, sourceId)
                    // Post-increment gives the first label the counter's starting value, and later
                    // calls that share rowCounter continue the sequence.
                    statement.bindLong(2, rowCounter.element++)
                    statement.bindString(3, labelHash)
                    statement.bindString(4, token)
                    // The label text is stored only in encrypted form, under a key built from
                    // sourceId and the label hash.
                    statement.bindBlob(5, store.encrypt(CategoryDatabase.catalogueKey(sourceId, labelHash), label))
                    if (position != null) {
                        statement.bindLong(6, position)
                    } else {
                        statement.bindNull(6)
                    }
                    statement.executeInsert()
                }
                return Unit
            }
            2 -> {
                val context = captured0 as Context
                val lifecycleOwner = captured1 as LifecycleOwner
                val previewView = captured2 as PreviewView
                val bound = captured3 as AtomicBoolean
                val session = captured4 as BarcodeScanner
                val onCameraResult = captured5 as (Any?) -> Any?
                val cameraState = captured6 as MutableState<Any?>

                val scope = p as DisposableEffectScope
                // Camera binding waits for the provider future, and its completion task runs on
                // the main thread executor.
                val providerFuture = ProcessCameraProvider.getInstance(context)
                providerFuture.addListener(
                    CameraStartTask(
                        scope, providerFuture, context, lifecycleOwner, previewView,
                        bound, session, onCameraResult, cameraState
                    ),
                    ContextCompat.getMainExecutor(context)
                )
                // The returned disposal result receives the scanner and the provider future when
                // the effect is disposed.
                return DisposableAction(0, session, providerFuture)
            }
            3 -> {
                val host = captured0 as SceneHost
                val primaryState = captured1 as MutableState<Any?>
                val secondaryState = captured2 as MutableState<Any?>
                val tertiaryState = captured3 as MutableState<Any?>
                val extraState = captured4 as MutableState<Any?>
                val index = captured5 as State<SceneIndex>
                val selectedItems = captured6 as MutableState<List<SceneItem>>
                val item = p as SceneItem

                SceneActions.select(host, primaryState, secondaryState, tertiaryState, extraState, item.payload)
                // The item becomes the sole selection only when its key is missing from the index.
                // Otherwise the existing selection is left unchanged.
                if (!index.value.byKey.containsKey(item.key)) {
                    selectedItems.value = listOf(item)
                }
                return Unit
            }
            4 -> {
                val player = captured0 as ExoPlayer
                val onPlayer = captured1 as (ExoPlayer) -> Any?
                val onInfo = captured2 as (PlayerInfo) -> Any?
                val playerState = captured3 as MutableState<Any?>
                val title = captured4 as String
                val activity = captured5 as Activity
                val screenState = captured6 as PlayerScreenState

                // The listener is attached before onPlayer runs, and the current info is reported
                // once right away when it is available.
                val listener = PlayerStateListener(player, onInfo, playerState)
                player.addListener(listener)
                onPlayer(player)
                val info = PlayerTracks.currentInfo(player)
                if (info != null) {
                    onInfo(info)
                }
                // The disposal result carries the listener and callbacks so they can be undone
                // when the effect leaves.
                return PlayerDisposeResult(title, player, listener, onPlayer, activity, screenState)
            }
            5 -> {
                val dialogVisible = captured0 as MutableState<Boolean>
                val hostState = captured1 as HostState
                val controller = captured2 as ChoiceController
                val primaryState = captured3 as MutableState<Any?>
                val secondaryState = captured4 as MutableState<Any?>
                val tertiaryState = captured5 as MutableState<Any?>
                val extraState = captured6 as MutableState<Any?>
                val choice = p as Choice

                // The dialog is hidden before the choice is applied.
                dialogVisible.value = false
                ChoiceActions.apply(
                    hostState, choice, controller, primaryState, secondaryState, tertiaryState, extraState
                )
                return Unit
            }
            6 -> {
                val player = captured0 as ExoPlayer
                val primaryState = captured1 as MutableState<Boolean>
                val secondaryState = captured2 as MutableState<Boolean>
                val tertiaryState = captured3 as MutableState<((Any?) -> Unit)?>
                val settings = captured4 as PlaybackInfo
                val extraState = captured5 as MutableState<(() -> Unit)?>
                val analyticsState = captured6 as MutableState<Any?>

                val listener = PlayerListener(player, primaryState, secondaryState, tertiaryState, settings, extraState)
                player.addListener(listener)
                val analyticsListener = ActionObserver(analyticsState)
                player.addAnalyticsListener(analyticsListener)
                // prepare is called only after both listeners are attached, so they observe
                // preparation from its start.
                player.prepare()
                return DisposeAction(6, player, listener, analyticsListener)
            }
            7 -> {
                val zIndices = captured0 as MutableObjectFloatMap<String>
                val navigator = captured1 as ComposeNavigator
                val enterFor = captured2 as (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition
                val exitFor = captured3 as (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition
                val sizeFor = captured4 as (AnimatedContentTransitionScope<NavBackStackEntry>) -> SizeTransform?
                val visibleEntries = captured5 as State<List<*>>
                val inPredictiveBack = captured6 as State<Boolean>
                val scope = p as AnimatedContentTransitionScope<NavBackStackEntry>

                // Only an entry that is still visible gets a custom transition. Otherwise both
                // enter and exit are None.
                if (visibleEntries.value.contains(scope.initialState)) {
                    val initialId = scope.initialState.id
                    // A target's z-index is derived from the entry it replaces. For example, an
                    // initial value of 2f gives the target 3f going forward and 1f on a pop or
                    // predictive back, and the value stays unchanged when the ids match.
                    var zIndex = zIndices.getOrPut(initialId) { 0f }
                    // Moving forward stacks the new entry above, popping puts it below.
                    if (scope.targetState.id != initialId) {
                        if (!navigator.isPop.value && !inPredictiveBack.value) {
                            zIndex += 1f
                        } else {
                            zIndex -= 1f
                        }
                    }
                    zIndices[scope.targetState.id] = zIndex
                    return ContentTransform(enterFor(scope), exitFor(scope), zIndex, sizeFor(scope))
                }
                return EnterTransition.None togetherWith ExitTransition.None
            }
            else -> {
                val format = captured0 as DateInputFormat
                val errorText = captured1 as MutableState<String>
                val onDateChange = captured2 as (Long?) -> Any?
                val parser = captured3 as CalendarModel
                val locale = captured4 as Locale
                val validator = captured5 as DateInputValidator
                val textState = captured6 as MutableState<TextFieldValue>
                val input = p as TextFieldValue

                val text = input.text
                val pattern = format.patternWithoutDelimiters
                // Input longer than the pattern without delimiters is ignored entirely, so the
                // field keeps its previous text.
                if (text.length <= pattern.length) {
                    // Any non-digit character rejects the edit, and the text state is left as it
                    // was.
                    if (!text.all { it.isDigit() }) {
                        return Unit
                    }
                    textState.value = input
                    val trimmed = text.trim()
                    // Incomplete input clears the error and reports no date. For example, 5 digits
                    // against an 8-character pattern reports null.
                    if (trimmed.isEmpty() || trimmed.length < pattern.length) {
                        errorText.value = ""
                        onDateChange(null)
                        return Unit
                    }
                    val parsed = parser.parse(trimmed, pattern, locale)
                    // The field's InputIdentifier is none of the seven values: read as the single-date field.
                    errorText.value = validator.validate(parsed, InputIdentifier.SingleDateInput, locale)
                    // A date is reported only when validation returns an empty error and parsing
                    // succeeded; in every other case null is reported.
                    onDateChange(if (errorText.value.isEmpty() && parsed != null) parsed.utcTimeMillis else null)
                    return Unit
                }
                return Unit
            }
        }
    }
}
