package app.media2

import android.content.Context

class ChannelsContent(
    val scope: gj.y_2,
    val channelState: r2.b1_2,
    val context: Context,
    val pendingState: r2.b1_2,
    val onChannelClick: vi.e_2,
    val onSelect: vi.e_2,
    val onDismiss: vi.e_2,
    val onConfirm: vi.e_2,
    val listState: i3.i_2,
    val repository: d4.p2_2,
    val onNavigate: vi.e_2,
    val isLoading: r2.b1_2,
    val errorMessage: r2.b1_2,
    val searchQuery: r2.b1_2,
    val selectedIndex: r2.b1_2,
    val scrollOffset: r2.b1_2,
    val expanded: r2.b1_2,
    val channelList: r2.b1_2,
    val filterText: r2.b1_2,
    val sortOrder: r2.b1_2,
    val pageSize: r2.b1_2,
    val showDialog: r2.b1_2,
    val pendingAction: r2.b1_2,
    val lastUpdate: r2.b1_2,
    val retryCount: r2.b1_2,
    val isEnabled: r2.b1_2,
    val selectedChannel: r2.b1_2,
    val userName: r2.b1_2,
    val deviceLabel: r2.b1_2
) : vi.e_2 {
    /**
     * Draws a row of two buttons sharing a 12 corner radius. Both are enabled only while isEnabled
     * holds false, and isEnabled.value must be a Boolean or the cast throws.
     */
    override fun invoke(composerParam: Any?, changedFlags: Any?): Any? {
        val composer = composerParam as r2.n_2
        // Skip when nothing changed and the composer allows skipping.
        if (((changedFlags as Number).toInt() and 3) == 2 && (composer as r2.r_2).E()) {
            (composer as r2.r_2).V()
        } else {
            val rowPolicy = o1.o1_2.a(o1.m_2.g(8f), d3.c_2.d0, composer, 6)
            val composerImpl = composer as r2.r_2
            val compositeKeyHash = composerImpl.T.hashCode()
            val localMap = composerImpl.l()
            val modifier = d3.a_2.c(d3.p_2.U, composer)
            val constructor = c4.k_2.b
            composerImpl.f0()
            if (composerImpl.S) {
                composerImpl.k(constructor)
            } else {
                composerImpl.p0()
            }
            r2.b_2.F(rowPolicy, composer, c4.k_2.f)
            r2.b_2.F(localMap, composer, c4.k_2.e)
            val setCompositeKeyHash = c4.k_2.g
            if (composerImpl.S || composerImpl.P() != compositeKeyHash) {
                f.e_2.q(compositeKeyHash, composerImpl, compositeKeyHash, setCompositeKeyHash)
            }
            r2.b_2.F(modifier, composer, c4.k_2.d)
            composerImpl.b0(1022227197)
            // The remembered click handler is rebuilt when any captured input changes.
            val primaryChanged = composerImpl.h(scope) or composerImpl.f(channelState) or composerImpl.h(context)
            var primaryClick = composerImpl.P()
            val empty = r2.m_2.a
            if (primaryChanged || primaryClick === empty) {
                val action = ChannelsPrimaryClick(scope, isLoading, errorMessage, searchQuery, channelState,
                        selectedIndex, scrollOffset, expanded, channelList, context, filterText, sortOrder, pageSize,
                        showDialog, pendingAction, lastUpdate, retryCount)
                composerImpl.m0(action)
                primaryClick = action
            }
            val onPrimaryClick = primaryClick as vi.a_2
            composerImpl.p(false)
            val enabled = !(isEnabled.value as Boolean)
            val cornerRadius = 12f
            val shape = x1.g_2.b(cornerRadius)
            // Colors are chosen from ThemeState.isDark at composition time, so a theme change
            // shows only after this recomposes.
            o2.y5_2.b(onPrimaryClick, null, enabled, shape,
                    o2.e0_2.a(k3.l0_2.d(if (ThemeState.isDark) 4280624421L else 4294046453L),
                    k3.l0_2.d(if (ThemeState.isDark) 4294309624L else 4278913804L), 0L, 0L, composer, 12), null, null,
                    null, ChannelsComposableSingletons.primaryButtonContent, composer, 805306368, 482)
            composerImpl.b0(1022248011)
            // The secondary action is rebuilt when any of these inputs differs, or on first
            // composition. States it captures that are not listed here leave the stored instance
            // in place.
            val secondaryChanged = composerImpl.f(channelState) or composerImpl.f(pendingState) or
                    composerImpl.h(onChannelClick) or composerImpl.h(onSelect) or composerImpl.h(onDismiss) or
                    composerImpl.h(onConfirm) or composerImpl.h(listState) or composerImpl.f(repository) or
                    composerImpl.h(scope) or composerImpl.h(onNavigate)
            var secondaryClick = composerImpl.P()
            if (secondaryChanged || secondaryClick === empty) {
                secondaryClick = ChannelsSecondaryClick(listState, repository, scope, isEnabled, channelState,
                        pendingState, errorMessage, searchQuery, onChannelClick, isLoading, scrollOffset, expanded,
                        channelList, selectedIndex, onSelect, selectedChannel, filterText, sortOrder, pageSize,
                        onDismiss, showDialog, pendingAction, onConfirm, onNavigate, userName, deviceLabel)
                composerImpl.m0(secondaryClick)
            }
            val onSecondaryClick = secondaryClick as vi.a_2
            composerImpl.p(false)
            // Unlike the primary button, these colors do not follow ThemeState.isDark.
            o2.y5_2.b(onSecondaryClick, null, !(isEnabled.value as Boolean), x1.g_2.b(cornerRadius),
                    o2.e0_2.a(k3.l0_2.d(4279271154L), k3.l0_2.d(4294967295L), 0L, 0L, composer, 12), null, null, null,
                    z2.d_2.e(-500985674, ButtonContentLambdas(0, isEnabled, pendingState), composer), composer,
                    805306368, 482)
            composerImpl.p(true)
        }
        return hi.a0_2.a
    }
}
