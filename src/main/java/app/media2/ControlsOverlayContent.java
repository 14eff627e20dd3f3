package app.media2;

public final class ControlsOverlayContent implements vi.e_2 {
    public final d3.s_2 modifier;
    public final boolean enabled;
    public final boolean canFocus;
    public final i3.t_2 playerControlsView;
    public final vi.a_2 onFocus;
    public final vi.a_2 onClick;
    public final r2.b1_2 focusedState;
    public final float iconSize;
    public final q3.e_2 icon;
    public final String label;
    public final float labelSize;
    public final int index;

    public ControlsOverlayContent(d3.s_2 modifier, boolean z, boolean z1, i3.t_2 playerControlsView, vi.a_2 function0, vi.a_2 function02, r2.b1_2 mutableState, float f, q3.e_2 icon, String str, float f2, int i) {
        this.modifier = modifier;
        this.enabled = z;
        this.canFocus = z1;
        this.playerControlsView = playerControlsView;
        this.onFocus = function0;
        this.onClick = function02;
        this.focusedState = mutableState;
        this.iconSize = f;
        this.icon = icon;
        this.label = str;
        this.labelSize = f2;
        this.index = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        r2.n_2 composer = (r2.n_2) obj;
        // The body is skipped, and V() called instead, only when the low two flag bits equal 2 and
        // E() returns true.
        if ((((Number) obj2).intValue() & 3) != 2 || !((r2.r_2) composer).E()) {
            r2.r_2 composerImpl = (r2.r_2) composer;
            composerImpl.b0(-381986322);
            // The focus-properties object is rebuilt when enabled or canFocus changes or the slot
            // still holds r2.m_2.a; otherwise the remembered one is reused.
            boolean changed = composerImpl.g(this.enabled) | composerImpl.g(this.canFocus);
            Object remembered = composerImpl.P();
            if (changed || remembered == r2.m_2.a) {
                remembered = new FocusPropertiesSetter(1, this.enabled, this.canFocus);
                composerImpl.m0(remembered);
            }
            vi.c_2 focusProperties = (vi.c_2) remembered;
            composerImpl.p(false);
            d3.s_2 onFocusChanged = androidx.compose.ui.focus.a_2.a(this.modifier, focusProperties);
            d3.s_2 modifier = d3.p_2.U;
            i3.t_2 playerControlsView = this.playerControlsView;
            // The focus requester is added only when playerControlsView is non-null; otherwise the
            // plain modifier is appended.
            d3.s_2 focusModifier = onFocusChanged.f(playerControlsView != null ? ChipComponents.focusRequester(modifier, playerControlsView) : modifier);
            composerImpl.b0(-381980523);
            vi.a_2 function0 = this.onFocus;
            r2.b1_2 mutableState = this.focusedState;
            // The focus callback is keyed only on onFocus. A new focusedState with the same
            // onFocus keeps the remembered StateCallback.
            boolean callbackChanged = composerImpl.f(function0);
            Object remembered2 = composerImpl.P();
            if (callbackChanged || remembered2 == r2.m_2.a) {
                remembered2 = new StateCallback(function0, mutableState, 2);
                composerImpl.m0(remembered2);
            }
            vi.c_2 onFocusChanged2 = (vi.c_2) remembered2;
            composerImpl.p(false);
            d3.s_2 surfaceModifier = androidx.compose.ui.focus.a_2.d(focusModifier, onFocusChanged2);
            x1.f_2 shape = x1.g_2.b(14);
            long surfaceColor = k3.r_2.l;
            long contentColor = k3.r_2.e;
            // surfaceColor is passed twice. The card content receives the same focusedState that
            // the focus callback was built with.
            ChipComponents.ClickableSurface(this.onClick, null, surfaceModifier, this.enabled, shape, surfaceColor, contentColor, 1.0f, surfaceColor, null, null, z2.d_2.e(1121824217, new TvCardContent8(this.iconSize, this.icon, this.label, this.enabled, this.labelSize, this.index, mutableState), composerImpl), composerImpl, 115015680, 48, 1538);
        } else {
            ((r2.r_2) composer).V();
        }
        return hi.a0_2.a;
    }
}
