package app.media2

import mediapicker.MediaPickerItemsLambda
import androidx.compose.ui.unit.sp

class PlayerSheetContent2 : (Any?, Any?, Any?) -> Any? {

    /**
     * Selects which branch of invoke runs. The other fields hold different types per kind, so each
     * branch casts them back to what its constructor stored.
     */
    val kind: Int
    val currentDeviceId: String
    val onSelect: (Any?) -> Any?
    val activeSeats: ArrayList<*>
    val onPin: (Any?) -> Any?
    val pinnedSeats: Collection<*>
    val state: Any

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
     * Kind 1 reuses the fields differently: pinnedSeats holds the selected set, state holds the
     * confirm callback, and currentDeviceId becomes the search field's first argument.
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

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // Sentinel for an unfilled slot; a cached value from P() is compared to it by identity.
        val emptySlot = androidx.compose.runtime.Composer.Empty
        when (kind) {
            0 -> {
                val composer = p2 as androidx.compose.runtime.Composer
                val changed = (p3 as Number).toInt()
                val pinned = pinnedSeats as ArrayList<*>
                val seatState = state as RaySeatState
                // Skips only when bit 0x10 is set and bit 0x01 is clear and E() agrees; V() then
                // skips the content and nothing is emitted.
                if ((changed and 0x11) == 16) {
                    val skipping = composer as androidx.compose.runtime.ComposerImpl
                    if (skipping.E()) {
                        skipping.V()
                        return Unit
                    }
                }
                val impl = composer as androidx.compose.runtime.ComposerImpl
                impl.b0(-1719694062)
                // The empty message needs both lists empty and no load in progress, so an empty
                // list during loading shows no text.
                if (activeSeats.isEmpty() && pinned.isEmpty() && !seatState.busy) {
                    o2.d8_2.b(
                        StringResources.localize(
                            "No other active or pinned devices were reported for this account.", impl
                        ),
                        null,
                        androidx.compose.ui.graphics.Color(if (ChannelPanel.isDark) 4288389288L else 4283783263L),
                        13.sp,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        impl,
                        24576,
                        0,
                        262122
                    )
                }
                impl.p(false)
                impl.b0(-1719684571)
                for (item in activeSeats) {
                    val seat = item as SeatDevice
                    // Ids are matched ignoring case, so "ABC" and "abc" both mark the current
                    // device.
                    val isCurrent = seat.installationId.equals(currentDeviceId, ignoreCase = true)
                    val name = seat.label
                    val subtitle = if (isCurrent) "This device \u00b7 active floating seat" else "Active floating seat"
                    val platform = seat.platform
                    // The current device cannot deactivate its own seat.
                    val actionLabel = if (isCurrent) null else "Deactivate"
                    // Every row is disabled while the seat state is loading.
                    val enabled = !seatState.busy
                    impl.b0(-692114917)
                    // The action is rebuilt only when onSelect or the seat changed or the slot is
                    // empty; otherwise the cached instance is passed again.
                    val invalid = impl.f(onSelect) or impl.f(seat)
                    var action = impl.P()
                    if (invalid || action === emptySlot) {
                        action = StringCallbackLambda(onSelect as (Any?) -> Unit, seat, 0)
                        impl.m0(action)
                    }
                    impl.p(false)
                    SeatRows.SeatRow(name, subtitle, platform, actionLabel, enabled, action as Function0<*>, impl, 0)
                }
                impl.p(false)
                // Unlike active seats, every pinned row offers "Unpin", including the current
                // device's.
                for (item in pinned) {
                    val pin = item as RaySeatPin
                    val isCurrent = pin.installationId.equals(currentDeviceId, ignoreCase = true)
                    val name = pin.label
                    val subtitle = if (isCurrent) "This device \u00b7 pinned seat" else "Pinned seat"
                    val platform = pin.platform
                    val enabled = !seatState.busy
                    impl.b0(-692097447)
                    val invalid = impl.f(onPin) or impl.f(pin)
                    var action = impl.P()
                    if (invalid || action === emptySlot) {
                        action = StringCallbackLambda2(onPin as (Any?) -> Unit, pin, 0)
                        impl.m0(action)
                    }
                    impl.p(false)
                    SeatRows.SeatRow(name, subtitle, platform, "Unpin", enabled, action as Function0<*>, impl, 3072)
                }
                return Unit
            }
            else -> {
                val scope = p1 as o1.y_2
                val composer = p2 as androidx.compose.runtime.Composer
                val changed = (p3 as Number).toInt()
                val selected = pinnedSeats as Set<*>
                // When bits 1-2 of changed are clear, the scope's state is worked out here: 4 if
                // f(scope) reports a change, else 2. For example, changed = 0 and an unchanged
                // scope gives dirty = 2.
                val dirty = if ((changed and 6) == 0) {
                    changed or (if ((composer as androidx.compose.runtime.ComposerImpl).f(scope)) 4 else 2)
                } else {
                    changed
                }
                // Skipping needs bit 0x10 set and bits 0x01 and 0x02 clear, and E() must agree.
                if ((dirty and 0x13) == 18) {
                    val skipping = composer as androidx.compose.runtime.ComposerImpl
                    if (skipping.E()) {
                        skipping.V()
                        return Unit
                    }
                }
                val alignment = d3.c_2.e0
                val rowMeasurePolicy = o1.o1_2.a(androidx.compose.foundation.layout.Arrangement.a, alignment, composer, 48)
                val impl = composer as androidx.compose.runtime.ComposerImpl
                val compositeKey = java.lang.Long.hashCode(impl.T)
                val localMap = impl.l()
                val modifier = androidx.compose.ui.Modifier
                val materialized = d3.a_2.c(modifier, composer)
                val factory = c4.k_2.b
                impl.f0()
                if (impl.S) {
                    impl.k(factory)
                } else {
                    impl.p0()
                }
                r2.b_2.F(rowMeasurePolicy, composer, c4.k_2.f)
                r2.b_2.F(localMap, composer, c4.k_2.e)
                val setCompositeKey = c4.k_2.g
                // The composite key is written on first insertion or when the stored slot no
                // longer matches it.
                if (impl.S || impl.P() != compositeKey) {
                    f.e_2.q(compositeKey, impl, compositeKey, setCompositeKey)
                }
                r2.b_2.F(materialized, composer, c4.k_2.d)
                o2.d8_2.b(
                    StringResources.localize("My Media", composer),
                    null,
                    if (ChannelPanel.isDark) androidx.compose.ui.graphics.Color(4294309624L) else androidx.compose.ui.graphics.Color(4278913804L),
                    22.sp,
                    androidx.compose.ui.text.font.FontWeight.d0,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    1597440,
                    0,
                    262058
                )
                o1.g_2.d(androidx.compose.foundation.layout.d_2.u(modifier, 8), composer)
                val image = ld.m7_2.a()
                val tint = if (ChannelPanel.isDark) androidx.compose.ui.graphics.Color(4294309624L) else androidx.compose.ui.graphics.Color(4278913804L)
                o2.u3_2.b(
                    image,
                    null,
                    androidx.compose.foundation.layout.d_2.q(modifier, 20),
                    tint,
                    composer,
                    432,
                    0
                )
                impl.p(true)
                ChannelRenderer.SearchField(currentDeviceId, "Search media to add", onSelect, composer, 48)
                val listModifier =
                    o1.y_2.a(
                        scope,
                        androidx.compose.foundation.layout.d_2.g(modifier, 1.0f)
                    )
                val spacing = 10f
                val arrangement = androidx.compose.foundation.layout.Arrangement.g(spacing)
                val contentPadding = androidx.compose.foundation.layout.a_2.d(0.0f, 0.0f, 0.0f, spacing, 7)
                impl.b0(1095982164)
                // The list content is rebuilt when activeSeats, the selected set or onPin changes,
                // or when the slot is empty.
                val invalid =
                    impl.h(activeSeats) or impl.h(selected) or impl.f(
                        onPin
                    )
                var content = impl.P()
                if (invalid || content === emptySlot) {
                    content = MediaPickerItemsLambda(14, activeSeats, selected, onPin)
                    impl.m0(content)
                }
                impl.p(false)
                ql.g_2.a(
                    listModifier,
                    null,
                    contentPadding,
                    arrangement,
                    null,
                    null,
                    false,
                    null,
                    content as Function1<*, *>,
                    composer,
                    24960,
                    490
                )
                // The confirm button is enabled only while at least one item is selected.
                val hasSelection = !selected.isEmpty()
                val buttonDefaults = o2.e0_2.a
                val accent = androidx.compose.ui.graphics.Color(4279271154L)
                // The disabled background is the same accent at 45% alpha, and disabled text is
                // white at 72%.
                val disabledAccent = k3.r_2.c(0.45f, androidx.compose.ui.graphics.Color(4279271154L))
                val white = k3.r_2.e
                val colors = o2.e0_2.a(
                    accent,
                    white,
                    disabledAccent,
                    k3.r_2.c(
                        0.72f,
                        white
                    ),
                    composer,
                    0
                )
                val shape = x1.g_2.b(16.0f)
                val buttonModifier =
                    androidx.compose.foundation.layout.d_2.i(
                        androidx.compose.foundation.layout.d_2.g(modifier, 1.0f),
                        52.0f
                    )
                val onConfirm = state as Function0<*>
                o2.y5_2.b(
                    onConfirm,
                    buttonModifier,
                    hasSelection,
                    shape,
                    colors,
                    null,
                    null,
                    null,
                    androidx.compose.runtime.internal.rememberComposableLambda(-345095207, true, FontSizeLambda(1, selected), composer, 54),
                    composer,
                    805306416,
                    480
                )
                return Unit
            }
        }
    }
}
