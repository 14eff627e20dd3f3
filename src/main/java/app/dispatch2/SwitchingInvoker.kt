/*
 * Runs one of many unrelated small tasks behind a single two-argument function, chosen by the
 * integer kind fixed at construction. Each call casts the captured payload and the two arguments
 * to the types that branch expects. The branches cover saver checks, snapshot apply observers,
 * composable restarts, comparators, a backend request, a billing query, sheet anchor calculation
 * and a coroutine-context fold. No state is kept between calls except through the objects that
 * payload refers to. The private helpers at the end read fields, call methods and build suspend
 * lambdas by reflection for the branches that reach into library internals.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, kotlinx.coroutines.ExperimentalCoroutinesApi::class, androidx.compose.material3.ExperimentalMaterial3Api::class)

package app.dispatch2

import kotlinx.coroutines.launch
import android.content.Context
import android.graphics.RectF
import app.adapter.DispatchAdapter
import app.media2.ChannelPreferenceMutation
import app.media2.CinemaLanguage
import app.media2.DispatchFunction2
import app.media2.FileEntryComparator
import app.media2.Head
import app.media2.PhoneGestureGuide
import app.media2.PlanBillingManager
import app.media2.PlaylistFetcher
import app.media2.RayActivationSession
import app.media2.RayApiClient
import app.media2.baseRequestBody
import app.media2.buildUrl
import app.media2.requestJson
import app.media2.RaySignInPanels
import java.text.Collator
import kotlin.math.max
import androidx.compose.foundation.text.contextmenu.addProcessedTextContextMenuItems
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.toComposeRect
import androidx.compose.foundation.text.selection.hasSelection
import org.json.JSONArray
import org.json.JSONObject

/**
 * kind selects the branch inside invoke, and payload is the value that branch captured. A kind and
 * payload pair that do not match fail with ClassCastException on the first cast.
 */
class SwitchingInvoker(val kind: Int, val payload: Any?) : Function2<Any?, Any?, Any?> {

    /**
     * arity is accepted but never stored. The argument order differs from the primary constructor:
     * payload comes first and kind comes last.
     */
    constructor(payload: Any?, arity: Int, kind: Int) : this(kind, payload)

