/*
 * Runs many unrelated callbacks behind a single one-argument function type: each instance stores
 * up to five captured values by position plus a case number, and invoke casts them back and reads
 * arg as that case requires. Cases cover onboarding language choice, batched rewriting of database
 * rows, lazy list content, subtitle seeking and menu closing, focus wiring, registration of stored
 * parts and of transfers, and rebuilt library steps for text input, wheel scrolling, navigation
 * back stacks, the year list and cursor drawing. State is shared only through the captured
 * MutableState and Ref holders, which the calling code also reads and writes. Each constructor's
 * positional order must match the casts of its case.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media2

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.round
import kotlinx.coroutines.launch
import androidx.compose.foundation.gestures.MouseWheelScrollingLogic
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.input.internal.CursorAnimationState
import androidx.compose.foundation.text.input.internal.LegacyPlatformTextInputServiceAdapter
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.node.LayoutNodeDrawScope
import androidx.compose.ui.text.input.EditCommand
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue

/**
 * Single-argument callback that runs one of several captured actions, chosen by [caseIndex].
 * The meaning of [first] to [fifth] depends on the chosen action.
 */
class DispatchLambda4(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val caseIndex: Int,
) : (Any?) -> Any? {

    /**
     * Builds case 6 and reorders the arguments so that the int state lands in first and the menu
     * state in fifth; case 6 reads menuState as MutableState<Boolean>.
     */
    constructor(kindState: MutableState<ContentKind?>, pendingState: MutableState<PlayerSelection?>, selectionState: MutableState<PlayerSelection>, menuState: MutableState<Any?>, menuHolder: androidx.compose.runtime.MutableIntState) : this(menuHolder, kindState, pendingState, selectionState, menuState, 6)
    /**
     * Builds case 4 with items first, state second, language third, callback fourth and text
     * fifth.
     */
    constructor(language: OptionNode?, text: String, items: ArrayList<Any?>, state: MutableState<Any?>, callback: (Any?) -> Any?) : this(items, state, language, callback, text, 4)
    /**
     * Builds case 2 and moves otherText to fifth, behind the three states.
     */
    constructor(primaryText: String, otherText: String, sourceState: MutableState<Any?>, textState: MutableState<Any?>, counterState: MutableState<Any?>) : this(primaryText, sourceState, textState, counterState, otherText, 2)
    /**
     * Builds case 5 and places the player fourth and the int state fifth.
     */
    constructor(subtitles: SubtitleState?, player: ExoPlayer, cueSourceState: MutableState<Any?>, menuState: MutableState<Any?>, menuHolder: androidx.compose.runtime.MutableIntState) : this(subtitles, cueSourceState, menuState, player, menuHolder, 5)

    /**
     * Any caseIndex outside 0 to 14 falls into the cursor drawing branch. A captured value or an
     * arg of the wrong type fails with ClassCastException. Most branches return Unit; case 1
     * returns the deleted row count, case 7 a RecordKey, case 10 the transfer and case 12 a
     * Boolean.
     */
    override fun invoke(arg: Any?): Any? {
        // Only case 13 assigns this, and only when it finds the entry, so otherwise
        // addEntryToBackStack gets an empty list.
        var list: List<Any?> = emptyList()
        val done: Unit = Unit
        when (caseIndex) {
            0 -> {
                // Saves the chosen language, hides the picker and moves the onboarding step on.
                val store = first as ContentLanguageStore
                val savedLanguage = second as MutableState<SubtitleTarget>
                val visible = third as MutableState<Boolean>
                val stepSource = fourth as MutableState<OnboardingStep>
                val step = fifth as MutableState<OnboardingStep>
                val language = arg as RayLanguage
                // The same SubtitleTarget goes to the store and to savedLanguage, so the UI shows
                // what was persisted.
                val catalogCode = language.resolveCatalogCode()
                val displayName = language.getDisplayName()
                val pack = SubtitleTarget(catalogCode, displayName)
                store.savePreferredLanguage(pack)
                val languageTabs = tabs
                savedLanguage.value = pack
                visible.value = false
                // Copies the current value of stepSource; later changes to stepSource do not
                // follow.
                step.value = stepSource.value
                return done
            }
            1 -> {
                // Reads this catalogue's rows with stage -1 and run 0 in rank order, regroups them
                // into batches for CategoryDatabase.flushRows, then deletes the catalogue's stage
                // -1 rows.
                val catalogue = first as String
                val selectionArgs = arrayOf(catalogue)
                val onRow = second as Function0<Unit>
                val categoryDb = third as CategoryDatabase
                val comparator = fourth as FileEntryComparator
                val counter = fifth as kotlin.jvm.internal.Ref.IntRef
                val database = arg as SQLiteDatabase
                val batch = ArrayList<SortRow>()
                val batchBytes = kotlin.jvm.internal.Ref.LongRef()
                // The CASE returns NULL for payloads over 262144 bytes, so such payloads never
                // come through this cursor.
                database.rawQuery("SELECT token,group_token,CASE WHEN length(payload)<=262144 THEN payload ELSE NULL END,position FROM rows WHERE catalogue=? AND stage=-1 AND run=0 ORDER BY rank", selectionArgs).use { cursor ->
                    while (cursor.moveToNext()) {
                        // onRow runs once per row before the read and is also handed to readRow.
                        onRow()
                        val row = categoryDb.readRow(catalogue, cursor, onRow)
                        val groupToken = row.label
                        val payloadBytes = row.payload
                        // Flush before the batch exceeds 256 rows or 512 KiB.
                        if (batch.isNotEmpty()) {
                            if (batch.size >= 256) {
                                CategoryDatabase.flushRows(batch, comparator, counter, batchBytes, database, catalogue)
                            } else if (batchBytes.element + payloadBytes.size + groupToken.length * 2L > 512 * 1024L) {
                                CategoryDatabase.flushRows(batch, comparator, counter, batchBytes, database, catalogue)
                            }
                        }
                        batch.add(row)
                        // The row is counted after any flush, so a single row over the byte limit
                        // still goes into an empty batch.
                        batchBytes.element += payloadBytes.size + groupToken.length * 2L
                    }
                    // A final flush writes the remainder and runs even when no row was read.
                    CategoryDatabase.flushRows(batch, comparator, counter, batchBytes, database, catalogue)
                }
                // The delete has no run=0 condition, so stage -1 rows with any run value are
                // removed.
                return database.delete("rows", "catalogue=? AND stage=-1", arrayOf(catalogue))
            }
            2 -> {
                val primaryText = first as String
                val otherText = fifth as String
                val sourceState = second as MutableState<LibrarySource>
                val textState = third as MutableState<String>
                val counterState = fourth as MutableState<Any?>
                // The added item's isPrimary flag picks which text is shown.
                val added = arg as ItemValue
                sourceState.value = LibrarySource.Network
                textState.value = if (!added.isPrimary) otherText else primaryText
                // counterState must hold a Number. Each call raises it by one, so the state
                // changes even when source and text stay the same.
                counterState.value = (counterState.value as Number).toInt() + 1
                return done
            }
            3 -> {
                val items = first as ArrayList<Any?>
                val media = second as MediaItem
                val selected = third as Set<*>
                val callback = fourth as (Any?) -> Any?
                val otherCallback = fifth as (Any?) -> Any?
                val scope = arg as LazyListScope
                // An empty list shows one placeholder item instead of rows.
                if (items.isEmpty()) {
                    scope.item(content = TvScreenLambdas.NoPlaylistItemsText)
                } else {
                    val header = HeaderContent2(16)
                    val size = items.size
                    // Keys and content types are both derived from items. The key builder is cast
                    // to the (Int) -> Any that items() expects.
                    val keys = ItemBuilder(13, header, items)
                    val contentTypes = KeyBuilder(2, items)
                    val rowContent = ComposeRowLambda2(items, media, selected, callback, otherCallback, 0)
                    // Wraps the row content in a tracked composable lambda with a fixed key so
                    // that it can be passed as item content.
                    val itemContent = androidx.compose.runtime.internal.ComposableLambdaImpl(802480018, true, rowContent)
                    scope.items(size, keys as (Int) -> Any, contentTypes, itemContent.asFunction())
                }
                return done
            }
            4 -> {
                val items = first as ArrayList<Any?>
                val language = third as OptionNode?
                val callback = fourth as (Any?) -> Any?
                val text = fifth as String
                val state = second as MutableState<Any?>
                val scope = arg as LazyListScope
                // A header item with the fixed key "any" comes before the rows. There is no empty
                // check, so an empty list shows only this header.
                val status = PlayerContentLambda3(10, language, callback)
                scope.item("any", content = androidx.compose.runtime.internal.ComposableLambdaImpl(1345709689, true, status).asFunction())
                val header = HeaderContent2(22)
                val size = items.size
                val keys = ItemBuilder(19, header, items)
                val contentTypes = KeyBuilder(5, items)
                // Rows get the language, text, list state and callback, so a row can update the
                // state and call back.
                val rowContent = ComposeRowLambda2(language, text, items, state, callback)
                val itemContent = androidx.compose.runtime.internal.ComposableLambdaImpl(802480018, true, rowContent)
                scope.items(size, keys as (Int) -> Any, contentTypes, itemContent.asFunction())
                return done
            }
            5 -> {
                val subtitles = first as SubtitleState?
                val player = fourth as ExoPlayer
                val cueSource = second as MutableState<CueSource?>
                val menuState = third as MutableState<Boolean>
                val menuHolder = fifth as androidx.compose.runtime.MutableIntState
                val longValue = arg as Long
                // With a cue source set, seeks are capped at the subtitles' headroom, or at 0 when
                // subtitles is null; without one there is no cap. With 30000 ms of headroom, a
                // request for 45000 seeks to 30000 and a request for 10000 seeks to 10000.
                val maxRealShiftMs: Long = if (cueSource.value != null) {
                    subtitles?.availableHeadroomMs ?: 0L
                } else {
                    Long.MAX_VALUE
                }
                val target = if (longValue > maxRealShiftMs) maxRealShiftMs else longValue
                (player as androidx.media3.common.BasePlayer).seekTo(target)
                PlaybackPanels.hideSubtitleMenu(menuState, menuHolder)
                return done
            }
            6 -> {
                val menuHolder = first as androidx.compose.runtime.MutableIntState
                val kindState = second as MutableState<ContentKind?>
                val pendingState = third as MutableState<PlayerSelection?>
                val selectionState = fourth as MutableState<PlayerSelection>
                val menuState = fifth as MutableState<Boolean>
                val selection = arg as PlayerSelection
                // The selection applies only when no content kind and no pending selection are
                // set. Otherwise the call does nothing and the menu stays open.
                if (kindState.value == null && pendingState.value == null) {
                    selectionState.value = selection
                    PlaybackPanels.hideSubtitleMenu(menuState, menuHolder)
                }
                return done
            }
            7 -> {
                // Adds a stored payload part under owner and wrapper in the given database and
                // returns its RecordKey. Repeating a call with the same route, digest and size
                // returns the existing key.
                val repository = first as PartsRepository
                val owner = second as String
                val wrapper = third as String
                val request = fourth as RaySourceCreationRequest
                val expectedRecordId = fifth as String?
                val database = arg as SQLiteDatabase
                // Ids are checked before any query runs.
                PartsRepository.validateIds(owner, wrapper)
                val bytes = request.toPayloadBytes()
                val route = request.route
                val snapshot = repository.loadSnapshot(database, owner, wrapper)
                // When an id is expected, the snapshot must exist and carry that id. A missing
                // snapshot also counts as a conflict here.
                if (expectedRecordId != null && snapshot?.recordId != expectedRecordId) {
                    PartsRepository.throwConflict()
                }
                if (snapshot == null) {
                    // Part rows without a snapshot are treated as orphans and stop the call.
                    database.rawQuery("SELECT 1 FROM parts WHERE owner=? AND wrapper=? LIMIT 1", arrayOf(owner, wrapper)).use { if (it.moveToFirst()) PartsRepository.throwOrphanParts() }
                }
                if (snapshot != null && snapshot.cancelled) {
                    PartsRepository.fail(ErrorReason.Cancelled)
                }
                // singleOrNull gives null when no part, or more than one part, has this route.
                // More than one falls through to the size check below and conflicts.
                val existing = snapshot?.parts?.singleOrNull { it.kind == route }
                val key = if (existing != null) {
                    // An existing part must match in both digest and size. snapshot is non-null
                    // here because the existing part came from it.
                    if (existing.digest != request.digest() || existing.size != bytes.size) PartsRepository.throwConflict()
                    RecordKey(owner, wrapper, snapshot!!.recordId, existing)
                } else {
                    val parts = snapshot?.parts
                    // A new part may only join a record that has exactly one PlaylistUrl part
                    // whose details exist with state 0, and only when the new route is
                    // PlaylistUpload.
                    if (parts != null && parts.isNotEmpty()) {
                        if (parts.size != 1) PartsRepository.throwConflict()
                        val details = parts[0].details
                        if (parts[0].kind != RecordKind.PlaylistUrl || details == null || details.state != 0 || route != RecordKind.PlaylistUpload) PartsRepository.throwConflict()
                    }
                    val partId = java.util.UUID.randomUUID().toString()
                    val digest = request.digest()
                    val length = bytes.size
                    val part = PartRecord(route, partId, digest, length, false, null)
                    // A record without a snapshot gets a fresh id, and saveSnapshot is told by the
                    // last argument that none existed.
                    val recordId = snapshot?.recordId ?: java.util.UUID.randomUUID().toString()
                    val previousParts = snapshot?.parts
                    val allParts = (previousParts ?: emptyList()) + part
                    repository.saveSnapshot(database, RecordSnapshot(owner, wrapper, recordId, false, allParts), snapshot == null)
                    // Payload is stored in chunks of 64 KiB.
                    val chunkCount = (bytes.size + 65536 - 1) / 65536
                    var index = 0
                    while (index < chunkCount) {
                        val total = bytes.size
                        val next = index + 1
                        val chunk = bytes.copyOfRange(index * 65536, min(total, next * 65536))
                        val values = ContentValues()
                        values.put("owner", owner)
                        values.put("wrapper", wrapper)
                        values.put("route", route.name)
                        values.put("part", index)
                        // Each chunk is encoded with recordId:partId:index as context, so chunks
                        // cannot be swapped unnoticed by that encoding.
                        values.put("payload", repository.encodePart(owner, wrapper, recordId + ":" + part.partId + ":" + index, chunk))
                        // insertOrThrow throws on a constraint failure instead of returning -1.
                        database.insertOrThrow("parts", null, values)
                        index = next
                    }
                    RecordKey(owner, wrapper, recordId, part)
                }
                return key
            }
            8 -> {
                val trackKind = first as TrackKind
                val preferred = second as FocusRequester?
                val fallback = third as FocusRequester?
                val requesters = fourth as List<FocusRequester>
                val neighbor = fifth as FocusRequester?
                val properties = arg as FocusProperties
                // For video, left goes to preferred, then fallback, then Default. Other kinds go
                // to requesters[0], so requesters needs two entries for video and one otherwise.
                properties.left = (if (trackKind == TrackKind.Video) preferred ?: fallback else requesters[0]) ?: FocusRequester.Default
                // Right is blocked with Cancel except for video, which moves to the second
                // requester.
                properties.right = if (trackKind == TrackKind.Video) requesters[1] else FocusRequester.Cancel
                properties.down = neighbor ?: FocusRequester.Default
                // Up is blocked when there is no preferred requester.
                properties.up = preferred ?: FocusRequester.Cancel
                return done
            }
            9 -> {
                val onQuality = first as (Any?) -> Any?
                val settings = second as MutableState<SubtitleLanguage>
                val notice = third as MutableState<String>
                val pending = fourth as MutableState<Any?>
                val editing = fifth as MutableState<Boolean>
                val updated = arg as SubtitleLanguage
                // The cache keys are compared before settings is overwritten, because the
                // comparison needs the old value.
                val settingsChanged = updated.toCacheKey() != settings.value.toCacheKey()
                // The stored copy has audioTargetCode blanked; the comparison above used the
                // updated value as it came in.
                settings.value = updated.copy(audioTargetCode = "")
                onQuality.invoke(updated.quality)
                // The notice is only set on a key change; otherwise any earlier notice stays.
                if (settingsChanged) {
                    notice.value = "Started tasks keep their settings. Use Regenerate to apply changes."
                }
                // Clears the pending value and leaves edit mode.
                pending.value = null
                editing.value = false
                return done
            }
            10 -> {
                val helper = first as QueryHelper
                val ownerId = second as String
                val itemId = third as String
                val clientKey = fourth as String?
                val kind = fifth as UploadKind
                // Works on db.items in place: it fails stale transfers, cancels superseded ones,
                // then reuses a live match or registers a new transfer.
                val db = arg as EntityDatabase
                val transfers = db.items
                if (!QueryHelper.isValidId(ownerId) || !QueryHelper.isValidId(itemId) || (clientKey != null && !QueryHelper.isValidKey(clientKey))) {
                    QueryHelper.throwInvalid()
                }
                val stale = ArrayList<RoomEntity>()
                // Loops over a copy because entries are replaced while marking. A transfer is
                // stale when it is active and either not live or at 8 or more attempts.
                for (transfer in transfers.toList()) {
                    if (transfer.isActive() && (!helper.isLive(transfer) || transfer.attempts >= 8)) {
                        stale.add(transfer)
                    }
                }
                for (transfer in stale) {
                    val failed = helper.copyRecord(transfer, TransferStatus.Failed)
                    // indexOf finds the first equal entry, so the replacement lands on the first
                    // duplicate.
                    transfers[transfers.indexOf(transfer)] = failed
                }
                val superseded = ArrayList<RoomEntity>()
                for (transfer in transfers.toList()) {
                    // Active transfers for the same owner, item and kind with another client key
                    // are cancelled, leaving one client per target.
                    if (transfer.isActive() && transfer.ownerId == ownerId && transfer.itemId == itemId && transfer.kind == kind && transfer.clientKey != clientKey) {
                        superseded.add(transfer)
                    }
                }
                for (transfer in superseded) {
                    val cancelled = helper.copyRecord(transfer, TransferStatus.Cancelled)
                    transfers[transfers.indexOf(transfer)] = cancelled
                }
                // A single live match is reused. Two matches give null, and a new transfer is
                // created.
                val match = transfers.singleOrNull { it.ownerId == ownerId && it.itemId == itemId && it.kind == kind && it.clientKey == clientKey && helper.isLive(it) }

                var result = match
                if (result == null) {
                    val activeCount = transfers.count { it.isActive() }
                    // A new transfer needs fewer than 4 active ones.
                    if (activeCount >= 4) {
                        throw UploadStopException("transfer_limit", null)
                    }
                    // Evict the oldest finished transfers to keep at most 64 entries.
                    while (transfers.size >= 64) {
                        val finished = ArrayList<RoomEntity>()
                        for (transfer in transfers) {
                            if (!transfer.isActive()) {
                                finished.add(transfer)
                            }
                        }
                        val oldest = finished.minByOrNull { it.timestamp } ?: QueryHelper.throwInvalid()
                        transfers.remove(oldest)
                    }
                    var nextId = db.index
                    // Checks before incrementing. From 2147483645 the new id is 2147483646, and
                    // the next call throws.
                    if (nextId >= 2147483646) {
                        throw UploadStopException("transfer_id_exhausted", null)
                    }
                    nextId += 1
                    db.index = nextId
                    val token = java.util.UUID.randomUUID().toString()
                    val status = TransferStatus.Registered
                    // The timestamp comes from helper.clock, which must return a Number; eviction
                    // picks the oldest entry by this value.
                    val now = (helper.clock.invoke() as Number).toLong()
                    val newTransfer = RoomEntity(nextId, token, ownerId, itemId, kind, status, now, clientKey, remoteId = null)
                    result = newTransfer
                    transfers.add(newTransfer)
                }
                return result
            }
            11 -> {
                // Foundation's legacy text input start (LegacyTextInputMethodRequest.startInput, whose
                // private fields the inlined body set one by one: the value, options, both callbacks,
                // and the node's text field state, selection manager and view configuration).
                val textValue = first as TextFieldValue
                val holder = second as LegacyPlatformTextInputServiceAdapter
                val options = third as ImeOptions
                val multiLambda = fourth as (List<EditCommand>) -> Unit
                val callback = fifth as (ImeAction) -> Unit
                val target = arg as LegacyTextInputMethodRequest
                // Gets the adapter's text input modifier node by naming its getter to hiddenCall;
                // a null node is passed on as it is.
                val node = hiddenCall(LegacyPlatformTextInputServiceAdapter::class.java, holder, "getTextInputModifierNode")
                    as LegacyPlatformTextInputServiceAdapter.LegacyPlatformTextInputNode?
                target.startInput(textValue, node, options, multiLambda, callback)
                return done
            }
            12 -> {
                // Foundation's mouse wheel scroll (MouseWheelScrollingLogic's animation step).
                val snapshot = first as MouseWheelScrollingLogic
                val stepRef = second as kotlin.jvm.internal.Ref.ObjectRef<MouseWheelScrollingLogic.MouseWheelScrollDelta>
                val valueRef = third as kotlin.jvm.internal.Ref.FloatRef
                val decay = fourth as androidx.compose.foundation.gestures.ScrollingLogic
                val changedRef = fifth as kotlin.jvm.internal.Ref.BooleanRef
                val floatValue = arg as Float
                val logic = MouseWheelScrollingLogic::class.java
                // sumOrNull is given the library's channel and returns null when no delta is
                // waiting; then nothing changes and false is returned.
                val step = hiddenCall(logic, snapshot, "sumOrNull", snapshot.libraryField("channel")) as MouseWheelScrollingLogic.MouseWheelScrollDelta?
                if (step != null) {
                    hiddenCall(logic, snapshot, "trackVelocity", step)
                    // Adds the new delta to the running total before the target value is
                    // recomputed.
                    val combined = stepRef.element + step
                    stepRef.element = combined
                    // reverseIfNeeded applies the scrolling logic's direction setting to the
                    // total.
                    valueRef.element = with(decay) { combined.value.reverseIfNeeded().toFloat() }
                    // The library's private isLowScrollingDelta: NaN or under half a pixel.
                    val delta = valueRef.element - floatValue
                    // With a target of 10.3 and an arg of 10.0 the delta is 0.3, so changed
                    // becomes false.
                    changedRef.element = !(delta.isNaN() || kotlin.math.abs(delta) < 0.5f)
                }
                return step != null
            }
            13 -> {
                val navigated = first as kotlin.jvm.internal.Ref.BooleanRef
                val entries = second as ArrayList<androidx.navigation.NavBackStackEntry>
                val lastIndex = third as kotlin.jvm.internal.Ref.IntRef
                val handler = fourth as androidx.navigation.NavController
                val bundle = fifth as Bundle?
                val entry = arg as androidx.navigation.NavBackStackEntry
                // Records that navigation ran, even when the entry is not found.
                navigated.element = true
                val indexOf = entries.indexOf(entry)
                if (indexOf != -1) {
                    val from = lastIndex.element
                    val to = indexOf + 1
                    // Takes the entries from the last processed index up to and including this
                    // one. With lastIndex 1 and the entry at 3, this gives entries 1 to 3 and sets
                    // lastIndex to 4. Entries must arrive in list order, or subList throws.
                    list = entries.subList(from, to)
                    lastIndex.element = to
                }
                // Passes the destination, arguments, entry and collected entries to
                // NavController's addEntryToBackStack by name.
                hiddenCall(androidx.navigation.NavController::class.java, handler, "addEntryToBackStack", entry.destination, bundle, entry, list)
                return done
            }
            14 -> {
                val scope = first as CoroutineScope
                val expanded = second as MutableState<Boolean>
                val lazyState = third as androidx.compose.foundation.lazy.LazyListState
                // Material3's date picker: a year picked in the year list closes it and scrolls
                // the months to that year's displayed month.
                val range = fourth as IntRange
                val sink = fifth as androidx.compose.material3.internal.CalendarMonth
                val intValue = arg as Int
                // Toggles expanded rather than setting it, so the same call also reopens the list.
                expanded.value = !(expanded.value)
                // With range.first 1900, year 2024 and month 3, the index is 124 * 12 + 2 = 1490.
                // scrollToItem suspends, so it runs in the captured scope.
                scope.launch { lazyState.scrollToItem((intValue - range.first) * 12 + sink.month - 1) }
                return done
            }
            else -> {
                // Foundation's text field cursor (Modifier.cursor's drawWithContent).
                val field = first as CursorAnimationState
                val layout = second as OffsetMapping
                val textValue = third as TextFieldValue
                val selection = fourth as LegacyTextFieldState
                val alphaSource = fifth as Brush
                val drawScope = arg as LayoutNodeDrawScope
                // The content is drawn first so the cursor appears on top.
                drawScope.drawContent()
                val canvasScope = drawScope.canvasDrawScope
                val alpha = field.cursorAlpha
                // A zero alpha, as in the blink's off phase, skips all cursor work.
                if (alpha != 0.0f) {
                    val packedRange = textValue.selection.packedValue
                    // The high 32 bits of the packed selection hold its start, which is mapped
                    // into transformed text.
                    val offset = layout.originalToTransformed((packedRange shr 32).toInt())
                    val layoutResult = selection.layoutResult
                    // Without a layout the rect is zero at the origin.
                    val bounds = layoutResult?.value?.getCursorRect(offset) ?: Rect(0.0f, 0.0f, 0.0f, 0.0f)
                    // Draws a vertical line at the offset's left edge, snapped to the pixel grid.
                    var strokeWidth = floor(with(drawScope) { androidx.compose.foundation.text.DefaultCursorThickness.toPx() })
                    // The thickness is floored to whole pixels, with a minimum of one.
                    if (strokeWidth < 1.0f) {
                        strokeWidth = 1.0f
                    }
                    val half = strokeWidth / 2
                    var lineX = bounds.left + half
                    // The canvas width is read from the high 32 bits of the packed size, and the
                    // line is kept between half and width minus half.
                    val maxX = Float.fromBits((canvasScope.size.packedValue shr 32).toInt()) - half
                    if (lineX > maxX) {
                        lineX = maxX
                    }
                    // With a stroke of 2, half is 1. A left edge of 0 moves to 1, and on a
                    // 100-pixel canvas the line stops at 99.
                    var clampedX = half
                    if (!(lineX < half)) {
                        clampedX = lineX
                    }
                    // Odd widths are centred on half pixels so that whole pixels are covered: a
                    // stroke of 1 at 10.2 draws at 10.5, and even widths round instead.
                    val centerX: Float = if (strokeWidth.toInt() % 2 == 1) {
                        floor(clampedX) + 0.5f
                    } else {
                        round(clampedX)
                    }
                    val top = bounds.top
                    // Packs x into the high bits and y into the low bits, the layout Offset uses
                    // for its packed value.
                    val start = centerX.toRawBits().toLong() shl 32 or (top.toRawBits().toLong() and 0xFFFFFFFFL)
                    val bottom = bounds.bottom
                    val end = centerX.toRawBits().toLong() shl 32 or (bottom.toRawBits().toLong() and 0xFFFFFFFFL)
                    // The stroke paint's setup (butt cap, miter join, source-over, the brush at the
                    // cursor's alpha) is drawLine's own.
                    canvasScope.drawLine(alphaSource, Offset(start), Offset(end), strokeWidth, alpha = alpha)
                }
                return done
            }
        }
    }
}
