/*
 * Packs up to nine captured values and a case index into one `(Any?) -> Any?` callback; `invoke()`
 * casts the fields back according to `caseIndex` and runs one of five behaviours. Cases 0 and 1
 * call `resetSearch` after a track-selection event or a media item pick. Case 2 records a sign-in
 * state and starts or replaces a coroutine job. Case 3 fills a lazy list with month items. The
 * last case runs one Recomposer frame through `hiddenCall` and `hiddenField`: an animation pass,
 * then repeated recompose and insert passes, then an apply pass inside a transparent snapshot. A
 * field means something different in each case, so its value must match the cast its own branch
 * performs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media2

import android.os.Trace
import androidx.collection.MutableScatterSet
import androidx.compose.runtime.BroadcastFrameClock
import androidx.compose.runtime.ControlledComposition
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Recomposer
import androidx.compose.runtime.collection.MutableVector
import androidx.compose.runtime.snapshots.MutableSnapshot
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.TransparentObserverMutableSnapshot
import androidx.compose.runtime.snapshots.TransparentObserverSnapshot
import androidx.media3.exoplayer.ExoPlayer
import controls.ControlsState
import handlers.GestureHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.Arrays

/**
 * Fields are untyped and read only by the branch that `caseIndex` selects, so a wrong pairing is
 * not caught at construction and fails with a `ClassCastException` when `invoke()` runs.
 */
