package app.ui.compose

import kotlinx.coroutines.ensureActive
import app.callbacks.w1_2
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.ParcelFileDescriptor
import b7.h0_2
import c.d0_2
import feature.ButtonViews
import feature.CodePicker
import feature.Entry
import feature.EntryViews
import feature.FileSlice
import feature.FileViews
import feature.ListItem
import feature.ListSettings
import feature.MenuActionDispatcher
import feature.Notice
import feature.NoticeViews
import feature.Option
import feature.OptionViews
import feature.Query
import feature.QueryResult
import feature.Record
import feature.RecordComparator
import feature.StateObserver
import feature.Subject
import feature.TaskRunner
import feature.TextActionViews
import feature.ValueTracker
import feature.ValueViews
import feature.ViewState
import j2.o1_2
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import k1.h1_2
import kd.t0
import kotlin.jvm.internal.Ref
import n4.e0_2
import n4.n0_2
import app.coroutines.n2_2
import app.coroutines.r2_2
import app.coroutines.r6_2
import r2.b1_2
import r2.y0_2
import u6.i1_2
import u6.m0_2
import u6.p0_2
import u6.v0_2
import u6.x0_2

// Two-argument lambda whose body is selected by [kind]; [first] and [second] are its captured values.
class LambdaDispatcher(val kind: Int, val first: Any?, val second: Any?) : (Any?, Any?) -> Any? {

