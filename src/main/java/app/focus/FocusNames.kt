@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.focus

import androidx.collection.MutableScatterSet
import androidx.compose.ui.focus.FocusEventModifierNode
import androidx.compose.ui.focus.FocusInvalidationManager
import androidx.compose.ui.focus.FocusOwner
import androidx.compose.ui.focus.FocusOwnerImpl
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusTargetNode

// The names DispatchAction3 gives compose ui's focus classes (R8-renamed).

/** A focus request (DispatchAction3 kind 3). */
object FocusTransactions {
    fun requestFocus(requester: FocusRequester) = requester.requestFocus()
}

/** Compose's FocusInvalidationManager, whose invalidateNodes is DispatchAction3 kind 4; its state is private, read here. */
internal typealias FocusTraversal = FocusInvalidationManager

private fun FocusTraversal.field(name: String) =
    FocusInvalidationManager::class.java.getDeclaredField(name).apply { isAccessible = true }

@Suppress("UNCHECKED_CAST")
internal val FocusTraversal.targetNodes: MutableScatterSet<FocusTargetNode> get() = field("focusTargetNodes").get(this) as MutableScatterSet<FocusTargetNode>

@Suppress("UNCHECKED_CAST")
internal val FocusTraversal.eventNodes: MutableScatterSet<FocusEventModifierNode> get() = field("focusEventNodes").get(this) as MutableScatterSet<FocusEventModifierNode>

internal val FocusTraversal.owner: FocusOwner get() = field("focusOwner").get(this) as FocusOwner

internal var FocusTraversal.isInvalidationScheduled: Boolean
    get() = field("isInvalidationScheduled").getBoolean(this)
    set(value) = field("isInvalidationScheduled").setBoolean(this, value)

internal val FocusOwner.activeTarget: FocusTargetNode? get() = activeFocusTargetNode
internal val FocusOwner.rootTarget: FocusTargetNode get() = (this as FocusOwnerImpl).rootFocusNode
internal fun FocusOwner.invalidateFocusState() = clearOwnerFocus()
