/*
 * Renders one of two Compose sheet bodies from one function object, picked by the kind set in the
 * constructor: kind 0 lists active and pinned seat devices with a per-row action, and kind 1 shows
 * a media picker with a title row, a search field, a lazy list and a confirm button. invoke takes
 * the receiver scope, the Composer and the changed flags. Each branch first checks those flags and
 * the composer's skipping state before it emits anything. Per-row actions and the list content are
 * kept in the composer's remembered slots and rebuilt only when their inputs change. Fields are
 * typed loosely and cast back in invoke, so each constructor only works with its matching branch.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media2

import mediapicker.MediaPickerItemsLambda
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.VideoLibrary
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class PlayerSheetContent2 : (Any?, Any?, Any?) -> Any? {

    /**
     * Set by the constructor to 0 for the seat list or 1 for the media picker; invoke's else
     * branch takes any value other than 0.
     */
    val kind: Int
    val currentDeviceId: String
    /**
     * In kind 0 each active seat's row action is built from it; in kind 1 it is cast to a String
     * callback for the search field.
     */
    val onSelect: (Any?) -> Any?
    val activeSeats: ArrayList<*>
    /**
     * In kind 0 each pinned row's Unpin action is built from it; in kind 1 it goes into the
     * remembered lazy-list content.
     */
    val onPin: (Any?) -> Any?
    val pinnedSeats: Collection<*>
    /**
     * A RaySeatState in kind 0, read only for busy; a no-argument callback in kind 1, cast to ()
     * -> Unit and used as the confirm button's onClick.
     */
    val state: Any

    /**
     * Seat-list form: pinnedSeats is an ArrayList and state a RaySeatState, the types branch 0
     * casts them back to.
     */
    constructor(
        activeSeats: ArrayList<SeatDevice>,
        pinnedSeats: ArrayList<RaySeatPin>,
        state: RaySeatState,
        currentDeviceId: String,
        onSelect: (Any?) -> Any?,
        onPin: (Any?) -> Any?,
    ) {
        this.kind = 0
        this.activeSeats = activeSeats
        this.pinnedSeats = pinnedSeats
        this.state = state
        this.currentDeviceId = currentDeviceId
        this.onSelect = onSelect
        this.onPin = onPin
    }

    /**
     * Picker form: pinnedSeats is a Set that branch 1 treats as the current selection, and state
     * is the confirm callback; currentDeviceId becomes SearchField's first argument.
     */
    constructor(
        currentDeviceId: String,
        onSelect: (Any?) -> Any?,
        activeSeats: ArrayList<Any?>,
        pinnedSeats: Set<Any?>,
        onPin: (Any?) -> Any?,
        state: () -> Any?,
    ) {
        this.kind = 1
        this.currentDeviceId = currentDeviceId
        this.onSelect = onSelect
        this.activeSeats = activeSeats
        this.onPin = onPin
        this.pinnedSeats = pinnedSeats
        this.state = state
    }

    /**
     * p1 is the receiver scope, used only by kind 1 as a ColumnScope; p2 is the Composer and p3
     * the changed flags as a number. Both branches return Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        val emptySlot = Composer.Empty
        when (kind) {
            0 -> {
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                val pinned = pinnedSeats as ArrayList<*>
                val seatState = state as RaySeatState
                // Skips only when the masked flags equal 16 and the composer reports skipping; the
                // branch then returns without emitting, and the earlier output stays in place.
                if ((changed and 0x11) == 16) {
                    val skipping = composer
                    if (skipping.skipping) {
                        skipping.skipToGroupEnd()
                        return Unit
                    }
                }
                val impl = composer
                impl.startReplaceGroup(-1719694062)
                // The message appears only when both lists are empty and nothing is busy, so an
                // empty sheet shows no text at all while the state is busy.
                if (activeSeats.isEmpty() && pinned.isEmpty() && !seatState.busy) {
                    ComposerCalls.run(impl) {
                        Text(
                            StringResources.localize("No other active or pinned devices were reported for this account."),
                            color = Color(if (ChannelPanel.isDark) 4288389288L else 4283783263L),
                            fontSize = 13.sp,
                        )
                    }
                }
                impl.endReplaceGroup()
                impl.startReplaceGroup(-1719684571)
                for (item in activeSeats) {
                    val seat = item as SeatDevice
                    // The match ignores case, so ids that differ only in letter case still mark
                    // the row as this device.
                    val isCurrent = seat.installationId.equals(currentDeviceId, ignoreCase = true)
                    val name = seat.label
                    val subtitle = if (isCurrent) "This device \u00b7 active floating seat" else "Active floating seat"
                    val platform = seat.platform
                    // The current device cannot deactivate its own seat.
                    val actionLabel = if (isCurrent) null else "Deactivate"
                    val enabled = !seatState.busy
                    impl.startReplaceGroup(-692114917)
                    // The action is kept in the composer's slot and rebuilt only when onSelect or
                    // this seat compares unequal, or when the slot is still empty, so an unchanged
                    // row gets the same action object on each recomposition.
                    val invalid = impl.changed(onSelect) or impl.changed(seat)
                    var action = impl.rememberedValue()
                    if (invalid || action === emptySlot) {
                        action = StringCallbackLambda(onSelect as (Any?) -> Unit, seat, 0)
                        impl.updateRememberedValue(action)
                    }
                    impl.endReplaceGroup()
                    ComposerCalls.run(impl) { SeatRows.SeatRow(name, subtitle, platform, actionLabel, enabled, action as () -> Unit) }
                }
                impl.endReplaceGroup()
                // Pinned rows have no exception for the current device: every row offers Unpin,
                // and only the subtitle changes for this device.
                for (item in pinned) {
                    val pin = item as RaySeatPin
                    val isCurrent = pin.installationId.equals(currentDeviceId, ignoreCase = true)
                    val name = pin.label
                    val subtitle = if (isCurrent) "This device \u00b7 pinned seat" else "Pinned seat"
                    val platform = pin.platform
                    val enabled = !seatState.busy
                    impl.startReplaceGroup(-692097447)
                    // Uses the same remembered-action pattern as the active rows, keyed on onPin
                    // and this pin.
                    val invalid = impl.changed(onPin) or impl.changed(pin)
                    var action = impl.rememberedValue()
                    if (invalid || action === emptySlot) {
                        action = StringCallbackLambda2(onPin as (Any?) -> Unit, pin, 0)
                        impl.updateRememberedValue(action)
                    }
                    impl.endReplaceGroup()
                    ComposerCalls.run(impl) { SeatRows.SeatRow(name, subtitle, platform, "Unpin", enabled, action as () -> Unit) }
                }
                return Unit
            }
            else -> {
                val scope = p1 as ColumnScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                val selected = pinnedSeats as Set<*>
                // When the caller left the scope bits unset, the composer fills them: 4 if the
                // scope changed, 2 if it did not. For example, changed=16 with an unchanged scope
                // gives dirty=18, and 18 and 0x13 is 18, so the branch may skip; a changed scope
                // gives 20, which masks to 16, so the branch recomposes.
                val dirty = if ((changed and 6) == 0) {
                    changed or (if (composer.changed(scope)) 4 else 2)
                } else {
                    changed
                }
                if ((dirty and 0x13) == 18) {
                    val skipping = composer
                    if (skipping.skipping) {
                        skipping.skipToGroupEnd()
                        return Unit
                    }
                }
                val impl = composer
                val modifier = Modifier
                // The title row: Row(Arrangement.Start, Alignment.CenterVertically), written out as
                // its node calls in the first commit.
                ComposerCalls.run(composer) {
                    androidx.compose.foundation.layout.Row(modifier, Arrangement.Start, Alignment.CenterVertically) {
                        Text(
                            StringResources.localize("My Media"),
                            color = if (ChannelPanel.isDark) Color(4294309624L) else Color(4278913804L),
                            fontSize = 22.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        Spacer(modifier.width(8.dp))
                        // The icon is a reading: the first commit names it only by its renamed getter.
                        val image = Icons.Filled.VideoLibrary
                        val tint = if (ChannelPanel.isDark) Color(4294309624L) else Color(4278913804L)
                        Icon(image, null, modifier.size(20.dp), tint)
                    }
                }
                ComposerCalls.run(composer) { SearchField(currentDeviceId, "Search media to add", onSelect as (String) -> Unit) }
                val spacing = 10f
                // The same 10 dp value sets the gap between list items and the padding below the
                // last one.
                val arrangement = Arrangement.spacedBy(spacing.dp)
                val contentPadding = PaddingValues(bottom = spacing.dp)
                impl.startReplaceGroup(1095982164)
                // activeSeats and selected are compared by instance, so edits made in place to the
                // same collections do not rebuild the content lambda; onPin is compared with
                // changed.
                val invalid =
                    impl.changedInstance(activeSeats) or impl.changedInstance(selected) or impl.changed(
                        onPin
                    )
                var content = impl.rememberedValue()
                if (invalid || content === emptySlot) {
                    content = MediaPickerItemsLambda(14, activeSeats, selected, onPin)
                    impl.updateRememberedValue(content)
                }
                impl.endReplaceGroup()
                ComposerCalls.run(composer) {
                    with(scope) {
                        // weight(1f) gives the list whatever column height remains after the title
                        // row, the search field and the 52 dp button.
                        LazyColumn(
                            Modifier.weight(1f).fillMaxWidth(),
                            contentPadding = contentPadding,
                            verticalArrangement = arrangement,
                            content = content as LazyListScope.() -> Unit,
                        )
                    }
                }
                // The confirm button is enabled only while at least one item is selected.
                val hasSelection = !selected.isEmpty()
                val accent = Color(4279271154L)
                val disabledAccent = Color(4279271154L).copy(alpha = 0.45f)
                val white = Color.White
                val shape = RoundedCornerShape(16.0f.dp)
                val buttonModifier = modifier.fillMaxWidth(1.0f).height(52.0f.dp)
                val onConfirm = state as () -> Unit
                // The button label is a remembered composable lambda built from selected and
                // passed to Button as its RowScope content.
                val label = ComposerCalls.rememberComposableLambda(-345095207, true, FontSizeLambda(1, selected), composer, 54)
                ComposerCalls.run(composer) {
                    Button(
                        onConfirm,
                        buttonModifier,
                        hasSelection,
                        shape,
                        ButtonDefaults.buttonColors(accent, white, disabledAccent, white.copy(alpha = 0.72f)),
                        content = label as @androidx.compose.runtime.Composable androidx.compose.foundation.layout.RowScope.() -> Unit,
                    )
                }
                return Unit
            }
        }
    }
}
