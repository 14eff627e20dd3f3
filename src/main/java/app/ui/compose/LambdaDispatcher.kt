/*
 * Packs many small two-argument callbacks into one function object, where the integer kind picks
 * the branch and the two captured values plus the two call arguments are cast to the types that
 * branch needs. Kinds 0 to 28 each have a branch, and every other value falls to the lazy grid
 * slot calculation. Most kinds run a composable through ComposerCalls.run. The rest serve as
 * comparators, state setters, a file reader, a task-result publisher, a media player listener, a
 * text context menu builder, a scroll step and a measure policy. The private helpers after the
 * class use reflection to reach library-internal members that kinds 20, 25, 26 and the fallback
 * need. If a kind is paired with the wrong values, its casts throw ClassCastException.
 */
package app.ui.compose

import kotlinx.coroutines.ensureActive
import android.content.Context
import android.graphics.drawable.Drawable
import android.os.ParcelFileDescriptor
import c.d0_2
import feature.ButtonViews
import feature.SectionViews
import androidx.compose.foundation.text.selection.addPlatformTextContextMenuItems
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
import feature.Record
import feature.RecordComparator
import feature.StateObserver
import feature.Subject
import feature.TaskRunner
import feature.TextActionViews
import feature.ValueTracker
import feature.ValueViews
import feature.ViewState
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import kotlin.jvm.internal.Ref
import app.media2.ChannelManagementState
import app.media2.ComposerCalls
import app.coroutines.n2_2
import app.coroutines.r2_2
import app.coroutines.r6_2

// Two-argument lambda whose body is selected by [kind]; [first] and [second] are its captured values.
class LambdaDispatcher(val kind: Int, val first: Any?, val second: Any?) : (Any?, Any?) -> Any? {

    /**
     * Takes the captured values first and the kind last, and drops the third argument, so
     * LambdaDispatcher(a, b, 0, 6) builds the same object as LambdaDispatcher(6, a, b).
     */
    constructor(first: Any?, second: Any?, ignored: Int, kind: Int) : this(kind, first, second)

