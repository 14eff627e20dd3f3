/*
 * Runs one no-argument action picked by dispatchId on a receiver cast to the type that id expects:
 * restoring purchases, resetting a panel so settings show, requesting focus for a player, flushing
 * a scheduled focus invalidation, or setting a consent flag. The focus case starts at the active
 * focus target and walks up through modifier and layout nodes, sending focus events to the event
 * nodes the traversal collected. It then clears both collected sets and the scheduled flag.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.ui.node.LayoutNode
import app.codec.SeekHandlerPlayer
import androidx.compose.ui.focus.FocusStateImpl
import androidx.compose.ui.focus.FocusEventModifierNode
import app.focus.FocusTransactions
import app.focus.FocusTraversal
import app.focus.targetNodes
import app.focus.eventNodes
import app.focus.owner
import app.focus.isInvalidationScheduled
import app.focus.activeTarget
import app.focus.rootTarget
import app.focus.invalidateFocusState
import app.state.ConsentState
import androidx.compose.ui.node.requireLayoutNode
import androidx.compose.ui.Modifier
import androidx.compose.ui.internal.throwIllegalStateException

/**
 * The receiver must be of the type the chosen case casts to; any other type throws
 * ClassCastException when invoked.
 */
class DispatchAction3(private val dispatchId: Int, private val receiver: Any?) : () -> Unit {
    override fun invoke() {
        when (dispatchId) {
            0 -> (receiver as PlanBillingManager).restorePurchases()
            1 -> {
                (receiver as PanelState).run { reset(); showSettings.value = true }
            }
            2 -> {
                (receiver as PanelState).run { reset(); showSettings.value = true }
            }
            3 -> FocusTransactions.requestFocus((receiver as SeekHandlerPlayer).player)
            4 -> {
                val traversal = receiver as FocusTraversal
                val targetNodes = traversal.targetNodes
                val eventNodes = traversal.eventNodes
                val owner = traversal.owner
                val activeTarget = owner.activeTarget
                // With no active target, every collected event node is told it is Inactive.
                if (activeTarget == null) {
                    eventNodes.forEach { it.onFocusEvent(FocusStateImpl.Inactive) }
                } else if (activeTarget.isAttached) {
                    // A target that is itself queued for invalidation recomputes its focus first,
                    // so the focusState read next is current.
                    if (targetNodes.contains(activeTarget)) {
                        activeTarget.invalidateFocus()
                    }
                    val focusState = activeTarget.focusState
                    if (!activeTarget.node.isAttached) {
                        throwIllegalStateException("visitAncestors called on an unattached node")
                    }
                    var modifierNode: Modifier.Node? = activeTarget.node
                    var layoutNode: LayoutNode? = activeTarget.requireLayoutNode()
                    // Counts focus targets (0x400) on the way up; only the nearest one reports its own state.
                    var targetCount = 0
                    // Each modifier chain is scanned from the current node toward its head through
                    // parent, then the walk moves to the parent layout node, starting at its tail.
                    while (layoutNode != null) {
                        // The aggregate kind set lets a layout node be skipped when none of its
                        // modifiers carry these kinds.
                        if (layoutNode.nodes.head.aggregateChildKindSet and 0x1400 != 0) {
                            while (modifierNode != null) {
                                val kindSet = modifierNode.kindSet
                                if (kindSet and 0x1400 != 0) {
                                    if (kindSet and 0x400 != 0) {
                                        targetCount++
                                    }
                                    if (modifierNode is FocusEventModifierNode && eventNodes.contains(modifierNode)) {
                                        // Example: the active target itself makes the count 1, so
                                        // event nodes beside it get its real state; past a second,
                                        // ancestor target the count is 2 and event nodes above get
                                        // ActiveParent.
                                        if (targetCount <= 1) {
                                            modifierNode.onFocusEvent(focusState)
                                        } else {
                                            modifierNode.onFocusEvent(FocusStateImpl.ActiveParent)
                                        }
                                        // Removing a handled node keeps it out of the Inactive
                                        // sweep below.
                                        eventNodes.remove(modifierNode)
                                    }
                                }
                                modifierNode = modifierNode.parent
                            }
                        }
                        layoutNode = layoutNode.parent
                        modifierNode = layoutNode?.nodes?.tail
                    }
                    // Event nodes not met on the ancestor path are reported Inactive.
                    eventNodes.forEach { it.onFocusEvent(FocusStateImpl.Inactive) }
                }
                // The owner's focus state is invalidated when nothing holds focus or the root
                // target is inactive.
                if (owner.activeTarget == null || owner.rootTarget.focusState == FocusStateImpl.Inactive) {
                    owner.invalidateFocusState()
                }
                // Clearing both sets and the flag lets the next scheduled invalidation collect
                // nodes anew.
                targetNodes.clear()
                eventNodes.clear()
                traversal.isInvalidationScheduled = false
            }
            // Id 5 sets the consent flow to true, while 6 and any other id set it to false.
            5 -> (receiver as ConsentState).flow.value = true
            6 -> (receiver as ConsentState).flow.value = false
            else -> (receiver as ConsentState).flow.value = false
        }
    }
}