    /**
     * What state and input mean depends on kind. Side-effect branches return Unit, comparator
     * branches return an Int sign, and kinds above 28 fall through to the else branch.
     */
    override fun invoke(state: Any?, input: Any?): Any? {
        when (kind) {
            0 -> {
                // Wraps another list saver so that its output is checked item by item before it is
                // kept.
                val originalSaver = payload as Function2<Any?, Any?, Any?>
                val noNullsSaver = state as androidx.compose.runtime.saveable.SaverScope
                // The wrapped saver runs first; only its result is checked, never the input.
                val list = originalSaver.invoke(noNullsSaver, input) as List<Any?>
                for (index in list.indices) {
                    val it = list[index]
                    if (it != null) {
                        // Null items are skipped. The first non-null item the scope refuses throws
                        // IllegalArgumentException naming its index, so for [a, null, b] only a
                        // and b are checked.
                        require(noNullsSaver.canBeSaved(it)) {
                            "item at index $index can't be saved: $it"
                        }
                    }
                }
                // An empty result is saved as null. A non-empty one is copied into a new
                // ArrayList, so the saved list is not the one the wrapped saver returned.
                return if (list.isEmpty()) null else ArrayList(list)
            }
            1 -> {
                // Saves a MutableState by saving its current value with the inner saver, then
                // wrapping the result in a new state that keeps the original mutation policy.
                val originalStateSaver = payload as androidx.compose.runtime.saveable.Saver<Any?, Any>
                val saverScope = state as androidx.compose.runtime.saveable.SaverScope
                val restoredState = input as androidx.compose.runtime.MutableState<*>
                // Only snapshot states can be restored here, and any other MutableState throws.
                if (restoredState !is androidx.compose.runtime.snapshots.SnapshotMutableState<*>) {
                    throw IllegalArgumentException("If you use a custom MutableState implementation you have to write a custom Saver and pass it as a saver param to rememberSaveable()")
                }
                val value = with(originalStateSaver) { saverScope.save(restoredState.value) }
                // A null saved value gives null rather than a state holding null.
                return if (value != null) androidx.compose.runtime.mutableStateOf(value, restoredState.policy as androidx.compose.runtime.SnapshotMutationPolicy<Any?>) else null
            }
            2 -> {
                // Apply observer: it adds the changed set to the observer's pending changes
                // without locking, then drains them.
                val callbackHandle = payload as androidx.compose.runtime.snapshots.SnapshotStateObserver
                val set = state as Set<*>
                val snapshot = input as androidx.compose.runtime.snapshots.Snapshot
                // pendingChanges holds null, a single set, or a list of sets. The first set is
                // stored bare, a second turns it into a two-element list, and later sets are
                // appended.
                val currentObservers = callbackHandle.privateField("pendingChanges") as java.util.concurrent.atomic.AtomicReference<Any?>
                while (true) {
                    val currentValue = currentObservers.get()
                    val newValue: Any? = when (currentValue) {
                        null -> set
                        is Set<*> -> listOf(currentValue, set)
                        is List<*> -> currentValue + listOf(set)
                        else -> error("Unexpected notification")
                    }
                    // A failed compareAndSet means another thread stored a new value. The outer
                    // loop then rebuilds newValue from that newer value, so no set is lost.
                    do {
                        if (currentObservers.compareAndSet(currentValue, newValue)) {
                            // Notifications are sent only when drainChanges reports true, and only
                            // after this set has been published.
                            if (callbackHandle.callPrivate("drainChanges") as Boolean) {
                                callbackHandle.callPrivate("sendNotifications")
                            }
                            return Unit
                        }
                    } while (currentObservers.get() === currentValue)
                }
            }
            3 -> {
                // Restart function for a composable that takes a Context. The incoming Int is read
                // but unused, and updateChangedFlags always gets 0x01.
                val context = payload as Context
                val composer = state as androidx.compose.runtime.Composer
                val intName = input as Int
                app.media2.ComposerCalls.run(composer) { app.media2.PrivacyAndTermsLinks(context, currentComposer, androidx.compose.runtime.updateChangedFlags(0x01)) }
                return Unit
            }
            4 -> {
                // Sends one channel preference mutation to the backend and returns the parsed
                // reply.
                val api = payload as RayApiClient
                val session = state as RayActivationSession
                val mutation = input as ChannelPreferenceMutation
                val mutationObject = JSONObject()
                    .put("request_id", mutation.requestId)
                    .put("scope", mutation.scope)
                    .put("expected_revision", mutation.expectedRevision)
                // Each optional field is written only when non-null, so absent keys are left out
                // of the JSON rather than sent as null.
                mutation.backendId?.let { mutationObject.put("backend_id", it) }
                mutation.normalizedAddressKey?.let { mutationObject.put("normalized_address_key", it) }
                mutation.groupKey?.let { mutationObject.put("group_key", it) }
                mutation.hidden?.let { mutationObject.put("hidden", it) }
                // order goes through toInt before it is stored.
                mutation.order?.let { mutationObject.put("order", it.toInt()) }
                mutation.parentalLocked?.let { mutationObject.put("parental_locked", it) }
                // The request body is the session's base body plus a mutations array holding
                // exactly one object.
                val url = RayApiClient.buildUrl("user/preferences/apply")
                val response = api.baseRequestBody(session)
                    .put("mutations", JSONArray().put(mutationObject))
                val responseBody =
                    api.requestJson(url, response, null, session = session)
                // A reply that is not a JSON object makes this constructor throw JSONException.
                return JSONObject(responseBody)
            }
            5 -> {
                // Orders Head values by handing their row fields to the file entry comparator, so
                // the result's sign is the comparator's.
                val comparator = payload as FileEntryComparator
                val left = state as Head
                val right = input as Head
                return comparator.compare(left.row, right.row)
            }
            6 -> {
                val model = payload as SectionModel
                val composer = state as androidx.compose.runtime.Composer
                val flags = input as Int
                // Restart function for the section composable. The flags argument is ignored in
                // favour of updateChangedFlags(0x01).
                SectionContent(model, composer, androidx.compose.runtime.updateChangedFlags(0x01))
                return Unit
            }
            7 -> {
                // Sorts language and score pairs by ascending score, then by collator order of
                // name, then by id. For (A, 2.0) against (B, 1.0) the result is positive, so B
                // sorts first.
                val collator = payload as Collator
                val left = state as Pair<*, *>
                val right = input as Pair<*, *>
                val leftScore = (left.second as Number).toDouble()
                val first = left.first as CinemaLanguage
                val rightScore = (right.second as Number).toDouble()
                val second = right.first as CinemaLanguage
                // Double.compareTo is a total order, so NaN ranks above every number and -0.0
                // below 0.0. Only an exact tie moves on to the names.
                val m = leftScore.compareTo(rightScore).takeIf { it != 0 } ?: collator.compare(first.name, second.name)
                return m.takeIf { it != 0 } ?: first.id.compareTo(second.id)
            }
            8 -> {
                val guide = payload as PhoneGestureGuide
                val composer = state as androidx.compose.runtime.Composer
                val flags = input as Int
                // Restart function for the gesture guide row, with the same fixed flags as the
                // other composable branches.
                app.media2.ImportCounts.gestureGuideRow(guide, composer, androidx.compose.runtime.updateChangedFlags(0x01))
                return Unit
            }
            9 -> {
                val character = payload as Char?
                state as androidx.compose.runtime.Composer
                input as Int
                // Restarts the character composable; the payload may be null and is passed through
                // unchanged.
                CharacterContent(character, state, androidx.compose.runtime.updateChangedFlags(0x01))
                return Unit
            }
            10 -> {
                // Queries owned purchases of one product type. It returns at once, and the result
                // reaches a kind 5 DispatchAdapter that holds the manager and the complete
                // callback.
                val billingManager = payload as PlanBillingManager
                val productType = state as String
                val complete = input as Function1<Any?, Any?>
                val builder = com.android.billingclient.api.QueryPurchasesParams.newBuilder()
                builder.setProductType(productType)
                val params = builder.build()
                billingManager.billingClient.queryPurchasesAsync(params, DispatchAdapter(5, billingManager, complete))
                return Unit
            }
            11 -> {
                val fetcher = payload as PlaylistFetcher
                val offSet = state as Long
                // The end index is passed first and the start second. With offset 40 and input 20
                // this calls fetchRange(60, 40), and an overflowing sum throws
                // ArithmeticException.
                fetcher.fetchRange(Math.addExact(offSet, (input as Int).toLong()), offSet)
                return Unit
            }
            12 -> {
                val profile = payload as androidx.media3.common.Player
                val composer = state as androidx.compose.runtime.Composer
                val flags = input as Int
                // Restart function for the status header, which receives the player held in
                // payload.
                RaySignInPanels.StatusHeader(profile, composer, androidx.compose.runtime.updateChangedFlags(0x01))
                return Unit
            }
            13 -> {
                val content = payload as androidx.compose.animation.core.InfiniteTransition
                val composer = state as androidx.compose.runtime.Composer
                val flags = input as Int
                // Restart function that runs the content held in payload inside the composer.
                app.media2.ComposerCalls.run(composer) { content.run() }
                return Unit
            }
            14 -> {
                // Fills the selection's text context menu.
                val selection = payload as androidx.compose.foundation.text.selection.SelectionManager
                val menuScope = state as androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
                val context = input as Context
                val selected = selection.getContextTextAndSelection()
                val text = if (selected != null) selected.first as androidx.compose.ui.text.AnnotatedString else null
                val layout = if (selected != null) selected.second as androidx.compose.ui.text.TextRange else null
                // The kind 18 DispatchFunction2 adds its items first, so they come before any
                // processed-text entries.
                val onAction = DispatchFunction2(18, selection, context)
                onAction.invoke(menuScope)
                // Processed-text items are added only when the selection manager returns both text
                // and a range; with no selection only the first items appear.
                if (text != null && layout != null) {
                    menuScope.addProcessedTextContextMenuItems(context, false, text, layout)
                }
                return Unit
            }
            15 -> {
                // Orders selectables by their position in the container: top to bottom, then left
                // to right.
                val containerCoordinates = payload as androidx.compose.ui.layout.LayoutCoordinates
                val first = state as androidx.compose.foundation.text.selection.Selectable
                val second = input as androidx.compose.foundation.text.selection.Selectable
                val firstCoordinates = first.getLayoutCoordinates()
                val secondCoordinates = second.getLayoutCoordinates()
                // A selectable without layout coordinates gets packed value 0L, which reads as the
                // point (0, 0).
                val firstPosition = if (firstCoordinates != null) containerCoordinates.localPositionOf(firstCoordinates, androidx.compose.ui.geometry.Offset.Zero).packedValue else 0L
                val secondPosition = if (secondCoordinates != null) containerCoordinates.localPositionOf(secondCoordinates, androidx.compose.ui.geometry.Offset.Zero).packedValue else 0L
                // positions are packed as x in the high and y in the low 32 bits
                val firstY = Float.fromBits((firstPosition and 0xffffffffL).toInt())
                val secondY = Float.fromBits((secondPosition and 0xffffffffL).toInt())
                // Example: first at (10, 5) and second at (2, 5) share y, so x decides: 10 against
                // 2 is positive and the second sorts first.
                return if (firstY == secondY) {
                    compareValues(
                        Float.fromBits((firstPosition shr 32).toInt()),
                        Float.fromBits((secondPosition shr 32).toInt()),
                    )
                } else {
                    compareValues(firstY, secondY)
                }
            }
            16 -> {
                // Semantics scroll action. It launches the scroll in the node's scope and returns
                // true before the scroll finishes.
                val node = payload as androidx.compose.foundation.gestures.ScrollableNode
                val progress = state as Float
                val feed = input as Float
                // The lambda is built from its single declared constructor with node, progress and
                // feed, and null as the final argument.
                node.coroutineScope.launch(block = libraryLambda("androidx.compose.foundation.gestures.ScrollableNode\$setScrollSemanticsActions\$1\$1", node, progress, feed, null))
                return true
            }
            17 -> {
                val holder = payload as androidx.navigation.compose.DialogNavigator
                val composer = state as androidx.compose.runtime.Composer
                val flags = input as Int
                // Restart function that hosts the dialog navigator's dialogs.
                app.media2.ComposerCalls.run(composer) { androidx.navigation.compose.DialogHost(holder) }
                return Unit
            }
            18 -> {
                // One fold step over the emitting coroutine's context, compared element by element
                // with the collector's context.
                val collector = payload as kotlinx.coroutines.flow.internal.SafeCollector<*>
                var candidate = state as Int
                val elem = input as kotlin.coroutines.CoroutineContext.Element
                val key = elem.key
                val expected = collector.collectContext[key]
                // Job elements are checked by parent chain rather than identity, because the
                // emitter may run inside scope coroutines started by the collector.
                if (key === kotlinx.coroutines.Job) {
                    val expectedParent = expected as kotlinx.coroutines.Job?
                    var p: kotlinx.coroutines.Job? = elem as kotlinx.coroutines.Job
                    var emissionParent: kotlinx.coroutines.Job? = null
                    // walk up through scope coroutines to the job that emits
                    while (p != null) {
                        // The walk stops at the expected job or at the first element that is not
                        // a scope coroutine, skipping only scope coroutine levels.
                        if (p === expectedParent || p !is kotlinx.coroutines.internal.ScopeCoroutine<*>) {
                            emissionParent = p
                            break
                        }
                        // A missing parent ends the walk with p null, so emissionParent stays null.
                        p = p.parent
                    }
                    // Example: the collector expects job E and the emitter runs in a scope
                    // coroutine whose parent is E. The walk reaches E, so no exception is thrown
                    // and the count rises by one.
                    if (emissionParent !== expectedParent) {
                        throw IllegalStateException(
                            "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " +
                                emissionParent + ", expected child of " + expectedParent +
                                ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                        )
                    }
                    // When neither context has a Job, the Job element is accepted without being
                    // counted.
                    if (expectedParent != null) {
                        candidate++
                    }
                } else if (elem !== expected) {
                    // Once a mismatch sets Int.MIN_VALUE, each remaining element can raise it by
                    // at most one, so the result stays far below any real element count.
                    candidate = Int.MIN_VALUE
                } else {
                    candidate++
                }
                return candidate
            }
            19 -> {
                // Converts both RectF values to Compose rectangles and asks the strategy, passing
                // the state rectangle first and the input rectangle second.
                val held = payload as androidx.compose.ui.text.TextInclusionStrategy
                val d1 = state as RectF
                val it2: RectF = input as RectF
                val nowRect = d1.toComposeRect()
                val needRect = it2.toComposeRect()
                return held.isIncluded(nowRect, needRect)
            }
            20 -> {
                // Aligns a zero-size box within size, which gives the offset of the alignment
                // point. For example, Center in 100 by 60 gives (50, 30).
                val alignment = payload as androidx.compose.ui.Alignment
                val size = state as androidx.compose.ui.unit.IntSize
                val layoutDirection = input as androidx.compose.ui.unit.LayoutDirection
                val result = alignment.align(androidx.compose.ui.unit.IntSize.Zero, size, layoutDirection)
                return result
            }
            21 -> {
                // Drag handler: it launches the dial's drag lambda with the node and the drag
                // offset. The PointerInputChange is not passed on.
                val holder = payload as androidx.compose.material3.ClockDialNode
                val coordinates = state as androidx.compose.ui.input.pointer.PointerInputChange
                val offset = input as androidx.compose.ui.geometry.Offset
                holder.coroutineScope.launch(block = libraryLambda("androidx.compose.material3.ClockDialNode\$pointerInputDragNode\$1\$2\$1", holder, offset, null))
                return Unit
            }
            22 -> {
                // Constant function: both arguments are ignored and the payload is returned as is.
                return payload
            }
            23 -> {
                val content = payload as androidx.compose.material3.ModalBottomSheetDialogLayout
                val state = state as androidx.compose.runtime.Composer
                val key = input as Int
                // Restart function that recomposes the sheet dialog layout's content.
                app.media2.ComposerCalls.run(state) { content.Content() }
                return Unit
            }
            24 -> {
                // Computes the bottom sheet's drag anchors and the value it should settle on for
                // the measured sheet size.
                val sheetState = payload as androidx.compose.material3.SheetState
                val constraint = state as androidx.compose.ui.unit.IntSize
                // unit is the maximum height of the incoming constraints, so every anchor is an
                // offset from the top within that height.
                val unit = (input as androidx.compose.ui.unit.Constraints).maxHeight.toFloat()
                val anchorMap = linkedMapOf<androidx.compose.material3.SheetValue, Float>()
                anchorMap[androidx.compose.material3.SheetValue.Hidden] = unit
                // PartiallyExpanded gets an anchor only when the height exceeds half of unit and
                // partial expansion is not skipped. With unit 1000 and height 800 the anchors are
                // Hidden 1000, PartiallyExpanded 500 and Expanded 200.
                val state2 = constraint.height.takeIf { it > unit / 0x02 && !sheetState.skipPartiallyExpanded }
                if (state2 != null) {
                    anchorMap[androidx.compose.material3.SheetValue.PartiallyExpanded] = unit / 0x02.toFloat()
                }
                // A zero height leaves only the Hidden anchor, and max clamps Expanded to 0
                // when the height exceeds unit.
                val state3 = constraint.height.takeIf { it != 0x00 }
                if (state3 != null) {
                    anchorMap[androidx.compose.material3.SheetValue.Expanded] = max(0x00.toFloat(), unit - state3.toFloat())
                }
                // linkedMapOf keeps the anchors in the order Hidden, PartiallyExpanded, Expanded.
                val adaptState = androidx.compose.material3.internal.MapDraggableAnchors(anchorMap)
                // Keeps the current target when its anchor exists. Otherwise Expanded falls back
                // to Hidden, and PartiallyExpanded tries Expanded and then Hidden; a zero height
                // therefore always ends at Hidden.
                val value =
                    when (sheetState.anchoredDraggableState.targetValue) {
                        androidx.compose.material3.SheetValue.Expanded ->
                            androidx.compose.material3.SheetValue.Expanded.takeIf { anchorMap.containsKey(it) }
                                ?: androidx.compose.material3.SheetValue.Hidden
                        androidx.compose.material3.SheetValue.Hidden -> androidx.compose.material3.SheetValue.Hidden
                        androidx.compose.material3.SheetValue.PartiallyExpanded ->
                            androidx.compose.material3.SheetValue.PartiallyExpanded.takeIf { anchorMap.containsKey(it) }
                                ?: (
                                    androidx.compose.material3.SheetValue.Expanded.takeIf { anchorMap.containsKey(it) } ?: androidx.compose.material3.SheetValue.Hidden
                                    )
                    }
                // Returns the anchors paired with the chosen target value.
                return Pair(adaptState, value)
            }
            25 -> {
                // Span lookup for a lazy grid item: the listener gets the span scope, the item
                // index is ignored, and the result must be a GridItemSpan.
                val sharedListener = payload as Function1<Any?, Any?>
                val id = state as androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope
                input as Int
                return sharedListener.invoke(id) as androidx.compose.foundation.lazy.grid.GridItemSpan
            }
            26 -> {
                // Releases one slot entry. An object of several matching types gets each treatment
                // in turn, and the Int argument is unused.
                val dispatcher = payload as androidx.compose.runtime.internal.RememberEventDispatcher
                state as Int
                if (input is androidx.compose.runtime.ComposeNodeLifecycleCallback) {
                    // The releasing set is created on first use and kept for later calls.
                    dispatcher.releasing(input)
                }
                if (input is androidx.compose.runtime.RememberObserverHolder) {
                    dispatcher.forgetting(input)
                }
                if (input is androidx.compose.runtime.RecomposeScopeImpl) {
                    input.release()
                }
                return Unit
            }
            27 -> {
                // Recomposer apply observer. It queues changed objects as snapshot invalidations
                // and may wake a waiting recomposition.
                val recomposer = payload as androidx.compose.runtime.Recomposer
                val changed = state as Set<Any?>
                val snapshot = input as androidx.compose.runtime.snapshots.Snapshot
                var continuation: Any? = null
                // Changes are copied into the snapshot invalidations under the state lock, and only
                // while the recomposer state is at least Idle; otherwise they are dropped.
                synchronized(recomposer.privateField("stateLock")!!) {
                    if (((recomposer.privateField("_state") as kotlinx.coroutines.flow.StateFlow<*>).value as androidx.compose.runtime.Recomposer.State) >= androidx.compose.runtime.Recomposer.State.Idle) {
                        val target = recomposer.privateField("snapshotInvalidations") as androidx.collection.MutableScatterSet<Any?>
                        if (changed is androidx.compose.runtime.collection.ScatterSetWrapper<*>) {
                            val scatterSet = changed.set
                            val elements = scatterSet.elements
                            val metadata = scatterSet.metadata
                            // The last metadata word is not scanned as a group, and a metadata
                            // array shorter than two words means there is nothing to visit.
                            val lastIndex = metadata.size - 2
                            if (lastIndex >= 0) {
                                var i = 0
                                while (true) {
                                    var slot = metadata[i]
                                    // skip groups of eight slots that are all empty or deleted
                                    if (slot.inv() shl 7 and slot and -9187201950435737472L != -9187201950435737472L) {
                                        // slotCount is 8 for every word before lastIndex, because
                                        // the inverted negative difference has a clear sign bit,
                                        // and 7 for the word at lastIndex.
                                        val slotCount = 8 - ((i - lastIndex).inv() ushr 31)
                                        for (j in 0 until slotCount) {
                                            // a full slot has its high bit clear
                                            if ((slot and 0xffL) < 128L) {
                                                // Each metadata word covers eight slots, so the
                                                // element index is the word index times eight plus
                                                // the slot number.
                                                val element = elements[(i shl 3) + j]
                                                // A state object is queued only when it was read in
                                                // composition; any other element is always queued.
                                                if (element !is androidx.compose.runtime.snapshots.StateObjectImpl || element.isReadIn(androidx.compose.runtime.snapshots.ReaderKind.Composition)) {
                                                    target.add(element)
                                                }
                                            }
                                            // Shifts the next slot's control byte into the low
                                            // eight bits.
                                            slot = slot shr 8
                                        }
                                        if (slotCount != 8) {
                                            break
                                        }
                                    }
                                    if (i == lastIndex) {
                                        break
                                    }
                                    i++
                                }
                            }
                        } else {
                            for (it in changed) {
                                if (it is androidx.compose.runtime.snapshots.StateObjectImpl && !it.isReadIn(androidx.compose.runtime.snapshots.ReaderKind.Composition)) {
                                    continue
                                }
                                target.add(it)
                            }
                        }
                        // deriveStateLocked returns a continuation to resume, or null when no
                        // waiting work needs waking.
                        continuation = recomposer.callPrivate("deriveStateLocked")
                    }
                }
                // Resumes after the synchronized block, so the continuation never runs while
                // the state lock is held.
                if (continuation != null) {
                    (continuation as kotlinx.coroutines.CancellableContinuation<Unit>).resumeWith(Result.success(Unit))
                }
                return Unit
            }
            28 -> {
                // snapshotFlow apply observer. It forwards the whole changed set to the channel
                // when any element matters to a flow.
                val appliedChanges = payload as kotlinx.coroutines.channels.Channel<Set<Any?>>
                val changed = state as Set<Any?>
                val snapshot = input as androidx.compose.runtime.snapshots.Snapshot
                if (changed is androidx.compose.runtime.collection.ScatterSetWrapper<*>) {
                    val scatterSet = changed.set
                    val elements = scatterSet.elements
                    val metadata = scatterSet.metadata
                    val lastIndex = metadata.size - 2
                    if (lastIndex >= 0) {
                        var i = 0
                        while (true) {
                            var slot = metadata[i]
                            // skip groups of eight slots that are all empty or deleted
                            if (slot.inv() shl 7 and slot and -9187201950435737472L != -9187201950435737472L) {
                                val slotCount = 8 - ((i - lastIndex).inv() ushr 31)
                                for (j in 0 until slotCount) {
                                    // a full slot has its high bit clear
                                    if ((slot and 0xffL) < 128L) {
                                        val element = elements[(i shl 3) + j]
                                        // Stops at the first qualifying element and sends the
                                        // whole changed set once, not each element.
                                        if (element !is androidx.compose.runtime.snapshots.StateObjectImpl || element.isReadIn(androidx.compose.runtime.snapshots.ReaderKind.SnapshotFlow)) {
                                            // trySend's result is not checked, so a full or closed
                                            // channel drops the set.
                                            appliedChanges.trySend(changed)
                                            return Unit
                                        }
                                    }
                                    slot = slot shr 8
                                }
                                if (slotCount != 8) {
                                    break
                                }
                            }
                            if (i == lastIndex) {
                                break
                            }
                            i++
                        }
                    }
                } else {
                    // Fallback for changed sets not backed by a scatter set; it applies the same
                    // test through ordinary iteration.
                    val changedElements = changed as Collection<Any?>
                    var found = false
                    // An empty set is never sent.
                    if (!changedElements.isEmpty()) {
                        for (it1 in changed) {
                            if (it1 is androidx.compose.runtime.snapshots.StateObjectImpl && !it1.isReadIn(androidx.compose.runtime.snapshots.ReaderKind.SnapshotFlow)) {
                                continue
                            }
                            found = true
                            break
                        }
                    }
                    // found is true only when some element is not a state object, or is one that
                    // was read in a snapshot flow.
                    if (found) {
                        appliedChanges.trySend(changed)
                    }
                }
                return Unit
            }
            else -> {
                // Every kind outside 0 to 28 lands here. It saves a selectable id only while the
                // registrar holds a selection for it, and the saver scope is unused.
                val selectable = payload as androidx.compose.foundation.text.selection.SelectionRegistrar
                val saverScope = state as androidx.compose.runtime.saveable.SaverScope
                val value = input as Long
                // The value comes back only while the registrar has a selection for it, otherwise null.
                return if (selectable.hasSelection(value)) value else null
            }
        }
    }
}

// R8 made the libraries' private members reachable from the bodies it merged here; the served
// libraries keep them private, so they are read as the libraries' own code reads them.
private fun Any.privateField(name: String): Any? =
    javaClass.getDeclaredField(name).apply { isAccessible = true }.get(this)

/**
 * getDeclaredMethod looks only at the object's own runtime class, not its superclasses. A missing
 * or overloaded name throws, and the call passes no arguments.
 */
private fun Any.callPrivate(name: String): Any? =
    javaClass.getDeclaredMethod(name).apply { isAccessible = true }.invoke(this)

// A library's own suspend lambda, built as its code builds it (R8 made the class reachable here).
private fun libraryLambda(className: String, vararg arguments: Any?): suspend kotlinx.coroutines.CoroutineScope.() -> Unit =
    Class.forName(className).declaredConstructors.single().apply { isAccessible = true }.newInstance(*arguments)
        as suspend kotlinx.coroutines.CoroutineScope.() -> Unit