    /**
     * The third argument is ignored, and kind moves to the front to match the primary constructor.
     */
    constructor(first: Any?, second: Any?, ignored: Int, kind: Int) : this(kind, first, second)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> {
            SectionViews.Section(first as b2.g_2, second as b2.c_2, p1 as androidx.compose.runtime.Composer, androidx.compose.runtime.updateChangedFlags(1))
            Unit
        }
        1 -> {
            (first as DrawableImage).Content(second as Drawable, p1 as androidx.compose.runtime.Composer, androidx.compose.runtime.updateChangedFlags(49))
            Unit
        }
        2 -> {
            TextActionViews.TextAction(first as String, second as (Any?) -> Any?, p1 as androidx.compose.runtime.Composer, androidx.compose.runtime.updateChangedFlags(1))
            Unit
        }
        3 -> {
            val next = p2 as ViewState
            (first as StateObserver).listener.onStateChanged(second as Subject, p1 as ViewState, next)
            Unit
        }
        4 -> (first as (Any?, Any?, Any?) -> Any?).invoke(p1 as Query, second as List<Any?>, p2 as List<Any?>) as QueryResult
        5 -> {
            FileViews.FileRow(first as File, second as () -> Any?, p1 as androidx.compose.runtime.Composer, androidx.compose.runtime.updateChangedFlags(1))
            Unit
        }
        6 -> {
            val left = p1 as ListItem
            val right = p2 as ListItem
            (first as kotlin.coroutines.CoroutineContext).ensureActive()
            val grouping = (second as ListSettings).grouping
            // Group indices are compared only for "Category" or "Group" grouping. Any other
            // grouping goes straight to index order.
            val result = if (grouping == "Category" || grouping == "Group") {
                dj.w.g(left.groupIndex, right.groupIndex)
            } else {
                0
            }
            // A zero from the grouping step falls back to index order, which keeps items within a
            // group in sequence.
            if (result == 0) dj.w.g(left.index, right.index) else result
        }
        7 -> {
            (first as b1_2<Any?>).setValue(p1 as List<Any?>)
            (second as b1_2<Any?>).setValue(p2 as String)
            Unit
        }
        8 -> {
            OptionViews.OptionRow(first as Option, second as () -> Any?, p1 as androidx.compose.runtime.Composer, androidx.compose.runtime.updateChangedFlags(1))
            Unit
        }
        9 -> {
            val onChange = first as (Any?) -> Any?
            val state = second as y0_2
            val change = p1 as w3.r_2
            // a() is called on the change before its position is read.
            change.a()
            // The upper 32 bits of the packed position hold the x coordinate.
            onChange(t0.g(Float.fromBits((change.c shr 32).toInt()) / (state as r2.f1_2).h(), 0.0f, 1.0f))
            Unit
        }
        10 -> {
            EntryViews.EntryCard(first as Entry, second as androidx.compose.ui.Modifier, p1 as androidx.compose.runtime.Composer, androidx.compose.runtime.updateChangedFlags(49))
            Unit
        }
        11 -> {
            ValueViews.ValueView(first as q1.v_2, second as androidx.compose.ui.Modifier, p1 as androidx.compose.runtime.Composer, androidx.compose.runtime.updateChangedFlags(1))
            Unit
        }
        12 -> {
            val code = p1 as String
            val name = p2 as String
            (first as (Any?, Any?, Any?) -> Any?).invoke((second as CodePicker).id, code, name)
            Unit
        }
        13 -> {
            val previous = p1 as Long
            val current = p2 as Long
            (first as Ref.ObjectRef<Any?>).element = current
            (second as ValueTracker).onChange(current, previous)
            Unit
        }
        14 -> {
            val stream: FileInputStream = first as ParcelFileDescriptor.AutoCloseInputStream
            val slice = second as FileSlice
            val position = p1 as Long
            val bytes = p2 as ByteArray
            // This is a positional read at slice.startOffset + position, so the channel's own
            // position does not move. Example: offset 4096 and position 100 read from byte 4196.
            // It returns the bytes read, or -1 at end of stream.
            stream.channel.read(ByteBuffer.wrap(bytes), slice.startOffset + position)
        }
        15 -> {
            (first as d0_2).invoke()
            (second as RecordComparator).compare(p1 as Record, p2 as Record)
        }
        16 -> {
            val runner = first as TaskRunner
            val created = second as Ref.ObjectRef<Any?>
            val file = p1 as File?
            val message = p2 as String?
            synchronized(runner.lock) {
                val active = runner.activeTask
                // If created was never set, this throws before anything is published.
                val task = created.element
                    ?: throw UninitializedPropertyAccessException("lateinit property created has not been initialized")
                // Only the task that is still current may publish its result.
                if (active === task) {
                    runner.activeTask = null
                    // A null file leaves any earlier resultPath in place.
                    if (file != null) {
                        runner.resultPath = file.absolutePath
                    }
                    // Only the first non-null message is kept. Later tasks never overwrite it.
                    if (runner.message == null) {
                        runner.message = message
                    }
                }
            }
            Unit
        }
        17 -> {
            (first as () -> Any?).invoke()
            (second as RecordComparator).compare(p1 as Record, p2 as Record)
        }
        18 -> {
            ButtonViews.ActionButton(first as () -> Any?, second as androidx.compose.ui.Modifier, p1 as androidx.compose.runtime.Composer, androidx.compose.runtime.updateChangedFlags(391))
            Unit
        }
        19 -> {
            NoticeViews.NoticeRow(first as Notice, second as () -> Any?, p1 as androidx.compose.runtime.Composer, androidx.compose.runtime.updateChangedFlags(1))
            Unit
        }
        20 -> {
            val state = first as i9.b_2
            val player = second as p0_2
            val receiver = p1 as p0_2
            val events = p2 as m0_2
            val flags = events.a
            // Each flag bit is handled on its own, so one event set can trigger several of these
            // updates.
            if (flags.a.get(25)) {
                val impl = receiver as h0_2
                impl.r0()
                if (impl.n0 != i1_2.d && impl.M() != 1) {
                    val size = i9.b_2.a(player)
                    state.a.setValue(size)
                }
            }
            if (flags.a.get(26)) {
                state.b.setValue(false)
            }
            if (flags.a.get(2)) {
                val basePlayer = player as u6.f_2
                val timeline: x0_2 = if (basePlayer.f(17)) {
                    (basePlayer as h0_2).G()
                } else {
                    x0_2.a
                }
                // Every branch below ends with state.b(player). Only state.c differs between them.
                if (timeline.p()) {
                    state.c = null
                    state.b(player)
                } else {
                    val period = v0_2()
                    // When this holds, the remembered value is replaced from the current index.
                    // Otherwise the old one is kept only while it still matches.
                    if (basePlayer.f(30) && !(basePlayer as h0_2).H().a.isEmpty()) {
                        state.c = timeline.f((basePlayer as h0_2).D(), period, true).b
                        state.b(player)
                    } else {
                        // Re-check the remembered period against the current item.
                        val uid = state.c
                        if (uid != null) {
                            val index = timeline.b(uid)
                            // A result of -1 clears the remembered value, just as a window
                            // mismatch does.
                            if (index != -1) {
                                val windowIndex = timeline.f(index, period, false).c
                                if ((basePlayer as h0_2).C() != windowIndex) {
                                    state.c = null
                                    state.b(player)
                                }
                            } else {
                                state.c = null
                                state.b(player)
                            }
                        } else {
                            state.b(player)
                        }
                    }
                }
            }
            Unit
        }
        21 -> {
            (first as j1.d_2).a(second as j1.c_2, p1 as androidx.compose.runtime.Composer, androidx.compose.runtime.updateChangedFlags(1))
            Unit
        }
        22 -> {
            val manager = first as o1_2
            val scope = second as kotlinx.coroutines.CoroutineScope
            val menu = p1 as a2.a_2
            val context = p2 as Context
            val booleanValue = manager.m.getValue() as Boolean
            val text = manager.l()
            val textValue = text?.V
            val range = manager.w_2
            val transformed = if (range != null) {
                val packed = range.a
                val mapping = manager.b
                // The packed range holds one offset in its upper 32 bits and one in its lower 32
                // bits, each mapped separately. Example: (3 shl 32) or 7 maps offsets 3 and 7.
                n0_2(e0_2.b(mapping.v((packed shr 32).toInt()), mapping.v((packed and 0xffffffffL).toInt())))
            } else {
                null
            }
            j2.r_2.a(menu, context, booleanValue, textValue, transformed, manager.j, MenuActionDispatcher(11, manager, scope, context))
            Unit
        }
        23 -> {
            val ref = first as Ref.FloatRef
            val scroller = second as h1_2
            val value = p1 as Float
            val previous = ref.element
            // The ref holds the accumulated value. Only the change since the last call goes to
            // scroller.a. Example: previous 10 and value 25 pass 15, and if all 15 is returned the
            // ref becomes 25.
            ref.element = scroller.a(value - previous) + previous
            Unit
        }
        24 -> {
            la.r_2.b(first as List<Any?>, second as Collection<Any?>, p1 as androidx.compose.runtime.Composer, androidx.compose.runtime.updateChangedFlags(1))
            Unit
        }
        25 -> {
            ld.g_2.b(first as a3.f_2, second as z2.c_2, p1 as androidx.compose.runtime.Composer, androidx.compose.runtime.updateChangedFlags(1))
            Unit
        }
        26 -> {
            val policy = first as a4.t0
            val content = second as z2.c_2
            val scope = p1 as w1_2
            val constraints = p2 as z4.a_2
            val boxScope = androidx.compose.foundation.layout.c_2(scope, constraints.a)
            val lambda = ContentLambdaDispatcher(5, content, boxScope)
            policy.e(scope, scope.z0(Unit, z2.c_2(lambda, true, -431986394)), constraints.a)
        }
        27 -> {
            (first as n2_2).a(second as yj.b_2, p1 as androidx.compose.runtime.Composer, androidx.compose.runtime.updateChangedFlags(1))
            Unit
        }
        28 -> {
            (first as r2_2).a(second as r6_2, p1 as androidx.compose.runtime.Composer, androidx.compose.runtime.updateChangedFlags(1))
            Unit
        }
        else -> {
            val cells = first as r1.a_2
            val arrangement = second as o1.j
            val density = p1 as z4.c_2
            val constraints = p2 as z4.a_2
            // Width is checked against Int.MAX_VALUE because an unbounded width cannot be split
            // into column sizes.
            if (z4.a_2.h(constraints.a) == Int.MAX_VALUE) {
                n1.b_2.a("LazyVerticalGrid's width should be bound by parent.")
            }
            val width = z4.a_2.h(constraints.a)
            val spacing = density.h0(arrangement.getSpacing_D9Ej5fM())
            val count = cells.a
            // Split the width left after spacing evenly; the first columns take the remainder.
            val available = width - (count - 1) * spacing
            val baseSize = available / count
            val remainder = available % count
            val sizeList = ArrayList<Int>(count)
            for (i in 0 until count) {
                sizeList.add((if (i < remainder) 1 else 0) + baseSize)
            }
            val sizes = ii.m_2.f0(sizeList)
            val positions = IntArray(sizes.size)
            arrangement.a(density, width, sizes, z4.m_2.Ltr, positions)
            h2.k_2(20, sizes, positions)
        }
    }
}
