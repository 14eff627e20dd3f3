/*
 * Holds the sign-in panel composables, written directly against the Composer with explicit restart
 * groups, changed-flag bookkeeping and remembered values. StatusHeader attaches a disposable
 * effect to a media Player, keyed on the player and the previewStatus local. SignedInSheet shows a
 * full-width dialog, filled by PanelContents, that back press and outside taps cannot close.
 * SourceToggleButton draws a Material 3 button that tracks its own focus and changes colour when
 * selected or focused. Each function ends by registering a restart lambda that calls it again with
 * the same arguments.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

@Suppress("UNCHECKED_CAST")
object RaySignInPanels {

    /**
     * This static local is read by StatusHeader, and its default comes from PanelDefaults(5).
     * Because it is static, changing the provided value recomposes everything under the provider,
     * not just its readers.
     */
    @JvmField
    val previewStatus: androidx.compose.runtime.ProvidableCompositionLocal<Boolean> =
        androidx.compose.runtime.staticCompositionLocalOf(PanelDefaults(5) as () -> Boolean)

    @JvmStatic
    fun StatusHeader(status: androidx.media3.common.Player, composer: androidx.compose.runtime.Composer, changed: Int) {
        val restartComposer = composer.startRestartGroup(-2061463136)
        // changedInstance compares by identity, so passing a new Player object always reruns the
        // body, even when an equal one was passed before.
        if ((((if (restartComposer.changedInstance(status)) 4 else 2) or changed) and 3) == 2 && restartComposer.skipping) {
            restartComposer.skipToGroupEnd()
        } else {
            val flag = restartComposer.consume(previewStatus)
            restartComposer.startReplaceGroup(461206491)
            // The effect lambda is created on first composition and rebuilt whenever the preview
            // flag or the Player changes.
            val invalid = restartComposer.changed(flag) or restartComposer.changedInstance(status)
            var effect = restartComposer.rememberedValue()
            if (invalid || effect === androidx.compose.runtime.Composer.Empty) {
                effect = PanelEffects(status, flag, 7)
                restartComposer.updateRememberedValue(effect)
            }
            restartComposer.endReplaceGroup()
            ComposerCalls.run(restartComposer) {
                // DisposableEffect is keyed on the same two values, so a change disposes the
                // previous effect before the new one runs.
                DisposableEffect(status, flag, effect as DisposableEffectScope.() -> DisposableEffectResult)
            }
        }
        // Registers a restart lambda that calls this again with the same status (SwitchingInvoker kind 12).
        restartComposer.endRestartGroup()?.updateScope(app.dispatch2.SwitchingInvoker(12, status) as (androidx.compose.runtime.Composer, Int) -> Unit)
    }

    @JvmStatic
    fun SignedInSheet(
        state: RaySeatUiState,
        isOpeningTv: Boolean,
        onUseHere: () -> Unit,
        onUnpin: (Any?) -> Unit,
        onSignOut: () -> Unit,
        composer: androidx.compose.runtime.Composer,
        changed: Int,
    ) {
        val restartComposer = composer.startRestartGroup(929998535)
        // Each of the five parameters contributes a changed or unchanged bit pair; the body is
        // skipped only when all five report unchanged and the composer is skipping.
        if (((changed or (if (restartComposer.changed(state)) 4 else 2) or (if (restartComposer.changed(isOpeningTv)) 32 else 16) or
                (if (restartComposer.changedInstance(onUseHere)) 256 else 128) or (if (restartComposer.changedInstance(onUnpin)) 2048 else 1024) or
                (if (restartComposer.changedInstance(onSignOut)) 16384 else 8192)) and 0x2493) == 9362 && restartComposer.skipping
        ) {
            restartComposer.skipToGroupEnd()
        } else {
            restartComposer.startReplaceGroup(216340119)
            val cached = restartComposer.rememberedValue()
            val empty = androidx.compose.runtime.Composer.Empty
            // One FocusRequester is remembered for this call site and handed to PanelContents, so
            // focus requests reach the same object across recompositions.
            val focusRequester = (if (cached === empty) androidx.compose.ui.focus.FocusRequester().also { restartComposer.updateRememberedValue(it) } else cached) as androidx.compose.ui.focus.FocusRequester
            restartComposer.endReplaceGroup()
            restartComposer.startReplaceGroup(216342620)
            var onDismiss = restartComposer.rememberedValue()
            if (onDismiss === empty) {
                // The dismiss callback is remembered once and never rebuilt.
                onDismiss = PanelDefaults(6)
                restartComposer.updateRememberedValue(onDismiss)
            }
            restartComposer.endReplaceGroup()
            val contents = PanelContents(isOpeningTv, state, focusRequester, onUseHere, onSignOut, onUnpin, 1)
            ComposerCalls.run(restartComposer) {
                Dialog(
                    onDismiss as () -> Unit,
                    DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false, usePlatformDefaultWidth = false),
                ) { contents.Content() }
            }
        }
        // Before calling itself again, the restart lambda ORs 1 into changed and passes the result
        // through updateChangedFlags.
        restartComposer.endRestartGroup()?.updateScope { c, _ ->
            SignedInSheet(state, isOpeningTv, onUseHere, onUnpin, onSignOut, c, updateChangedFlags(changed or 1))
        }
    }

    @JvmStatic
    fun SourceToggleButton(
        changed: Int,
        defaults: Int,
        modifier: androidx.compose.ui.Modifier,
        label: String,
        composer: androidx.compose.runtime.Composer,
        onClick: () -> Unit,
        enabled: Boolean,
        large: Boolean,
        selected: Boolean,
    ) {
        val restartComposer = composer.startRestartGroup(-1657080929)
        // changed comes first in this signature. Its own bits decide whether label and modifier
        // get a changed check, while enabled, large and onClick are always checked.
        var dirty = (if ((changed and 6) == 0) (if (restartComposer.changed(label)) 4 else 2) or changed else changed) or
            (if (restartComposer.changed(enabled)) 32 else 16) or (if (restartComposer.changed(large)) 256 else 128)
        if ((changed and 0xc00) == 0) {
            dirty = dirty or (if (restartComposer.changed(modifier)) 2048 else 1024)
        }
        val selectedDefault = defaults and 0x10
        // When bit 0x10 of defaults is set, selected is left out of the change check and the
        // button behaves as unselected.
        if (selectedDefault != 0) {
            dirty = dirty or 0x6000
        } else if ((changed and 0x6000) == 0) {
            dirty = dirty or (if (restartComposer.changed(selected)) 16384 else 8192)
        }
        val dirtyAll = dirty or (if (restartComposer.changedInstance(onClick)) 131072 else 65536)
        var isSelected = selected
        if ((0x12493 and dirtyAll) == 74898 && restartComposer.skipping) {
            restartComposer.skipToGroupEnd()
        } else {
            if (selectedDefault != 0) {
                isSelected = false
            }
            restartComposer.startReplaceGroup(-1040339663)
            var focused = restartComposer.rememberedValue()
            val empty = androidx.compose.runtime.Composer.Empty
            if (focused === empty) {
                // focusedState starts false and is handed to StateUpdaters to build the
                // onFocusChanged callback. It drives the border and the colours below.
                focused = androidx.compose.runtime.mutableStateOf(false)
                restartComposer.updateRememberedValue(focused)
            }
            val focusedState = focused as androidx.compose.runtime.MutableState<Boolean>
            restartComposer.endReplaceGroup()
            restartComposer.startReplaceGroup(-1040335607)
            var onFocusChanged = restartComposer.rememberedValue()
            if (onFocusChanged === empty) {
                onFocusChanged = StateUpdaters(focusedState, 28)
                restartComposer.updateRememberedValue(onFocusChanged)
            }
            restartComposer.endReplaceGroup()
            val buttonModifier = modifier.onFocusChanged(onFocusChanged as (FocusState) -> Unit)
                .heightIn(min = if (large) 56.dp else 44.dp)
            val shape = RoundedCornerShape(8.dp)
            // A selected or focused button switches to a white container with black content, and a
            // focused one also gains a 2 dp white border. A disabled button uses fixed colours,
            // with white content at 45% alpha.
            val border = if (focusedState.value) BorderStroke(2.dp, Color.White) else null
            val contentPadding = ButtonDefaults.ContentPadding
            val labelContents = LabelContents(label, large, 7)
            ComposerCalls.run(restartComposer) {
                Button(
                    onClick,
                    buttonModifier,
                    enabled,
                    shape,
                    ButtonDefaults.buttonColors(
                        if (!isSelected && !focusedState.value) Color(4280887593L) else Color.White,
                        if (!isSelected && !focusedState.value) Color.White else Color.Black,
                        Color(4280887593L),
                        Color.White.copy(alpha = 0.45f),
                    ),
                    null,
                    border,
                    contentPadding,
                ) { labelContents.Content() }
            }
        }
        // The restart lambda receives isSelected, which was forced to false if the default bit was
        // set on this pass, along with the original changed and defaults.
        restartComposer.endRestartGroup()?.updateScope(
            ContentInvoker(label, enabled, large, modifier, isSelected, onClick, changed, defaults) as (androidx.compose.runtime.Composer, Int) -> Unit
        )
    }
}
