@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.focus

import androidx.collection.MutableScatterSet
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.focus.FocusDirection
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

// The names FocusLambda gives compose ui's focus classes (R8-renamed).

/** A focus requester: FocusLambda's target and the shared last-focused state (`PlayerSession.Default` is `FocusRequester.Default`). */
typealias PlayerSession = FocusRequester

/** The focus state FocusLambda kinds 1-3 are handed from onFocusChanged. */
typealias ActionEvent = androidx.compose.ui.focus.FocusState

/** Read as `isFocused` (a reading from shape: the state of the node the handler is on). */
fun ActionEvent.isConfirmed(): Boolean = isFocused

/** The focus properties FocusLambda kind 0 sets. */
typealias FocusProperties = androidx.compose.ui.focus.FocusProperties

/** Focus entering the group goes to [target]. */
@Suppress("DEPRECATION")
@OptIn(ExperimentalComposeUiApi::class)
fun FocusProperties.setEnterTarget(target: FocusRequester) {
    enter = { target }
}

/** Focus leaving the group goes to [target]. */
@Suppress("DEPRECATION")
@OptIn(ExperimentalComposeUiApi::class)
fun FocusProperties.setExitTarget(target: FocusRequester) {
    exit = { target }
}

/** The Next move goes to [target]. */
fun FocusProperties.setNextTarget(target: FocusRequester) {
    next = target
}

/** The Previous move (read from the name, "revert": the move back) goes to [target]. */
fun FocusProperties.setRevertTarget(target: FocusRequester) {
    previous = target
}

/**
 * DelayedRetryLambda's start of a pending focus: the request, true when focus moved. A request
 * made before the requester's node is attached throws, which the caller counts as false.
 */
fun PlayerSession.tryStart(): Boolean = requestFocus(FocusDirection.Enter)
