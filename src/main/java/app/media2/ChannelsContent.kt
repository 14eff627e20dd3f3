/*
 * Draws a horizontal row of two rounded action buttons, spaced 8dp apart and aligned to the top.
 * The row node is created or reused and configured first. It is then filled with a primary button
 * whose click handler is a LaunchActionLambda, and a secondary button whose handler is a
 * ComposeStateAction. Each handler is cached in the composition slot table and rebuilt only when
 * one of its listed keys changes. The state objects and callbacks are handed to those handlers by
 * reference, so the handlers hold the same objects this body reads.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media2

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import kotlinx.coroutines.CoroutineScope
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.runtime.Updater
import app.tv.MaterialCalls
import androidx.compose.ui.materialize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.runtime.State
import androidx.compose.foundation.layout.Arrangement

/**
 * Holds the inputs the two click handlers capture. Apart from change checks, only isEnabled is
 * read here, and pendingState is passed on to the secondary label.
 */
class ChannelsContent(
    val scope: CoroutineScope,
    val channelState: MutableState<Any?>,
    val context: Context,
    val pendingState: MutableState<Any?>,
    val onChannelClick: Function2<Any?, Any?, Any?>,
    val onSelect: Function2<Any?, Any?, Any?>,
    val onDismiss: Function2<Any?, Any?, Any?>,
    val onConfirm: Function2<Any?, Any?, Any?>,
    val listState: FocusManager,
    val repository: SoftwareKeyboardController,
    val onNavigate: Function2<Any?, Any?, Any?>,
    val isLoading: MutableState<Any?>,
    val errorMessage: MutableState<Any?>,
    val searchQuery: MutableState<Any?>,
    val selectedIndex: MutableState<Any?>,
    val scrollOffset: MutableState<Any?>,
    val expanded: MutableState<Any?>,
    val channelList: MutableState<Any?>,
    val filterText: MutableState<Any?>,
    val sortOrder: MutableState<Any?>,
    val pageSize: MutableState<Any?>,
    val showDialog: MutableState<Any?>,
    val pendingAction: MutableState<Any?>,
    val lastUpdate: MutableState<Any?>,
    val retryCount: MutableState<Any?>,
    val isEnabled: MutableState<Any?>,
    val selectedChannel: MutableState<Any?>,
    val userName: MutableState<Any?>,
    val deviceLabel: MutableState<Any?>
) : Function2<Any?, Any?, Any?> {
    /**
     * Emits the row node and both children in one pass and returns Unit in every case.
     */
    override fun invoke(composerParam: Any?, changedFlags: Any?): Any? {
        val composer = composerParam as Composer
        // Skip when nothing changed and the composer allows skipping.
        if (((changedFlags as Number).toInt() and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val rowPolicy = MaterialCalls.rowMeasurePolicy(Arrangement.spacedBy(8f.dp), Alignment.Top, composer, 6)
            val composerImpl = composer
            // These three values are captured before startReusableNode and applied to the node by
            // the Updater calls below.
            val compositeKeyHash = composerImpl.compoundKeyHash
            val localMap = composerImpl.currentCompositionLocalMap
            val modifier = composer.materialize(Modifier)
            val constructor = ComposeUiNode.Constructor
            // A fresh node is created only while the composer is inserting new content; on
            // recomposition the existing node is reused in place.
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor)
            } else {
                composerImpl.useNode()
            }
            Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
            // The key hash is written to the node only on first insertion or when it differs from
            // the value remembered in the slot table, so an unchanged hash causes no node update.
            if (composerImpl.inserting || composerImpl.rememberedValue() != compositeKeyHash) {
                composerImpl.updateRememberedValue(compositeKeyHash); composerImpl.apply(compositeKeyHash, setCompositeKeyHash)
            }
            Updater<ComposeUiNode>(composer).set(modifier, ComposeUiNode.SetModifier)
            // The replace group scopes the remembered primary handler so its slot is found at the
            // same position on every recomposition.
            composerImpl.startReplaceGroup(1022227197)
            // The remembered click handler is rebuilt when any captured input changes.
            val primaryChanged = composerImpl.changedInstance(scope) or composerImpl.changed(channelState) or composerImpl.changedInstance(context)
            // Only scope, channelState and context are compared; the other states given to
            // LaunchActionLambda are held as objects, so a cached handler keeps referencing the
            // same state objects.
            var primaryClick = composerImpl.rememberedValue()
            val empty = Composer.Empty
            // Composer.Empty marks a slot never written, so the handler is built on first
            // composition even when no key reports a change.
            if (primaryChanged || primaryClick === empty) {
                val action = LaunchActionLambda(scope, isLoading, errorMessage, searchQuery, channelState,
                        selectedIndex, scrollOffset, expanded, channelList, context, filterText, sortOrder, pageSize,
                        showDialog, pendingAction, lastUpdate, retryCount)
                composerImpl.updateRememberedValue(action)
                primaryClick = action
            }
            val onPrimaryClick = primaryClick as Function0<Any?>
            composerImpl.endReplaceGroup()
            // Buttons are enabled exactly when isEnabled holds false; the cast throws if the state
            // holds null or a non-Boolean.
            val enabled = !(isEnabled.value as Boolean)
            val cornerRadius = 12f
            val shape = RoundedCornerShape(cornerRadius.dp)
            // Container and content colors each switch between two fixed values on
            // ThemeState.isDark; the label comes from a shared singleton and reads no state of
            // this class.
            ComposerCalls.Button(onPrimaryClick, null, enabled, shape,
                    ComposerCalls.buttonColors(Color(if (ThemeState.isDark) 4280624421L else 4294046453L).value.toLong(),
                    Color(if (ThemeState.isDark) 4294309624L else 4278913804L).value.toLong(), 0L, 0L, composer, 0, 12), null, null,
                    null, ChannelsComposableSingletons.primaryButtonContent, composer, 805306368, 482)
            // The secondary handler has its own replace group and a wider key set: every callback,
            // the focus manager, the keyboard controller, scope, channelState and pendingState.
            composerImpl.startReplaceGroup(1022248011)
            val secondaryChanged = composerImpl.changed(channelState) or composerImpl.changed(pendingState) or
                    composerImpl.changedInstance(onChannelClick) or composerImpl.changedInstance(onSelect) or composerImpl.changedInstance(onDismiss) or
                    composerImpl.changedInstance(onConfirm) or composerImpl.changedInstance(listState) or composerImpl.changed(repository) or
                    composerImpl.changedInstance(scope) or composerImpl.changedInstance(onNavigate)
            var secondaryClick = composerImpl.rememberedValue()
            if (secondaryChanged || secondaryClick === empty) {
                secondaryClick = ComposeStateAction(listState, repository, scope, isEnabled, channelState,
                        pendingState, errorMessage, searchQuery, onChannelClick, isLoading, scrollOffset, expanded,
                        channelList, selectedIndex, onSelect, selectedChannel, filterText, sortOrder, pageSize,
                        onDismiss, showDialog, pendingAction, onConfirm, onNavigate, userName, deviceLabel)
                composerImpl.updateRememberedValue(secondaryClick)
            }
            val onSecondaryClick = secondaryClick as Function0<Any?>
            composerImpl.endReplaceGroup()
            // Uses fixed colors in both themes but the same corner radius and enabled rule. Its
            // label is a remembered composable built from isEnabled and pendingState.
            ComposerCalls.Button(onSecondaryClick, null, !(isEnabled.value as Boolean), RoundedCornerShape(cornerRadius.dp),
                    ComposerCalls.buttonColors(Color(4279271154L).value.toLong(), Color(4294967295L).value.toLong(), 0L, 0L, composer, 0, 12), null, null, null,
                    ComposerCalls.rememberComposableLambda(-500985674, true, ButtonContentLambdas(0, isEnabled, pendingState), composer, 54)
                        .let { label -> { label.invoke(this, androidx.compose.runtime.currentComposer, 0) } }, composer,
                    805306368, 482)
            // Closes the row node; it must follow both Button calls so they are emitted as
            // children of the row.
            composerImpl.endNode()
        }
        return Unit
    }
}