    /**
     * Effect-only kinds return Unit. Kinds 6, 15 and 17 return their comparison result, kind 4
     * returns the new state, kind 14 returns the channel's read count, and kind 26 and the
     * fallback return layout results.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? = when (kind) {
        0 -> {
            // In every kind that calls ComposerCalls.run, p1 is the Composer and p2 is never read.
            ComposerCalls.run(p1 as androidx.compose.runtime.Composer) { SectionViews.Section(first as b2.g_2, second as b2.c_2) }
            Unit
        }
        1 -> {
            ComposerCalls.run(p1 as androidx.compose.runtime.Composer) { (first as DrawableImage).Content(second as Drawable) }
            Unit
        }
        2 -> {
            ComposerCalls.run(p1 as androidx.compose.runtime.Composer) { TextActionViews.TextAction(first as String, second as (Any?) -> Any?) }
            Unit
        }
        3 -> {
            // p1 is the old state and p2 the new one, and they reach the listener in that order
            // after the captured subject.
            val next = p2 as ViewState
            (first as StateObserver).listener.onStateChanged(second as Subject, p1 as ViewState, next)
            Unit
        }
        // The captured function gets the state, the captured list and the p2 list, in that order.
        // Its result is cast back to ChannelManagementState, so returning any other type throws.
        4 -> (first as (Any?, Any?, Any?) -> Any?).invoke(p1 as ChannelManagementState, second as List<Any?>, p2 as List<Any?>) as ChannelManagementState
        5 -> {
            ComposerCalls.run(p1 as androidx.compose.runtime.Composer) { FileViews.FileRow(first as File, second as () -> Any?) }
            Unit
        }
        6 -> {
            // Works as a comparator for a sort. ensureActive throws CancellationException once the
            // captured context is cancelled, which stops a long sort partway through.
            val left = p1 as ListItem
            val right = p2 as ListItem
            (first as kotlin.coroutines.CoroutineContext).ensureActive()
            // Group indices are compared only when grouping is "Category" or "Group". For any
            // other setting, the result is 0 and the index alone decides.
            val grouping = (second as ListSettings).grouping
            val result = if (grouping == "Category" || grouping == "Group") {
                left.groupIndex.compareTo(right.groupIndex)
            } else {
                0
            }
            // Ties fall back to the item index. Example: group indices 2 and 2 with indices 5 and
            // 3 give 0, then 1, so the right item sorts first.
            if (result == 0) left.index.compareTo(right.index) else result
        }
        // The list is written to the first state before the string is written to the second.
        7 -> {
            (first as androidx.compose.runtime.MutableState<Any?>).value = p1 as List<Any?>
            (second as androidx.compose.runtime.MutableState<Any?>).value = p2 as String
            Unit
        }
        8 -> {
            ComposerCalls.run(p1 as androidx.compose.runtime.Composer) { OptionViews.OptionRow(first as Option, second as () -> Any?) }
            Unit
        }
        9 -> {
            val onChange = first as (Any?) -> Any?
            val state = second as androidx.compose.runtime.MutableFloatState
            // Example for the fraction below: an x of 150 over a held width of 300 gives 0.5, an x
            // of -20 clamps to 0, and 400 clamps to 1.
            val change = p1 as androidx.compose.ui.input.pointer.PointerInputChange
            // The change is consumed before its position is read.
            change.consume()
            // The x coordinate of the position, as a fraction of the width the state holds.
            onChange((change.position.x / state.floatValue).coerceIn(0.0f, 1.0f))
            Unit
        }
        10 -> {
            ComposerCalls.run(p1 as androidx.compose.runtime.Composer) { EntryViews.EntryCard(first as Entry, second as androidx.compose.ui.Modifier) }
            Unit
        }
        11 -> {
            ComposerCalls.run(p1 as androidx.compose.runtime.Composer) { ValueViews.ValueView(first as q1.v_2, second as androidx.compose.ui.Modifier) }
            Unit
        }
        12 -> {
            // The picker's id goes first, followed by the code and name from the call arguments.
            val code = p1 as String
            val name = p2 as String
            (first as (Any?, Any?, Any?) -> Any?).invoke((second as CodePicker).id, code, name)
            Unit
        }
        13 -> {
            // The ref is set to the current value before the tracker hears of the change. The
            // tracker then gets current and previous in the reverse of the call order.
            val previous = p1 as Long
            val current = p2 as Long
            (first as Ref.ObjectRef<Any?>).element = current
            (second as ValueTracker).onChange(current, previous)
            Unit
        }
        14 -> {
            // Uses the channel's positional read, which leaves the stream's own position
            // unchanged. Example: a startOffset of 4096 with a position of 100 reads up to
            // bytes.size bytes from byte 4196, and the result is the count read or -1 at end of
            // file.
            val stream: FileInputStream = first as ParcelFileDescriptor.AutoCloseInputStream
            val slice = second as FileSlice
            val position = p1 as Long
            val bytes = p2 as ByteArray
            stream.channel.read(ByteBuffer.wrap(bytes), slice.startOffset + position)
        }
        // Kinds 15 and 17 differ only in the hook run before each comparison. Here it is the
        // captured d0_2; in kind 17 it is a plain function.
        15 -> {
            (first as d0_2).invoke()
            (second as RecordComparator).compare(p1 as Record, p2 as Record)
        }
        16 -> {
            // Publishes a task's result under runner.lock. created.element must be set before this
            // runs, or UninitializedPropertyAccessException is thrown. When a newer task has
            // replaced this one, nothing changes.
            val runner = first as TaskRunner
            val created = second as Ref.ObjectRef<Any?>
            val file = p1 as File?
            val message = p2 as String?
            synchronized(runner.lock) {
                val active = runner.activeTask
                val task = created.element
                    ?: throw UninitializedPropertyAccessException("lateinit property created has not been initialized")
                // Only the task that is still current may publish its result.
                if (active === task) {
                    runner.activeTask = null
                    if (file != null) {
                        // A null file leaves any earlier path in place.
                        runner.resultPath = file.absolutePath
                    }
                    // Only the first message recorded is kept, and later ones are dropped.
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
            ComposerCalls.run(p1 as androidx.compose.runtime.Composer) { ButtonViews.ActionButton(first as () -> Any?, second as androidx.compose.ui.Modifier) }
            Unit
        }
        19 -> {
            ComposerCalls.run(p1 as androidx.compose.runtime.Composer) { NoticeViews.NoticeRow(first as Notice, second as () -> Any?) }
            Unit
        }
        20 -> {
            // The state and the player it follows are captured. p1 is the player that sent the
            // events.
            val state = first as androidx.media3.ui.compose.state.PresentationState
            val player = second as androidx.media3.common.Player
            val receiver = p1 as androidx.media3.common.Player
            val events = p2 as androidx.media3.common.Player.Events
            // Each event is handled on its own, so one event set can trigger several of these
            // updates.
            if (events.contains(androidx.media3.common.Player.EVENT_VIDEO_SIZE_CHANGED)) {
                // The size is updated only when it is known and the player is not idle. Writing
                // the MutableState recomposes its readers.
                if (receiver.videoSize != androidx.media3.common.VideoSize.UNKNOWN && receiver.playbackState != androidx.media3.common.Player.STATE_IDLE) {
                    val size = state.videoSizeOf(player)
                    state.delegate("videoSizeDp\$delegate").value = size
                }
            }
            if (events.contains(androidx.media3.common.Player.EVENT_RENDERED_FIRST_FRAME)) {
                // Once a frame has been rendered, the cover over the surface is no longer
                // requested.
                state.delegate("coverSurface\$delegate").value = false
            }
            if (events.contains(androidx.media3.common.Player.EVENT_TRACKS_CHANGED)) {
                // Without the timeline command, Timeline.EMPTY is used, which leads into the empty
                // branch below.
                val timeline: androidx.media3.common.Timeline = if (player.isCommandAvailable(androidx.media3.common.Player.COMMAND_GET_TIMELINE)) {
                    player.currentTimeline
                } else {
                    androidx.media3.common.Timeline.EMPTY
                }
                // Every branch below ends with the surface's hide check. Only the remembered period uid differs between them.
                if (timeline.isEmpty) {
                    state.lastPeriodUid = null
                    state.maybeHide(player)
                } else {
                    val period = androidx.media3.common.Timeline.Period()
                    if (player.isCommandAvailable(androidx.media3.common.Player.COMMAND_GET_TRACKS) && !player.currentTracks.groups.isEmpty()) {
                        // Passing true to getPeriod fills in the period uid, which is remembered
                        // as the last period that had tracks.
                        state.lastPeriodUid = timeline.getPeriod(player.currentPeriodIndex, period, true).uid
                        state.maybeHide(player)
                    } else {
                        // Re-check the remembered period against the current item.
                        val uid = state.lastPeriodUid
                        if (uid != null) {
                            // getIndexOfPeriod returns -1 when the remembered period has left the
                            // timeline, and the uid is then forgotten.
                            val index = timeline.getIndexOfPeriod(uid)
                            if (index != -1) {
                                val windowIndex = timeline.getPeriod(index, period, false).windowIndex
                                // The uid is kept only while its window is still the current media
                                // item.
                                if (player.currentMediaItemIndex != windowIndex) {
                                    state.lastPeriodUid = null
                                    state.maybeHide(player)
                                }
                            } else {
                                state.lastPeriodUid = null
                                state.maybeHide(player)
                            }
                        } else {
                            state.maybeHide(player)
                        }
                    }
                }
            }
            Unit
        }
        21 -> {
            ComposerCalls.run(p1 as androidx.compose.runtime.Composer) { (first as j1.d_2).a(second as j1.c_2) }
            Unit
        }
        22 -> {
            val manager = first as androidx.compose.foundation.text.selection.TextFieldSelectionManager
            val scope = second as kotlinx.coroutines.CoroutineScope
            val menu = p1 as androidx.compose.foundation.text.contextmenu.builder.TextContextMenuBuilderScope
            val context = p2 as Context
            // Gathers the editable flag, the transformed text and the selection, then hands them
            // to the platform menu builder.
            val booleanValue = manager.editable
            val text = manager.transformedText
            val textValue = text?.text
            val range = manager.latestSelection
            // With no latest selection, null goes to the menu builder in place of a range.
            val transformed = if (range != null) {
                val mapping = manager.offsetMapping
                // The range's start and end are each mapped separately. Example: a range from 3
                // to 7 maps offsets 3 and 7.
                androidx.compose.ui.text.TextRange(mapping.originalToTransformed(range.start), mapping.originalToTransformed(range.end))
            } else {
                null
            }
            // Menu actions are routed to a MenuActionDispatcher of kind 11 that holds the manager,
            // scope and context.
            menu.addPlatformTextContextMenuItems(context, booleanValue, textValue, transformed, manager.platformSelectionBehaviors, MenuActionDispatcher(11, manager, scope, context))
            Unit
        }
        23 -> {
            // The ref holds the running total already consumed, and p1 is the new absolute target.
            // Example: with previous 10 and value 25, scrollBy(15) is asked. If it consumes 12,
            // the ref becomes 22, so the unconsumed 3 is asked for again next call.
            val ref = first as Ref.FloatRef
            val scroller = second as androidx.compose.foundation.gestures.ScrollScope
            val value = p1 as Float
            val previous = ref.element
            ref.element = scroller.scrollBy(value - previous) + previous
            Unit
        }
        24 -> {
            ComposerCalls.run(p1 as androidx.compose.runtime.Composer) { la.r_2.b(first as List<Any?>, second as Collection<Any?>) }
            Unit
        }
        25 -> {
            // The captured holder and content are passed to the provider, with changed flags built
            // from 1.
            saveableStateProvider(first as androidx.compose.runtime.saveable.SaveableStateHolder, second as androidx.compose.runtime.internal.ComposableLambdaImpl, p1 as androidx.compose.runtime.Composer, androidx.compose.runtime.updateChangedFlags(1))
            Unit
        }
        26 -> {
            // Acts as the measure policy of a BoxWithConstraints-style layout. The content is
            // wrapped, together with a scope built from this pass's density and packed
            // constraints, in a ContentLambdaDispatcher of kind 5.
            val policy = first as androidx.compose.ui.layout.MeasurePolicy
            val content = second as androidx.compose.runtime.internal.ComposableLambdaImpl
            val scope = p1 as androidx.compose.ui.layout.SubcomposeMeasureScope
            val constraints = p2 as androidx.compose.ui.unit.Constraints
            val boxScope = boxWithConstraintsScope(scope, constraints.value)
            val lambda = ContentLambdaDispatcher(5, content, boxScope)
            @Suppress("UNCHECKED_CAST")
            with(policy) { scope.measure(scope.subcompose(Unit, androidx.compose.runtime.internal.ComposableLambdaImpl(-431986394, true, lambda) as @androidx.compose.runtime.Composable () -> Unit), constraints) }
        }
        27 -> {
            ComposerCalls.run(p1 as androidx.compose.runtime.Composer) { (first as n2_2).a(second as yj.b_2) }
            Unit
        }
        28 -> {
            ComposerCalls.run(p1 as androidx.compose.runtime.Composer) { (first as r2_2).a(second as r6_2) }
            Unit
        }
        else -> {
            // The fallback for every kind outside 0 to 28, which computes column widths and
            // offsets for a fixed-count vertical lazy grid.
            val cells = first as androidx.compose.foundation.lazy.grid.GridCells.Fixed
            val arrangement = second as androidx.compose.foundation.layout.Arrangement.Horizontal
            val density = p1 as androidx.compose.ui.unit.Density
            val constraints = p2 as androidx.compose.ui.unit.Constraints
            // A maxWidth of Int.MAX_VALUE means the width is unbounded, which throws here.
            if (constraints.maxWidth == Int.MAX_VALUE) {
                androidx.compose.foundation.internal.throwIllegalArgumentException("LazyVerticalGrid's width should be bound by parent.")
            }
            val width = constraints.maxWidth
            val spacing = with(density) { arrangement.spacing.roundToPx() }
            val count = fixedCount(cells)
            // Split the width left after spacing evenly; the first columns take the remainder.
            val available = width - (count - 1) * spacing
            // Example: width 1001, 3 columns and spacing 8 give available 985, baseSize 328 and
            // remainder 1, so the sizes are 329, 328, 328.
            val baseSize = available / count
            val remainder = available % count
            val sizeList = ArrayList<Int>(count)
            for (i in 0 until count) {
                sizeList.add((if (i < remainder) 1 else 0) + baseSize)
            }
            val sizes = sizeList.toIntArray()
            val positions = IntArray(sizes.size)
            // The arrangement fills in each column's start offset, always laid out left to right.
            with(arrangement) { density.arrange(width, sizes, androidx.compose.ui.unit.LayoutDirection.Ltr, positions) }
            androidx.compose.foundation.lazy.grid.LazyGridSlots(sizes, positions)
        }
    }
}

// GridCells.Fixed keeps its count private; read as the library reads it.
private fun fixedCount(cells: androidx.compose.foundation.lazy.grid.GridCells.Fixed): Int =
    androidx.compose.foundation.lazy.grid.GridCells.Fixed::class.java.getDeclaredField("count").let { it.isAccessible = true; it.getInt(cells) }

// BoxWithConstraints' scope is private to its file; made as the library makes it.
private fun boxWithConstraintsScope(density: androidx.compose.ui.unit.Density, constraints: Long): Any =
    Class.forName("androidx.compose.foundation.layout.BoxWithConstraintsScopeImpl")
        .getDeclaredConstructor(androidx.compose.ui.unit.Density::class.java, Long::class.javaPrimitiveType)
        .let { it.isAccessible = true; it.newInstance(density, constraints) }

// media3-ui-compose's PresentationState keeps its state and its hide check private; read and
// called as the library's own listener does.
private fun androidx.media3.ui.compose.state.PresentationState.member(name: String) =
    androidx.media3.ui.compose.state.PresentationState::class.java.getDeclaredField(name).apply { isAccessible = true }

/**
 * Reads the backing field of a delegated property, a MutableState that is cast without a check.
 * Writing its value updates whatever reads that property.
 */
@Suppress("UNCHECKED_CAST")
private fun androidx.media3.ui.compose.state.PresentationState.delegate(name: String) =
    member(name).get(this) as androidx.compose.runtime.MutableState<Any?>

/**
 * Reads and writes the private field lastPeriodUidWithTracks on each access.
 */
private var androidx.media3.ui.compose.state.PresentationState.lastPeriodUid: Any?
    get() = member("lastPeriodUidWithTracks").get(this)
    set(value) = member("lastPeriodUidWithTracks").set(this, value)

/**
 * Looks up the private getter by its full JVM method name and returns its result untyped.
 */
private fun androidx.media3.ui.compose.state.PresentationState.videoSizeOf(player: androidx.media3.common.Player): Any? =
    androidx.media3.ui.compose.state.PresentationState::class.java
        .getDeclaredMethod("getVideoSizeDp-hgXytuQ", androidx.media3.common.Player::class.java)
        .apply { isAccessible = true }.invoke(this, player)

/**
 * Calls the private hide check with the given player.
 */
private fun androidx.media3.ui.compose.state.PresentationState.maybeHide(player: androidx.media3.common.Player) {
    androidx.media3.ui.compose.state.PresentationState::class.java
        .getDeclaredMethod("maybeHideSurface", androidx.media3.common.Player::class.java)
        .apply { isAccessible = true }.invoke(this, player)
}

// Navigation's SaveableStateProvider (kind 25 is its restart), private to its file; called as the
// library's restart calls it.
private fun saveableStateProvider(holder: androidx.compose.runtime.saveable.SaveableStateHolder, content: Any, composer: androidx.compose.runtime.Composer, changed: Int) {
    // Takes the first declared method named SaveableStateProvider and calls it statically, so the
    // receiver is null. The lookup is repeated on every call.
    Class.forName("androidx.navigation.compose.NavBackStackEntryProviderKt").declaredMethods
        .first { it.name == "SaveableStateProvider" }
        .apply { isAccessible = true }
        .invoke(null, holder, content, composer, changed)
}
