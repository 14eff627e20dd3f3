/*
 * Draws a seat-status panel in a dark bordered card whose content depends on RaySeatUiState. When
 * pinsFull is true, it picks the title and explanation and adds a list of pinned devices, each
 * with an Unpin button; otherwise the explanation depends on whether the seat policy reports
 * another device. Every button is disabled while state.busy is true, and actions only go out
 * through the onUseHere, onSignOut and onUnpin callbacks. After busy turns false, focus moves to
 * the Use Ray here button through focusRequester.
 */
package app.media2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight

@Composable
fun SeatStatusContent(
    compact: Boolean,
    state: RaySeatUiState,
    focusRequester: FocusRequester,
    onUseHere: () -> Unit,
    onSignOut: () -> Unit,
    onUnpin: (PinnedDevice) -> Unit
) {
    // The width cap is wider in compact mode, 680 dp against 520 dp, with 20 dp of outer padding.
    Surface(
        modifier = Modifier.Companion
            .padding(20.dp)
            .widthIn(max = if (compact) 680.dp else 520.dp),
        shape = RoundedCornerShape(14.dp),
        color = Color(0xFF0D0D0D),
        contentColor = Color.White,
        border = BorderStroke(1.dp, Color.White.copy(alpha = 0.1f))
    ) {
        Column(
            modifier = Modifier.Companion.padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(if (compact) 12.dp else 18.dp)
        ) {
            Text(
                StringResources.translate(
                    if (state.pinsFull) "All seats are pinned" else "Ray is paused on this device"
                ),
                fontSize = 24.sp,
                fontWeight = FontWeight.SemiBold
            )
            // Using weight with fill = false lets this middle section shrink and scroll when space
            // runs out, keeping the title, Use Ray here, the offline note, any message and Sign
            // out visible; with room to spare it takes only its content height.
            Column(
                modifier = Modifier.Companion
                    .weight(1f, fill = false)
                    .verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(if (compact) 12.dp else 18.dp)
            ) {
                // pinsFull is checked first; otherwise otherDevice must be exactly true, so a
                // missing seatPolicy gives the generic check-for-seat text.
                Text(
                    if (state.pinsFull) {
                        StringResources.translate("Each seat is reserved for a pinned device. Unpin a device to make a floating seat available, or add another licence.")
                    } else if (state.session.seatPolicy?.otherDevice == true) {
                        StringResources.translate("Your seat is being used on another device. Choose Use Ray here to move a floating seat to this device. Pinned devices won\u2019t be changed.")
                    } else {
                        StringResources.translate("Choose Use Ray here to check for an available seat. Pinned devices won\u2019t be changed.")
                    },
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 15.sp
                )
                if (state.pinsFull) {
                    // A null seatPolicy or pins yields an empty list, so the pins-full text can
                    // appear with no device rows.
                    state.session.seatPolicy?.pins?.devices.orEmpty()
                        .forEach { device ->
                            Row(
                                modifier = Modifier.Companion.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(12.dp)
                            ) {
                                Icon(
                                    imageVector = device.platform.glyph(),
                                    contentDescription = null,
                                    modifier = Modifier.Companion.align(Alignment.Companion.CenterVertically)
                                )
                                Column(modifier = Modifier.Companion.weight(1f)) {
                                    Text(
                                        device.name,
                                        fontSize = 15.sp,
                                        maxLines = 2
                                    )
                                    // A platform label L gives "L · Pinned seat"; without a label,
                                    // only "Pinned seat" is shown.
                                    Text(
                                        if (device.platform.hasLabel()) device.platform.label + " \u00B7 " + StringResources.translate("Pinned seat") else StringResources.translate("Pinned seat"),
                                        color = Color.White.copy(alpha = 0.55f),
                                        fontSize = 12.sp
                                    )
                                }
                                // The tag includes the device id so each row's button is distinct,
                                // and the whole PinnedDevice is handed to onUnpin.
                                TwoLineActionButton(
                                    "Unpin", onClick = { onUnpin(device) }, enabled = !state.busy,
                                    modifier = Modifier.Companion.testTag("seat-unpin-" + device.id),
                                    compact = compact,
                                    selectedForFocusRestoration = false
                                )
                            }
                        }
                }
            }
            // This is the only button registered with focusRequester and the only one marked for
            // focus restoration; its caption switches to Checking… while busy.
            TwoLineActionButton(
                if (state.busy) "Checking\u2026" else "Use Ray here", onClick = onUseHere,
                enabled = !state.busy,
                modifier = Modifier.Companion
                    .focusRequester(focusRequester)
                    .testTag("seat-use-here"),
                compact = compact,
                selectedForFocusRestoration = true
            )
            Text(
                StringResources.translate("Offline playback continues until the device reconnects and learns its seat has moved. Cloud features require an internet connection."),
                color = Color.White.copy(alpha = 0.55f),
                fontSize = 13.sp
            )
            // A blank message renders nothing, so clearing state.message removes the error line.
            if (state.message.isNotBlank()) {
                Text(
                    state.message,
                    modifier = Modifier.Companion.testTag("seat-error"),
                    fontSize = 14.sp
                )
            }
            TwoLineActionButton(
                "Sign out", onClick = onSignOut,
                enabled = !state.busy,
                modifier = Modifier.Companion.testTag("seat-sign-out"),
                compact = compact,
                selectedForFocusRestoration = false
            )
        }
    }
    // Keyed on busy, the effect runs on first composition and on each change; when a check ends
    // (busy going from true to false), focus returns to Use Ray here, and while busy nothing is
    // requested.
    LaunchedEffect(state.busy) {
        if (!state.busy) focusRequester.requestFocus()
    }
}
