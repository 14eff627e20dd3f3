/*
 * Shows two Compose pieces: a dialog that captures one remote key for an action and confirms it,
 * and a Connect button that runs a source submission. The dialog shares two caller-owned states. A
 * key press fills heldKey, and releasing that same key moves it into pendingKey, which switches
 * the dialog from its capture view to its confirmation view. Confirming builds a new
 * RemoteKeyBindings and hands it to onBindingsChange, and this code never mutates bindings itself.
 * The button shares busy, sourceType and error with its caller and clears busy once the submission
 * ends.
 */
package app.media2

import android.view.KeyEvent
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A null pendingKey means the dialog is still waiting for a key. heldKey is a code that went down
 * but has not yet come up. conflictingAction comes from the caller and is not worked out here.
 */
class KeyAssignmentContent(
    private val onCancel: () -> Unit,
    private val pendingKey: MutableState<Int?>,
    private val heldKey: MutableState<Int?>,
    private val action: RemoteAction,
    private val conflictingAction: RemoteAction?,
    private val focusRequester: FocusRequester,
    private val onBindingsChange: (RemoteKeyBindings) -> Unit,
    private val bindings: RemoteKeyBindings,
) {

    @Composable
    fun invoke() {
        // Back must reach this handler, so the key listener below returns false for KEYCODE_BACK
        // instead of capturing it.
        BackHandler(onBack = onCancel)
        Column(
            modifier = Modifier
                .widthIn(max = 680.dp)
                .fillMaxWidth()
                .padding(24.dp)
                .background(DialogBackground, RoundedCornerShape(18.dp))
                .padding(26.dp)
                .onKeyEvent { event ->
                    // A key is captured on release; Back is left to the back handler
                    val code = event.nativeKeyEvent.keyCode
                    // For code X, KeyDown sets heldKey to X, and a later KeyUp of X moves it to
                    // pendingKey. A KeyUp whose code differs from heldKey falls to else and is
                    // ignored, such as a key already held when the dialog opened. Once pendingKey
                    // is set, every event returns false and passes on unhandled.
                    when {
                        code == KeyEvent.KEYCODE_BACK || pendingKey.value != null -> false
                        event.type == KeyEventType.KeyDown -> {
                            heldKey.value = code
                            true
                        }
                        event.type == KeyEventType.KeyUp && heldKey.value == code -> {
                            heldKey.value = null
                            pendingKey.value = code
                            true
                        }
                        else -> false
                    }
                },
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(
                text = localized(action.label),
                color = TextPrimary,
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold
            )
            // Reading pendingKey here recomposes the dialog into the confirmation view as soon as
            // a key is captured.
            val key = pendingKey.value
            if (key == null) {
                Text(
                    text = localized("Press and release a remote key"),
                    color = TextPrimary,
                    fontSize = 19.sp
                )
                Text(
                    text = localized("Use a channel, page, media, colour, info, guide, bookmark or function key. Back cancels without saving."),
                    color = TextSecondary,
                    fontSize = 15.sp,
                    lineHeight = 21.sp
                )
                Text(
                    text = localized("If a key does not appear here, your TV may reserve it. Choose another key."),
                    color = TextSecondary,
                    fontSize = 13.sp
                )
                Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                    DialogButton(
                        text = "Cancel",
                        onClick = onCancel,
                        modifier = Modifier.weight(1f).focusRequester(focusRequester)
                    )
                    // Removal is offered only when the action already has a key, and it drops just
                    // that action's entry.
                    if (bindings.keys[action] != null) {
                        DialogButton(
                            text = "Remove assignment",
                            onClick = { onBindingsChange(bindings.copy(keys = bindings.keys - action)) },
                            modifier = Modifier.weight(1f)
                        )
                    }
                }
            } else {
                // Codes missing from KEY_NAMES are still accepted and shown under the fallback
                // text.
                val name = KEY_NAMES[key] ?: "Not assigned"
                Text(
                    text = localized(name),
                    color = TextPrimary,
                    fontSize = 21.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // The warning appears only when the caller passed a conflicting action, and the
                // button label below switches on the same value.
                conflictingAction?.let {
                    Text(
                        text = localized("This key is already assigned to another action:"),
                        color = TextSecondary,
                        fontSize = 15.sp
                    )
                    Text(
                        text = localized(it.label),
                        color = TextPrimary,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    Text(
                        text = localized("Reassigning removes it from that action. Other assignments stay unchanged."),
                        color = TextSecondary,
                        fontSize = 14.sp
                    )
                }
                // With keys {A→5, B→7}, assigning 7 to A works in two steps. filterValues removes
                // B→7 to give {A→5}, then + (A to 7) replaces A's entry to give {A→7}. B ends up
                // with no key.
                DialogButton(
                    text = if (conflictingAction == null) "Use this key" else "Reassign key",
                    onClick = {
                        val chosen = pendingKey.value
                        if (chosen != null) {
                            // The key leaves any other action it was bound to
                            onBindingsChange(
                                bindings.copy(keys = bindings.keys.filterValues { it != chosen } + (action to chosen))
                            )
                        }
                    },
                    primary = true,
                    modifier = Modifier.focusRequester(focusRequester)
                )
                Row(horizontalArrangement = Arrangement.spacedBy(14.dp)) {
                    // Both states are cleared, so the capture view returns and a stale heldKey
                    // cannot match the next release.
                    DialogButton(
                        text = "Choose another key",
                        onClick = {
                            heldKey.value = null
                            pendingKey.value = null
                        },
                        modifier = Modifier.weight(1f)
                    )
                    DialogButton(
                        text = "Cancel",
                        onClick = onCancel,
                        modifier = Modifier.weight(1f)
                    )
                }
            }
        }
        // This re-runs each time the view switches. The requester sits on Cancel in the capture
        // view and on the confirm button in the other, and only one of them is composed at a time.
        LaunchedEffect(pendingKey.value) {
            focusRequester.requestFocus()
        }
    }
}

/**
 * busy is shared with the caller, which can see the same flag while a submission runs.
 */
class SourceSubmitButton(
    private val address: MutableState<String>,
    private val scope: CoroutineScope,
    private val repository: SourceRepository,
    private val onSubmit: (SourceRepository, String) -> Unit,
    private val onCancel: () -> Unit,
    private val busy: MutableState<Boolean>,
    private val sourceType: MutableState<SourceType>,
    private val error: MutableState<String?>,
) {

    @Composable
    fun invoke() {
        Button(
            onClick = {
                if (busy.value && sourceType.value == SourceType.Stalker) {
                    onCancel()
                } else {
                    // The previous error is cleared before the new attempt starts.
                    error.value = null
                    busy.value = true
                    scope.launch {
                        try {
                            onSubmit(repository, address.value)
                        } finally {
                            // The finally block clears busy even when onSubmit throws or the
                            // coroutine is cancelled.
                            busy.value = false
                        }
                    }
                }
            },
            // While busy, only a Stalker source keeps the button usable
            enabled = !busy.value || sourceType.value == SourceType.Stalker
        ) {
            // The label reads Cancel whenever busy is set, even for source types that leave the
            // button disabled.
            Text(if (busy.value) "Cancel" else "Connect")
        }
    }
}