class CueCallback(
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?,
    @JvmField val fourth: Any?,
    @JvmField val fifth: Any?,
    @JvmField val sixth: Any?,
    @JvmField val seventh: Any?,
    @JvmField val eighth: Any?,
    @JvmField val ninth: Any?,
    @JvmField val caseIndex: Int
) : (Any?) -> Any? {

    /**
     * Builds case 0. Arguments are reordered against the field names: the last int state lands in
     * `third` and is the one passed to `resetSearch`, while `second` is the counter that
     * `invoke()` increments.
     */
    constructor(
        first: ExoPlayer,
        second: androidx.compose.runtime.MutableIntState,
        fourth: ControlsState,
        fifth: MutableState<Any?>,
        sixth: MutableState<Any?>,
        seventh: MutableState<Any?>,
        eighth: MutableState<Any?>,
        ninth: MutableState<Any?>,
        third: androidx.compose.runtime.MutableIntState
    ) : this(first, second, third, fourth, fifth, sixth, seventh, eighth, ninth, 0)

    /**
     * Builds case 1: `third` holds the selection callback, and the int state passed last lands in
     * `second`, which case 1 hands to `resetSearch`.
     */
    constructor(
        first: MediaItem,
        third: (Any?) -> Any?,
        fourth: ControlsState,
        fifth: MutableState<Any?>,
        sixth: MutableState<Any?>,
        seventh: MutableState<Any?>,
        eighth: MutableState<Any?>,
        ninth: MutableState<Any?>,
        second: androidx.compose.runtime.MutableIntState
    ) : this(first, second, third, fourth, fifth, sixth, seventh, eighth, ninth, 1)

    /**
     * Builds case 2 with the coroutine scope in `first`; the first three state arguments go to
     * `fifth`, `sixth` and `seventh`. Case 3 and the frame case have no secondary constructor and
     * need the primary one with an explicit `caseIndex`.
     */
    constructor(
        fifth: MutableState<Any?>,
        sixth: MutableState<Any?>,
        seventh: MutableState<Any?>,
        first: CoroutineScope,
        eighth: MutableState<Any?>,
        ninth: MutableState<Any?>,
        second: MutableState<Any?>,
        third: MutableState<Any?>,
        fourth: MutableState<Any?>
    ) : this(first, second, third, fourth, fifth, sixth, seventh, eighth, ninth, 2)

    /**
     * Every branch returns `Unit`; the frame branch can also return early from its error handlers
     * or once the apply phase finishes.
     */
    override fun invoke(value: Any?): Any? {
        when (caseIndex) {
            0 -> {
                // The order is fixed: the selection is applied first, then the counter in `second`
                // goes up by one, then `resetSearch` runs with the remaining states.
                applyTrackSelection(first as ExoPlayer, 1, value as CompletionEvent)
                (second as androidx.compose.runtime.MutableIntState).intValue += 1
                resetSearch(
                    fourth as ControlsState,
                    fifth as MutableState<Any?>,
                    sixth as MutableState<Any?>,
                    seventh as MutableState<Any?>,
                    eighth as MutableState<Any?>,
                    ninth as MutableState<Any?>,
                    third as androidx.compose.runtime.MutableIntState
                )
            }

            1 -> {
                val mediaItem = first as MediaItem
                val onSelect = third as (Any?) -> Any?
                val selectedMediaItem = value as MediaItem
                resetSearch(
                    fourth as ControlsState,
                    fifth as MutableState<Any?>,
                    sixth as MutableState<Any?>,
                    seventh as MutableState<Any?>,
                    eighth as MutableState<Any?>,
                    ninth as MutableState<Any?>,
                    second as androidx.compose.runtime.MutableIntState
                )
                // Search is reset even when the same item is picked again; `onSelect` fires only
                // when the picked item's id differs from the captured item's id.
                if (selectedMediaItem.id != mediaItem.id) onSelect.invoke(selectedMediaItem)
            }

            2 -> {
                // In this case `fifth` receives the sign-in state and `seventh` a copy of the code
                // read from `sixth`. `ninth` holds the status message and `third` holds the
                // running `Job`.
                val signInState = value as SignInState2
                val codeState = sixth as MutableState<Any?>
                val messageState = ninth as MutableState<Any?>
                val jobState = third as MutableState<Any?>
                (fifth as MutableState<Any?>).value = signInState
                (seventh as MutableState<Any?>).value = codeState.value as String?
                if ((codeState.value as String).isBlank()) {
                    // The text comes from `eighth`; when `eighth` holds null, the fixed preparing
                    // text is used instead.
                    messageState.value = (eighth as MutableState<Any?>).value as String? ?: "Preparing secure sign-in…"
                } else {
                    // With a code present, the boolean state in `second` is set to false before
                    // any new job starts.
                    IconRenderer.setBooleanState(second as MutableState<Boolean>, false)
                    val token = codeState.value as String
                    // A job from an earlier call is cancelled before the new one is stored, so
                    // `third` tracks at most one launched job; a null holder skips the cancel.
                    val pendingJob = jobState.value as Job?
                    pendingJob?.cancel(null)
                    // The wording depends only on `approval.isOwnDevice()`; otherwise the message
                    // names the sign-in state's device.
                    messageState.value =
                        if (signInState.approval.isOwnDevice()) "On your computer, choose “Sign in as me (only for your own devices)” and confirm that the code matches." else "Waiting for approval on ${signInState.deviceName}…"
                    // The launched block gets the code, the sign-in state and the `fourth`,
                    // `sixth`, `second` and `ninth` states. Its `Job` replaces the holder's value
                    // so the next call can cancel it.
                    jobState.value = (first as CoroutineScope).launch(
                        block = GestureHandler(
                            token,
                            signInState,
                            fourth as MutableState<Any?>,
                            codeState,
                            second as MutableState<Any?>,
                            messageState,
                            null,
                            16
                        )
                    )
                }
            }

            3 -> {
                // Here `first` is an inclusive range, and `second` through `ninth` are the
                // calendar model, month, callback, date, optional selection, formatter, selectable
                // dates and colors bundled below.
                val range = first as IntRange
                val itemScope = value as androidx.compose.foundation.lazy.LazyListScope
                // items' default contentType, { null } (foundation's LazyListScope$items$1, a class Kotlin can't name).
                val defaultValue: (Int) -> Any? = { null }
                // Twelve items per value in the inclusive range: `5..5` gives (5 - 5 + 1) * 12 =
                // 12, and `5..6` gives 24.
                val itemCount = (range.last - range.first + 1) * 12
                // The eight calendar values are bundled once and shared by every item's content.
                val content = ListItemContent(
                    second as androidx.compose.material3.internal.CalendarModel,
                    third as androidx.compose.material3.internal.CalendarMonth,
                    fourth as (Any?) -> Any?,
                    fifth as androidx.compose.material3.internal.CalendarDate,
                    sixth as Long?,
                    seventh as androidx.compose.material3.DatePickerFormatter,
                    eighth as androidx.compose.material3.SelectableDates,
                    ninth as androidx.compose.material3.DatePickerColors
                )
                // Registers `itemCount` items through `LazyListScope.items`, each rendered by the
                // composable lambda wrapping `content`.
                itemScope.items(itemCount, itemContent = androidx.compose.runtime.internal.ComposableLambdaImpl(72599078, true, content).asFunction())
            }

            else -> {
                // The collections are working sets handed in from outside and reused across
                // frames; this branch clears each of them at the points below, so their contents
                // on entry matter only where noted.
                val recomposer = first as Recomposer
                val changed = second as MutableScatterSet<Any>
                val processed = third as MutableScatterSet<ControlledComposition>
                val toRecompose = fourth as MutableList<ControlledComposition>
                val toInsert = fifth as MutableList<Any?>
                val lateApply = sixth as MutableScatterSet<ControlledComposition>
                val toApply = seventh as MutableList<ControlledComposition>
                val toComplete = eighth as MutableScatterSet<ControlledComposition>
                val modified = ninth as Set<Any>
                // The frame time is forwarded to `BroadcastFrameClock.sendFrame`, which takes
                // nanoseconds.
                val frameTime = value as Long
                // Checked under the recomposer's stateLock, so the animation section is only entered when there
                // is frame work.
                val hasFrameWork = synchronized(hiddenField(recomposer, "stateLock")!!) { hiddenCall(Recomposer::class.java, recomposer, "getHasBroadcastFrameClockAwaitersLocked") as Boolean }
                if (hasFrameWork) {
                    // The trace section is closed in `finally`, even if `sendFrame` or the
                    // snapshot calls throw, in which case the exception leaves `invoke()`.
                    Trace.beginSection("Recomposer:animation")
                    try {
                        (hiddenField(recomposer, "broadcastFrameClock") as BroadcastFrameClock).sendFrame(frameTime)
                        // The global snapshot's modified set is read under the snapshot lock.
                        // Advancement is skipped when that set is null or empty.
                        val hasPendingChanges = synchronized(hiddenCall(snapshotKt, null, "getLock")!!) {
                            val observed = hiddenCall(MutableSnapshot::class.java, hiddenCall(snapshotKt, null, "access\$getGlobalSnapshot\$p"), "getModified\$runtime") as MutableScatterSet<*>?
                            observed != null && observed.isNotEmpty()
                        }
                        if (hasPendingChanges) {
                            hiddenCall(snapshotKt, null, "advanceGlobalSnapshot")
                        }
                    } finally {
                        Trace.endSection()
                    }
                }
                Trace.beginSection("Recomposer:recompose")
                try {
                    // Modifications are recorded first. Then, under `stateLock`, every pending
                    // invalidation is copied into `toRecompose` and the vector is cleared, so each
                    // invalidation is queued once for this frame.
                    hiddenCall(Recomposer::class.java, recomposer, "recordComposerModifications")
                    synchronized(hiddenField(recomposer, "stateLock")!!) {
                        val invalidations = hiddenField(recomposer, "compositionInvalidations") as MutableVector<Any?>
                        val content = invalidations.content
                        val size = invalidations.size
                        for (index in 0 until size) {
                            toRecompose.add(content[index] as ControlledComposition)
                        }
                        (hiddenField(recomposer, "compositionInvalidations") as MutableVector<*>).clear()
                    }
                    // `changed` and `processed` are reset for every frame, since the rescans below
                    // use them to decide which compositions still need work.
                    changed.clear()
                    processed.clear()
                    // Each pass either applies changes and returns (both lists empty), recomposes
                    // `toRecompose`, or performs inserts; `continue` starts another pass after new
                    // work was found.
                    while (true) {
                        if (toRecompose.isEmpty() && toInsert.isEmpty()) {
                            val current = Snapshot.current
                            val snapshot: Snapshot =
                                if (current is MutableSnapshot) TransparentObserverMutableSnapshot(current, null, null, true, false) else TransparentObserverSnapshot(current, null, true, false)
                            try {
                                // makeCurrent() returns the previous snapshot, which the inner finally
                                // restores before the outer finally disposes this one.
                                val previous = snapshot.makeCurrent()
                                try {
                                    // Apply order inside the snapshot is `toApply`, then
                                    // `lateApply`, then `toComplete`. Compositions from the first
                                    // two also end up in `toComplete`, so `changesApplied` follows
                                    // their changes.
                                    if (toApply.isNotEmpty()) {
                                        try {
                                            val size = toApply.size
                                            // Every composition goes into toComplete before the
                                            // first applyChanges() call.
                                            for (index in 0 until size) {
                                                toComplete.add(toApply[index])
                                            }
                                            val applyCount = toApply.size
                                            for (index in 0 until applyCount) {
                                                toApply[index].applyChanges()
                                            }
                                        } catch (e: Throwable) {
                                            // On failure the error is reported, shared
                                            // recomposition state is cleared, and `toApply` is
                                            // emptied in `finally`. The return below still runs
                                            // the outer `finally` blocks that restore and dispose
                                            // the snapshot and close the trace section.
                                            try {
                                                hiddenCall(Recomposer::class.java, recomposer, "processCompositionError", e, null, false)
                                                hiddenCall(frameLoop, null, "invokeSuspend\$clearRecompositionState", recomposer, toRecompose, toInsert, toApply, lateApply, toComplete, changed, processed)
                                            } finally {
                                                toApply.clear()
                                            }
                                            return Unit
                                        }
                                        toApply.clear()
                                    }
                                    if (lateApply.isNotEmpty()) {
                                        try {
                                            // Every late-apply composition joins `toComplete`
                                            // before its late changes run, so it is completed even
                                            // if a later one throws.
                                            toComplete.plusAssign(lateApply)
                                            // Visits every occupied slot of the set by scanning its metadata groups.
                                            val elements = lateApply.elements
                                            val metadata = lateApply.metadata
                                            val lastGroup = metadata.size - 2
                                            if (lastGroup >= 0) {
                                                var group = 0
                                                while (true) {
                                                    var slot = metadata[group]
                                                    // Per byte, the masked value keeps the top bit only
                                                    // when that byte's top bit is set and its lowest bit
                                                    // clear. The test therefore skips a group only when
                                                    // every byte matches that pattern, so no slot in it
                                                    // is full.
                                                    if ((((slot.inv() shl 7) and slot) and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                                        // 8 for every group before the last, 7 for the last:
                                                        // with `lastGroup` 2, group 1 gives 8 - (~(-1) ushr
                                                        // 31) = 8 - 0 = 8, and group 2 gives 8 - (~0 ushr
                                                        // 31) = 8 - 1 = 7.
                                                        val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                                        for (slotIndex in 0 until slotCount) {
                                                            // A byte below 128 marks a full slot. Its element
                                                            // index is `group * 8 + slotIndex`, e.g. group 2,
                                                            // slot 3 gives 19.
                                                            if ((slot and 0xffL) < 128L) {
                                                                val index = (group shl 3) + slotIndex
                                                                (elements[index] as ControlledComposition).applyLateChanges()
                                                            }
                                                            // Moves the next slot's byte into the low eight
                                                            // bits.
                                                            slot = slot shr 8
                                                        }
                                                        // Only the last group scans fewer than eight slots,
                                                        // so a short scan ends the walk.
                                                        if (slotCount != 8) {
                                                            break
                                                        }
                                                    }
                                                    if (group == lastGroup) {
                                                        break
                                                    }
                                                    group++
                                                }
                                            }
                                        } catch (e: Throwable) {
                                            try {
                                                hiddenCall(Recomposer::class.java, recomposer, "processCompositionError", e, null, false)
                                                hiddenCall(frameLoop, null, "invokeSuspend\$clearRecompositionState", recomposer, toRecompose, toInsert, toApply, lateApply, toComplete, changed, processed)
                                            } finally {
                                                lateApply.clear()
                                            }
                                            return Unit
                                        }
                                        lateApply.clear()
                                    }
                                    // `toComplete` is a set, so a composition that came from both
                                    // `toApply` and `lateApply` gets `changesApplied` once.
                                    if (toComplete.isNotEmpty()) {
                                        try {
                                            // Visits every occupied slot of the set by scanning its metadata groups.
                                            val elements = toComplete.elements
                                            val metadata = toComplete.metadata
                                            val lastGroup = metadata.size - 2
                                            if (lastGroup >= 0) {
                                                var group = 0
                                                while (true) {
                                                    var slot = metadata[group]
                                                    // Same group test, slot count and byte walk as the
                                                    // `lateApply` scan above.
                                                    if ((((slot.inv() shl 7) and slot) and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                                        val slotCount = 8 - ((group - lastGroup).inv() ushr 31)
                                                        for (slotIndex in 0 until slotCount) {
                                                            if ((slot and 0xffL) < 128L) {
                                                                val index = (group shl 3) + slotIndex
                                                                (elements[index] as ControlledComposition).changesApplied()
                                                            }
                                                            slot = slot shr 8
                                                        }
                                                        if (slotCount != 8) {
                                                            break
                                                        }
                                                    }
                                                    if (group == lastGroup) {
                                                        break
                                                    }
                                                    group++
                                                }
                                            }
                                        } catch (e: Throwable) {
                                            try {
                                                hiddenCall(Recomposer::class.java, recomposer, "processCompositionError", e, null, false)
                                                hiddenCall(frameLoop, null, "invokeSuspend\$clearRecompositionState", recomposer, toRecompose, toInsert, toApply, lateApply, toComplete, changed, processed)
                                            } finally {
                                                toComplete.clear()
                                            }
                                            return Unit
                                        }
                                        toComplete.clear()
                                    }
                                } finally {
                                    snapshot.restoreCurrent(previous)
                                }
                            } finally {
                                snapshot.dispose()
                            }
                            // After the apply phase the frame finishes: deriveStateLocked() runs under the lock,
                            // the sets are cleared, compositionsRemoved is reset, and the callback returns.
                            synchronized(hiddenField(recomposer, "stateLock")!!) { hiddenCall(Recomposer::class.java, recomposer, "deriveStateLocked") }
                            hiddenCall(Snapshot::class.java, Snapshot.current, "notifyObjectsInitialized\$runtime")
                            processed.clear()
                            changed.clear()
                            setHiddenField(recomposer, "compositionsRemoved", null)
                            return Unit
                        }
                        try {
                            val size = toRecompose.size
                            for (index in 0 until size) {
                                val composition = toRecompose[index]
                                // A non-null result is queued for the apply phase. Each
                                // composition is marked processed either way, so the rescans below
                                // skip it this frame.
                                val recomposed = hiddenCall(Recomposer::class.java, recomposer, "performRecompose", composition, changed) as ControlledComposition?
                                if (recomposed != null) {
                                    toApply.add(recomposed)
                                }
                                processed.add(composition)
                            }
                        } catch (e: Throwable) {
                            try {
                                hiddenCall(Recomposer::class.java, recomposer, "processCompositionError", e, null, false)
                                hiddenCall(frameLoop, null, "invokeSuspend\$clearRecompositionState", recomposer, toRecompose, toInsert, toApply, lateApply, toComplete, changed, processed)
                            } finally {
                                toRecompose.clear()
                            }
                            return Unit
                        }
                        // Cleared only after every entry has been handled; on the error path the
                        // catch clears it instead.
                        toRecompose.clear()
                        // The rescan runs only when recomposition recorded changes or new
                        // invalidations arrived meanwhile.
                        if (changed.isNotEmpty() || (hiddenField(recomposer, "compositionInvalidations") as MutableVector<*>).size != 0) {
                            synchronized(hiddenField(recomposer, "stateLock")!!) {
                                val knownCompositions = hiddenCall(Recomposer::class.java, recomposer, "knownCompositionsLocked") as List<ControlledComposition>
                                val knownCount = knownCompositions.size
                                for (index in 0 until knownCount) {
                                    val composition = knownCompositions[index] as ControlledComposition
                                    // Known compositions not yet processed that observe any object
                                    // in `modified` are queued for another pass.
                                    if (!processed.contains(composition) && composition.observesAnyOf(modified)) {
                                        toRecompose.add(composition)
                                    }
                                }
                                val invalidations = hiddenField(recomposer, "compositionInvalidations") as MutableVector<Any?>
                                val size = invalidations.size
                                // Invalidations are compacted in place: entries moved to
                                // `toRecompose` are counted, and kept entries shift left by that
                                // count. For [A, B, C] with A and C moved and B kept, B goes to
                                // index 0 and `moved` ends at 2.
                                var moved = 0
                                for (index in 0 until size) {
                                    val composition = invalidations.content[index] as ControlledComposition
                                    if (!processed.contains(composition) && !toRecompose.contains(composition)) {
                                        toRecompose.add(composition)
                                        moved++
                                    } else if (moved > 0) {
                                        val content = invalidations.content
                                        content[index - moved] = content[index]
                                    }
                                }
                                val content = invalidations.content
                                val newSize = size - moved
                                // The tail slots are nulled so moved entries are no longer
                                // referenced, then the vector's size is cut to the kept count, 1
                                // in the example above.
                                Arrays.fill(content, newSize, size, null)
                                hiddenCall(MutableVector::class.java, invalidations, "setSize", newSize)
                            }
                        }
                        // New work found by the rescan is recomposed before any inserts run.
                        if (toRecompose.isNotEmpty()) {
                            continue
                        }
                        try {
                            // fillToInsert runs again after each performInsertValues call, and the loop ends only when
                            // toInsert stays empty. Every result of performInsertValues goes to lateApply.
                            hiddenCall(frameLoop, null, "invokeSuspend\$fillToInsert", toInsert, recomposer)
                            while (toInsert.isNotEmpty()) {
                                // Each batch of inserted values yields compositions that get only
                                // late changes, applied in the apply phase.
                                val inserted = hiddenCall(Recomposer::class.java, recomposer, "performInsertValues", toInsert, changed) as List<ControlledComposition>
                                for (item in inserted) {
                                    lateApply.add(item)
                                }
                                hiddenCall(frameLoop, null, "invokeSuspend\$fillToInsert", toInsert, recomposer)
                            }
                            // With both lists empty here, the next pass enters the apply phase.
                            continue
                        } catch (e: Throwable) {
                            // Insert failures report the error and clear the shared recomposition
                            // state, and the frame then ends at the return below.
                            hiddenCall(Recomposer::class.java, recomposer, "processCompositionError", e, null, false)
                            hiddenCall(frameLoop, null, "invokeSuspend\$clearRecompositionState", recomposer, toRecompose, toInsert, toApply, lateApply, toComplete, changed, processed)
                        }
                        return Unit
                    }
                } finally {
                    Trace.endSection()
                }
            }
        }
        // Cases 0 to 3 all fall through to this single return.
        return Unit
    }
}

/** The snapshot system's file class (compose runtime 1.9.4), whose lock and global snapshot the frame reads. */
private val snapshotKt: Class<*> = Class.forName("androidx.compose.runtime.snapshots.SnapshotKt")

/** Recomposer.runRecomposeAndApplyChanges' frame loop, which holds clearRecompositionState and fillToInsert. */
private val frameLoop: Class<*> = Class.forName("androidx.compose.runtime.Recomposer\$runRecomposeAndApplyChanges\$2")
