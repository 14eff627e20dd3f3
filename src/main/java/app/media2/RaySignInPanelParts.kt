package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.Player

/*
 * The R8 lambdas of RaySignInPanels that no file holds, written from their calls there, and the
 * names SeatStatusContent reads, joined to the seat state the account code keeps.
 */

/** The seat state the paused sheet shows: the one the account code keeps. */
typealias RaySeatUiState = RaySeatState

/** A pinned device on the paused sheet: a pin of the refused policy. */
typealias PinnedDevice = RaySeatPin

/** The seat record of the check that ran last. */
val RaySeatState.session: RaySeatRecord get() = record

/** The refusal of the last seat check, with its policy. */
val RaySeatRecord.seatPolicy: SeatRefusal? get() = refusal

/** The service asks for a takeover when the seat is used on another device. */
val SeatRefusal.otherDevice: Boolean get() = takeoverRequired

val SeatRefusal.pins: RaySeatPolicy get() = policy

val RaySeatPolicy.devices: List<RaySeatPin> get() = pins

/** Every seat is held by a pinned device, so no floating seat is left to move here. */
val RaySeatState.pinsFull: Boolean
    get() = record.refusal?.policy?.let { it.seatCount > 0 && it.pinnedCount >= it.seatCount } == true

val RaySeatPin.id: String get() = installationId

val RaySeatPin.name: String get() = label

fun RayPlatform.glyph(): ImageVector = ImportCounts.deviceIcon(this)

fun RayPlatform.hasLabel(): Boolean = showsDisplayName()

/** A sheet button whose label takes up to two lines; the focused one is the one restored. */
@Composable
fun TwoLineActionButton(
    text: String,
    onClick: () -> Unit,
    enabled: Boolean,
    modifier: Modifier,
    compact: Boolean,
    selectedForFocusRestoration: Boolean,
) {
    Button(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().heightIn(min = if (compact) 48.dp else 56.dp),
        enabled = enabled,
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = if (selectedForFocusRestoration) Color.White else Color(0xFF262626),
            contentColor = if (selectedForFocusRestoration) Color.Black else Color.White,
        ),
    ) {
        Text(StringResources.translate(text), maxLines = 2, textAlign = TextAlign.Center, fontSize = if (compact) 15.sp else 17.sp)
    }
}

/** RaySignInPanels' constant lambdas: kind 5 the preview flag's default, kind 6 a dismiss that does nothing. */
class PanelDefaults(private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        5 -> false
        else -> Unit
    }
}

/**
 * StatusHeader's effect, keyed on the player and the preview flag: outside a preview the player
 * plays while the header is shown, and it is paused when the header leaves.
 */
class PanelEffects(private val player: Player, private val preview: Boolean, private val kind: Int) :
    (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(scope: DisposableEffectScope): DisposableEffectResult {
        if (!preview) player.play()
        return scope.onDispose { player.pause() }
    }
}

/** SignedInSheet's dialog content: the paused-device panel. */
class PanelContents(
    private val compact: Boolean,
    private val state: RaySeatUiState,
    private val focusRequester: FocusRequester,
    private val onUseHere: () -> Unit,
    private val onSignOut: () -> Unit,
    private val onUnpin: (Any?) -> Unit,
    private val kind: Int,
) {
    @Composable
    fun Content() {
        SeatStatusContent(compact, state, focusRequester, onUseHere, onSignOut) { onUnpin(it) }
    }
}

/** Kind 28: keeps a button's focused flag in step with its focus. */
class StateUpdaters(private val state: MutableState<Boolean>, private val kind: Int) : (FocusState) -> Unit {
    override fun invoke(focus: FocusState) {
        state.value = focus.isFocused
    }
}

/** SourceToggleButton's label. */
class LabelContents(private val label: String, private val large: Boolean, private val kind: Int) {
    @Composable
    fun Content() {
        Row(horizontalArrangement = Arrangement.Center) {
            Text(label, fontSize = if (large) 18.sp else 15.sp, fontWeight = FontWeight.Medium, maxLines = 1)
        }
    }
}
