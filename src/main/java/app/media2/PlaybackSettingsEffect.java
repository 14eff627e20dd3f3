package app.media2;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PlaybackSettingsEffect implements vi.e_2 {
    public final AtomicBoolean $attempts;
    public final r2.b1_2 $confirmed;
    public final r2.b1_2 $currentPin;
    public final r2.b1_2 $errorShown;
    public final boolean $isParent;
    public final r2.b1_2 $loading;
    public final r2.b1_2 $locked;
    public final r2.b1_2 $onDismiss;
    public final gj.y_2 $scope;
    public final EpgInfo $settings;
    public final r2.b1_2 $status;
    public final ChannelControlStore $viewModel;
    public final r2.b1_2 $vppState$delegate;

    public PlaybackSettingsEffect(ChannelControlStore channelControlStore, EpgInfo epgInfo, gj.y_2 coroutineScope, AtomicBoolean atomicBoolean, r2.b1_2 currentPin, r2.b1_2 confirmed, r2.b1_2 locked, r2.b1_2 errorShown, r2.b1_2 loading, r2.b1_2 onDismiss, r2.b1_2 status, r2.b1_2 vppState, boolean isParent) {
        this.$viewModel = channelControlStore;
        this.$settings = epgInfo;
        this.$scope = coroutineScope;
        this.$attempts = atomicBoolean;
        this.$currentPin = currentPin;
        this.$confirmed = confirmed;
        this.$locked = locked;
        this.$errorShown = errorShown;
        this.$loading = loading;
        this.$onDismiss = onDismiss;
        this.$isParent = isParent;
        this.$status = status;
        this.$vppState$delegate = vppState;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        render((r2.n_2) obj, ((Number) obj2).intValue());
        return hi.a0_2.a;
    }

    private void render(r2.n_2 composer, int changed) {
        r2.r_2 composerImpl;
        // A changed value of 2 in the low bits with a skippable composer means no input changed,
        // so the body is skipped.
        if ((changed & 3) == 2 && (composerImpl = (r2.r_2) composer).E()) {
            composerImpl.V();
        } else {
            r2.r_2 restartable = (r2.r_2) composer;
            // The group opened here is closed by p(false) below, so every path through it must
            // reach that call.
            restartable.b0(1408696701);
            // Any change in a captured value invalidates the remembered action, and a fresh one is
            // built with the current values.
            boolean invalid = restartable.f(this.$currentPin) | restartable.h(this.$attempts) | restartable.f(this.$confirmed) | restartable.f(this.$locked) | restartable.f(this.$errorShown) | restartable.f(this.$loading) | restartable.f(this.$onDismiss) | restartable.g(this.$isParent) | restartable.f(this.$status) | restartable.h(this.$scope) | restartable.f(this.$settings) | restartable.h(this.$viewModel) | restartable.f(this.$vppState$delegate);
            final boolean isParent = this.$isParent;
            Object remembered = restartable.P();
            // The empty sentinel means first composition, so an action is created even when
            // nothing changed.
            if (invalid || remembered == r2.m_2.a) {
                PinSubmitAction action = new PinSubmitAction(this.$viewModel, this.$settings, this.$scope, this.$attempts, this.$confirmed, this.$currentPin, this.$onDismiss, this.$locked, this.$errorShown, this.$loading, this.$status, this.$vppState$delegate, this.$isParent);
                restartable.m0(action);
                remembered = action;
            }
            bj.e_2 function = (bj.e_2) remembered;
            restartable.p(false);
            vi.a_2 onClick = (vi.a_2) function;
            // The button is enabled only for a parent, and only while the flag on currentPin is
            // not set.
            boolean enabled = isParent && !SyncUtils.isFlagSet(this.$currentPin);
            o1.j1_2 modifier = o2.e0_2.a;
            o2.y5_2.b(onClick, null, enabled, null, o2.e0_2.a(k3.l0_2.d(4279271154L), k3.l0_2.d(4294967295L), 0L, 0L, restartable, 12), null, null, null, z2.d_2.e(-963109824, new PlayerContentLambda3(0, this.$settings, this.$currentPin), restartable), restartable, 805306368, 490);
        }
    }
}
