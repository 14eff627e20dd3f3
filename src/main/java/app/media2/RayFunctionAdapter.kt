/*
 * Wraps four different operations as one-argument function objects that can be handed out as plain
 * callbacks. Each constructor fixes kind and stores its captured arguments in the slots first,
 * second and third. invoke switches on kind, casts those slots back to the types that branch
 * needs, and calls or inlines the target with the call-time argument. Which argument a constructor
 * puts into which slot differs from constructor to constructor. Each constructor and its branch in
 * invoke must therefore be kept in step.
 */
package app.media2

import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.input.key.KeyEvent
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * One-argument function reference whose target is chosen by [kind]:
 * 0 openItem, 1 cancelAdditional, 2 preserveDismissalInput, 3 status.
 */
class RayFunctionAdapter : FunctionReferenceImpl, Function1<Any?, Any?> {
    /**
     * Selects the branch in invoke. It is set only by the constructors, and any value other than
     * 0, 1 or 2 falls through to the status lookup.
     */
    val kind: Int
    /**
     * What first, second and third hold depends on kind. A value stored in the wrong slot still
     * compiles but throws ClassCastException at the cast in invoke.
     */
    val first: Any?
    val second: Any?
    val third: Any?

    constructor(preferences: SharedPreferences, keyPrefix: String, keyIndex: MutableIntState) : super(
        1,
        kotlin.jvm.internal.Intrinsics.Kotlin::class.java,
        "status",
        "RayProductTourHost\$status(Landroid/content/SharedPreferences;Ljava/lang/String;Landroidx/compose/runtime/MutableIntState;Ljava/lang/String;)Ljava/lang/String;",
        0
    ) {
        kind = 3
        first = preferences
        second = keyPrefix
        third = keyIndex
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        when (kind) {
            0 -> {
                val item = p1 as RayCinemaMediaItem
                val openedIds = first as MutableState<Set<String>>
                val selectedId = second as MutableState<String?>
                val openedItem = third as MutableState<RayCinemaMediaItem?>
                val id = item.id
                // Builds a new set with the id added and assigns it back, so the state holder
                // receives a new value. Opening an item whose id is already present leaves the
                // set's contents unchanged.
                openedIds.value = openedIds.value + id
                selectedId.value = id
                openedItem.value = item
                return Unit
            }
            1 -> {
                val key = p1 as String
                // Passes the captured map, list and state together with the key given at call
                // time, and returns Unit whatever that call does.
                stopWaitingOnTv(second as Map<*, *>, third as SnapshotStateList<*>, first as MutableState<*>, key)
                return Unit
            }
            2 -> {
                val nativeEvent = (p1 as KeyEvent).nativeKeyEvent
                // The result of handleKeyEvent is returned as the callback's result. That makes
                // this the only branch besides status whose return value carries information.
                return PlaybackPanels.handleKeyEvent(third as ArrayDeque<*>, first as MutableState<Boolean>, second as MutableState<Boolean>, nativeEvent)
            }
            else -> {
                val tourId = p1 as String
                // Inlined body of status: reads the stored status for the tour key.
                return (first as SharedPreferences).getString(tourStateKey(second as String, third as MutableIntState, tourId), null)
            }
        }
    }

    /**
     * Stores the queue in third, not first, which matches the cast order in branch 2.
     */
    constructor(dismissalQueue: ArrayDeque<*>, firstState: MutableState<*>, secondState: MutableState<*>) : super(
        1,
        kotlin.jvm.internal.Intrinsics.Kotlin::class.java,
        "preserveDismissalInput",
        "CinemaTvPlayerScreen\$preserveDismissalInput(Lkotlin/collections/ArrayDeque;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroid/view/KeyEvent;)Z",
        0
    ) {
        kind = 2
        third = dismissalQueue
        first = firstState
        second = secondState
    }

    /**
     * Here the map goes into second, the list into third and the state into first, which is the
     * order branch 1 reads them back in.
     */
    constructor(additionalEntries: Map<*, *>, additionalList: SnapshotStateList<*>, additionalState: MutableState<*>) : super(
        1,
        kotlin.jvm.internal.Intrinsics.Kotlin::class.java,
        "cancelAdditional",
        "CinemaTvPlayerScreen\$cancelAdditional(Ljava/util/Map;Landroidx/compose/runtime/snapshots/SnapshotStateList;Landroidx/compose/runtime/MutableState;Ljava/lang/String;)V",
        0
    ) {
        kind = 1
        second = additionalEntries
        third = additionalList
        first = additionalState
    }

    /**
     * Slots are filled in parameter order. Branch 0 expects sets of ids in first, the selected id
     * in second and the item in third.
     */
    constructor(openedIds: MutableState<*>, selectedId: MutableState<*>, openedItem: MutableState<*>) : super(
        1,
        kotlin.jvm.internal.Intrinsics.Kotlin::class.java,
        "openItem",
        "CinemaTvScreen\$openItem(Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Landroidx/compose/runtime/MutableState;Lio/garronor/ray/RayCinemaMediaItem;)V",
        0
    ) {
        kind = 0
        first = openedIds
        second = selectedId
        third = openedItem
    }
}
