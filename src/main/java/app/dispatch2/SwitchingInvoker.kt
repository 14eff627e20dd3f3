package app.dispatch2

import kotlinx.coroutines.launch
import android.content.Context
import android.graphics.RectF
import app.adapter.DispatchAdapter
import app.media2.ChannelPreferenceMutation
import app.media2.CharacterContent
import app.media2.CinemaLanguage
import app.media2.ContextPanel
import app.media2.DispatchFunction2
import app.media2.FileEntryComparator
import app.media2.Head
import app.media2.PhoneGestureGuide
import app.media2.PhoneGestureGuideContent
import app.media2.PlanBillingManager
import app.media2.PlaylistFetcher
import app.media2.RayActivationSession
import app.media2.RayApiClient
import app.media2.RaySignInPanel
import app.media2.SectionContent
import app.media2.SectionModel
import java.text.Collator
import kotlin.math.max
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each kind casts payload, state and input to fixed types, and a mismatch throws
 * ClassCastException. Any kind above 28 falls through to else.
 */
class SwitchingInvoker(val kind: Int, val payload: Any?) : Function2<Any?, Any?, Any?> {

    /**
     * arity is accepted but not stored.
     */
    constructor(payload: Any?, arity: Int, kind: Int) : this(kind, payload)

    override fun invoke(state: Any?, input: Any?): Any? {
        when (kind) {
            0 -> {
                val originalSaver = payload as Function2<Any?, Any?, Any?>
                val noNullsSaver = state as a3.v_2
                // Null items are skipped, and every other item must pass canBeSaved when a checker
                // is present, or require throws with the item's index.
                val list = originalSaver.invoke(noNullsSaver, input) as List<Any?>
                for (index in list.indices) {
                    val it = list[index]
                    if (it != null) {
                        val canBeSaved = (noNullsSaver as a3.e_2).V
                        require(canBeSaved == null || canBeSaved.a(it)) {
                            "item at index $index can't be saved: $it"
                        }
                    }
                }
                // An empty list is saved as null, and a non-empty one is copied into a new
                // ArrayList.
                return if (list.isEmpty()) null else ArrayList(list)
            }
            1 -> {
                val originalStateSaver = payload as a3.t_2<Any?, Any?>
                val saverScope = state as a3.v_2
                val restoredState = input as androidx.compose.runtime.MutableState<*>
                // Only b3.r_2 states can be restored here, and any other MutableState throws.
                if (restoredState !is b3.r_2<*>) {
                    throw IllegalArgumentException("If you use a custom MutableState implementation you have to write a custom Saver and pass it as a saver param to rememberSaveable()")
                }
                val value = originalStateSaver.d(saverScope, restoredState.value)
                // A null saved value saves nothing, so the result is null.
                return if (value != null) r2.j1_2(value, restoredState.d() as r2.l2<Any?>) else null
            }
            2 -> {
                val callbackHandle = payload as b3.b0_2
                val set = state as Set<*>
                val snapshot = input as b3.h_2
                val currentObservers = callbackHandle.b
                while (true) {
                    val currentValue = currentObservers.get()
                    val newValue: Any? = when (currentValue) {
                        null -> set
                        is Set<*> -> listOf(currentValue, set)
                        is List<*> -> currentValue + listOf(set)
                        else -> r2.t_2.d("Unexpected notification")
                    }
                    // Retries the same newValue only while the slot still holds currentValue; once
                    // another writer changes it, the outer loop rebuilds newValue so no set is
                    // lost.
                    do {
                        if (currentObservers.compareAndSet(currentValue, newValue)) {
                            // Runs only after this set is published, and at most once per call,
                            // because a successful swap returns.
                            if (callbackHandle.c()) {
                                callbackHandle.a.invoke(a3.d_2(5, callbackHandle))
                            }
                            return Unit
                        }
                    } while (currentObservers.get() === currentValue)
                }
            }
            3 -> {
                val context = payload as Context
                val composer = state as androidx.compose.runtime.Composer
                val intName = input as Int
                ContextPanel(context, composer, androidx.compose.runtime.updateChangedFlags(0x01))
                return Unit
            }
            4 -> {
                return app.media2.sendChannelPreferenceMutation(payload, state, input)
            }
            5 -> {
                val comparator = payload as FileEntryComparator
                val left = state as Head
                val right = input as Head
                return comparator.compare(left.row, right.row)
            }
            6 -> {
                val model = payload as SectionModel
                val composer = state as androidx.compose.runtime.Composer
                val flags = input as Int
                SectionContent(model, composer, androidx.compose.runtime.updateChangedFlags(0x01))
                return Unit
            }
            7 -> {
                val collator = payload as Collator
                val left = state as Pair<*, *>
                val right = input as Pair<*, *>
                val leftScore = (left.second as Number).toDouble()
                val first = left.first as CinemaLanguage
                val rightScore = (right.second as Number).toDouble()
                val second = right.first as CinemaLanguage
                // Orders by ascending score, then by collated name, then by id, so equal scores
                // and names still get a fixed order. Double.compareTo puts NaN after every number.
                val m = leftScore.compareTo(rightScore).takeIf { it != 0 } ?: collator.compare(first.name, second.name)
                return m.takeIf { it != 0 } ?: first.id.compareTo(second.id)
            }
            8 -> {
                val guide = payload as PhoneGestureGuide
                val composer = state as androidx.compose.runtime.Composer
                val flags = input as Int
                PhoneGestureGuideContent(guide, composer, androidx.compose.runtime.updateChangedFlags(0x01))
                return Unit
            }
            9 -> {
                val character = payload as Char?
                state as androidx.compose.runtime.Composer
                input as Int
                CharacterContent(character, state, androidx.compose.runtime.updateChangedFlags(0x01))
                return Unit
            }
            10 -> {
                val billingManager = payload as PlanBillingManager
                val productType = state as String
                val complete = input as Function1<Any?, Any?>
                val builder = io.sentry.android.core.k0_2()
                builder.a = false
                builder.b = productType
                // Replaces the false set above, so the flag is true only for "subs".
                builder.a = productType == "subs"
                val params = builder.a()
                billingManager.billingClient.e(params, DispatchAdapter(5, billingManager, complete))
                return Unit
            }
            11 -> {
                val fetcher = payload as PlaylistFetcher
                val offSet = state as Long
                // Math.addExact throws ArithmeticException on Long overflow instead of wrapping.
                // With offSet 100 and input 20 this calls fetchRange(120, 100).
                fetcher.fetchRange(Math.addExact(offSet, (input as Int).toLong()), offSet)
                return Unit
            }
            12 -> {
                val profile = payload as u6.p0_2
                val composer = state as androidx.compose.runtime.Composer
                val flags = input as Int
                RaySignInPanel(profile, composer, androidx.compose.runtime.updateChangedFlags(0x01))
                return Unit
            }
            13 -> {
                val content = payload as g1.g0_2
                val composer = state as androidx.compose.runtime.Composer
                val flags = input as Int
                content.a(composer, androidx.compose.runtime.updateChangedFlags(0x01))
                return Unit
            }
            14 -> {
                val selection = payload as j2.v0_2
                val menuScope = state as a2.a_2
                val context = input as Context
                val selected = selection.e()
                // When nothing is selected, both text and layout are null.
                val text = if (selected != null) selected.first as n4.f_2 else null
                val layout = if (selected != null) selected.second as n4.n0_2 else null
                val onAction = DispatchFunction2(18, selection, context)
                j2.r_2.a(menuScope, context, false, text, layout, selection.w, onAction)
                return Unit
            }
            15 -> {
                val containerCoordinates = payload as a4.y_2
                val first = state as j2.l_2
                val second = input as j2.l_2
                val firstCoordinates = first.c()
                val secondCoordinates = second.c()
                val firstPosition = if (firstCoordinates != null) containerCoordinates.N(firstCoordinates, 0L) else 0L
                val secondPosition = if (secondCoordinates != null) containerCoordinates.N(secondCoordinates, 0L) else 0L
                // positions are packed as x in the high and y in the low 32 bits
                val firstY = Float.fromBits((firstPosition and 0xffffffffL).toInt())
                val secondY = Float.fromBits((secondPosition and 0xffffffffL).toInt())
                // Two entries on the same y are decided by their x. Missing coordinates count as
                // position 0L, which is x 0 and y 0.
                return if (firstY == secondY) {
                    ld.v_2.b(
                        Float.fromBits((firstPosition shr 32).toInt()),
                        Float.fromBits((secondPosition shr 32).toInt()),
                    )
                } else {
                    ld.v_2.b(firstY, secondY)
                }
            }
            16 -> {
                val node = payload as k1.s1_2
                val progress = state as Float
                val feed = input as Float
                node.coroutineScope.launch(block = k1.r1_2(node, progress, feed, null))
                // Always returns true after starting the work.
                return true
            }
            17 -> {
                val holder = payload as k9.m_2
                val composer = state as androidx.compose.runtime.Composer
                val flags = input as Int
                la.r_2.a(holder, composer, androidx.compose.runtime.updateChangedFlags(0x01))
                return Unit
            }
            18 -> {
                val collector = payload as kj.s_2
                var candidate = state as Int
                val elem = input as kotlin.coroutines.CoroutineContext.Element
                val key = elem.key
                val expected = collector.V.B(key)
                // For the job key, the emitting job must resolve to the collector's expected job,
                // and an equal match increments candidate only when that job is non-null.
                if (key === gj.v_2.V) {
                    val expectedParent = expected as kotlinx.coroutines.Job?
                    var p: kotlinx.coroutines.Job? = elem as kotlinx.coroutines.Job
                    var emissionParent: kotlinx.coroutines.Job? = null
                    // walk up through scope coroutines to the job that emits
                    while (p != null) {
                        // The walk stops at the expected job or at the first element that is not
                        // an lj.q_2, skipping only lj.q_2 levels.
                        if (p === expectedParent || p !is lj.q_2<*>) {
                            emissionParent = p
                            break
                        }
                        // A missing parent handle ends the walk with p null, so emissionParent
                        // stays null.
                        val parentHandle = gj.k1_2.V.get(p) as gj.n_2?
                        p = parentHandle?.parent
                    }
                    if (emissionParent !== expectedParent) {
                        throw IllegalStateException(
                            "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of " +
                                emissionParent + ", expected child of " + expectedParent +
                                ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
                        )
                    }
                    if (expectedParent != null) {
                        candidate++
                    }
                } else if (elem !== expected) {
                    // Int.MIN_VALUE marks a mismatch, and later increments in the same fold leave
                    // the count far below zero.
                    candidate = Int.MIN_VALUE
                } else {
                    candidate++
                }
                return candidate
            }
            19 -> {
                val held = payload as io.sentry.util.o_2
                val d1 = state as RectF
                val it2: RectF = input as RectF
                val nowRect = k3.l0_2.F(d1)
                val needRect = k3.l0_2.F(it2)
                return if (held.U == 11) nowRect.h(needRect) else needRect.a(nowRect.c())
            }
            20 -> {
                val alignment = payload as d3.e_2
                val size = state as z4.l_2
                val layoutDirection = input as z4.m_2
                val result = alignment.a(0x00L, size.a, layoutDirection)
                return z4.j(result)
            }
            21 -> {
                val holder = payload as o2.v0_2
                val coordinates = state as w3.r_2
                val offset = input as j3.b_2
                holder.coroutineScope.launch(block = o2.s0_2(holder, offset, null, 0x00))
                return Unit
            }
            22 -> {
                // Ignores both arguments and returns the payload.
                return payload as g1.c1_2
            }
            23 -> {
                val content = payload as o2.h4_2
                val state = state as androidx.compose.runtime.Composer
                val key = input as Int
                content.Content(state, androidx.compose.runtime.updateChangedFlags(0x01))
                return Unit
            }
            24 -> {
                val sheetState = payload as o2.p6_2
                val constraint = state as z4.l_2
                val unit = z4.a_2.g((input as z4.a_2).a).toFloat()
                // Insertion order is kept, Hidden first.
                val anchorMap = linkedMapOf<o2.q6_2, Float>()
                anchorMap[o2.q6_2.Hidden] = unit
                // PartiallyExpanded gets an anchor only when constraint.a exceeds half of unit and
                // sheetState.a is false. With unit 1000 and constraint.a 800 the anchors are
                // Hidden 1000, PartiallyExpanded 500 and Expanded 200.
                val state2 = (constraint.a).toInt().takeIf { it > unit / 0x02 && !sheetState.a }
                if (state2 != null) {
                    anchorMap[o2.q6_2.PartiallyExpanded] = unit / 0x02.toFloat()
                }
                // A zero constraint.a leaves only the Hidden anchor, and max clamps Expanded to 0
                // when constraint.a exceeds unit.
                val state3 = (constraint.a).toInt().takeIf { it != 0x00 }
                if (state3 != null) {
                    anchorMap[o2.q6_2.Expanded] = max(0x00.toFloat(), unit - state3.toFloat())
                }
                val adaptState = p2.m0_2(anchorMap)
                // Keeps the current value only if it still has an anchor, falling back from
                // PartiallyExpanded to Expanded to Hidden. Hidden always has an anchor.
                val value =
                    when ((sheetState.d.h as r2.f0_2<*>).value as o2.q6_2) {
                        o2.q6_2.Expanded ->
                            o2.q6_2.Expanded.takeIf { anchorMap.containsKey(it) }
                                ?: o2.q6_2.Hidden
                        o2.q6_2.Hidden -> o2.q6_2.Hidden
                        o2.q6_2.PartiallyExpanded ->
                            o2.q6_2.PartiallyExpanded.takeIf { anchorMap.containsKey(it) }
                                ?: (
                                    o2.q6_2.Expanded.takeIf { anchorMap.containsKey(it) } ?: o2.q6_2.Hidden
                                    )
                    }
                return Pair(adaptState, value)
            }
            25 -> {
                val sharedListener = payload as Function1<Any?, Any?>
                val id = state as r1.r_2
                input as Int
                return sharedListener.invoke(id) as r1.b_2
            }
            26 -> {
                val dispatcher = payload as kd.uf_2
                state as Int
                if (input is r2.i_2) {
                    // The deactivating set is created on first use and kept in dispatcher.g for
                    // later calls.
                    var deactivating = dispatcher.g as d1.p0_2<Any?>?
                    if (deactivating == null) {
                        deactivating = d1.p0_2<Any?>()
                        dispatcher.g = deactivating
                    }
                    deactivating.k(input)
                    (dispatcher.k as t2.b_2).b(input)
                }
                if (input is r2.y1_2) {
                    dispatcher.e(input)
                }
                if (input is r2.s1_2) {
                    input.d()
                }
                return Unit
            }
            27 -> {
                val recomposer = payload as r2.v1_2
                val changed = state as Set<Any?>
                val snapshot = input as b3.h_2
                var continuation: Any? = null
                // Changes are copied into recomposer.g under recomposer.b, and only while the
                // recomposer state is at least Idle; otherwise they are dropped.
                synchronized(recomposer.b) {
                    if ((recomposer.t.value as r2.t1_2) >= r2.t1_2.Idle) {
                        val target = recomposer.g
                        if (changed is t2.d_2<*>) {
                            val scatterSet = changed.U
                            val elements = scatterSet.b
                            val metadata = scatterSet.a
                            val lastIndex = metadata.size - 2
                            if (lastIndex >= 0) {
                                var i = 0
                                while (true) {
                                    var slot = metadata[i]
                                    // skip groups of eight slots that are all empty or deleted
                                    if (slot.inv() shl 7 and slot and -9187201950435737472L != -9187201950435737472L) {
                                        // Evaluates to 8 for every metadata word before lastIndex
                                        // and to 7 for the word at lastIndex, so only that last
                                        // word scans fewer slots.
                                        val slotCount = 8 - ((i - lastIndex).inv() ushr 31)
                                        for (j in 0 until slotCount) {
                                            // a full slot has its high bit clear
                                            if ((slot and 0xffL) < 128L) {
                                                val element = elements[(i shl 3) + j]
                                                // A b3.h0_2 element is queued only when f(0x01)
                                                // holds; any other element is always queued.
                                                if (element !is b3.h0_2 || element.f(0x01)) {
                                                    target.a(element)
                                                }
                                            }
                                            slot = slot shr 8
                                        }
                                        // Fires only at lastIndex, because that is the only word
                                        // with fewer than 8 slots.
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
                                if (it is b3.h0_2 && !it.f(0x01)) {
                                    continue
                                }
                                target.a(it)
                            }
                        }
                        continuation = recomposer.w()
                    }
                }
                // Resumes after the synchronized block, so the continuation never runs while
                // recomposer.b is held.
                if (continuation != null) {
                    (continuation as kotlinx.coroutines.CancellableContinuation<Unit>).resumeWith(Result.success(Unit))
                }
                return Unit
            }
            28 -> {
                val appliedChanges = payload as ij.j
                val changed = state as Set<Any?>
                val snapshot = input as b3.h_2
                if (changed is t2.d_2<*>) {
                    val scatterSet = changed.U
                    val elements = scatterSet.b
                    val metadata = scatterSet.a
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
                                        // Stops at the first qualifying element and passes the
                                        // whole changed set to j once, not each element.
                                        if (element !is b3.h0_2 || element.f(0x04)) {
                                            appliedChanges.j(changed)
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
                    val changedElements = changed as Collection<Any?>
                    var found = false
                    // An empty set never reaches j.
                    if (!changedElements.isEmpty()) {
                        for (it1 in changed) {
                            if (it1 is b3.h0_2 && !it1.f(0x04)) {
                                continue
                            }
                            found = true
                            break
                        }
                    }
                    if (found) {
                        appliedChanges.j(changed)
                    }
                }
                return Unit
            }
            else -> {
                val selectable = payload as j2.z0_2
                val saverScope = state as a3.v_2
                val value = input as Long
                // The value comes back only when j2.a1_2.a accepts it, otherwise null.
                return if (j2.a1_2.a(selectable, value)) value else null
            }
        }
    }
}
