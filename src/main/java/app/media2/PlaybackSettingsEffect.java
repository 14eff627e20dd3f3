/*
 * Draws a button whose click runs a PinSubmitAction built from the captured store, settings,
 * scope, attempts flag and states. The action is remembered in the composition and rebuilt when
 * any of the thirteen captures changes, so a click uses current values. The button is enabled only
 * for a parent while the currentPin flag is clear, and its content is drawn by
 * PlayerContentLambda3 from settings and currentPin.
 */
package app.media2;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PlaybackSettingsEffect implements kotlin.jvm.functions.Function2 {
    /**
     * Compared by instance rather than by value in render, and passed on to the submit action.
     */
    public final AtomicBoolean $attempts;
    public final androidx.compose.runtime.MutableState $confirmed;
    public final androidx.compose.runtime.MutableState $currentPin;
    public final androidx.compose.runtime.MutableState $errorShown;
    public final boolean $isParent;
    public final androidx.compose.runtime.MutableState $loading;
    public final androidx.compose.runtime.MutableState $locked;
    public final androidx.compose.runtime.MutableState $onDismiss;
    public final kotlinx.coroutines.CoroutineScope $scope;
    public final EpgInfo $settings;
    public final androidx.compose.runtime.MutableState $status;
    public final ChannelControlStore $viewModel;
    public final androidx.compose.runtime.MutableState $vppState$delegate;

    public PlaybackSettingsEffect(ChannelControlStore channelControlStore, EpgInfo epgInfo, kotlinx.coroutines.CoroutineScope coroutineScope, AtomicBoolean atomicBoolean, androidx.compose.runtime.MutableState currentPin, androidx.compose.runtime.MutableState confirmed, androidx.compose.runtime.MutableState locked, androidx.compose.runtime.MutableState errorShown, androidx.compose.runtime.MutableState loading, androidx.compose.runtime.MutableState onDismiss, androidx.compose.runtime.MutableState status, androidx.compose.runtime.MutableState vppState, boolean isParent) {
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
        // Compose calls this with the composer and a changed-bits int; the Unit result carries
        // nothing.
        render((androidx.compose.runtime.Composer) obj, ((Number) obj2).intValue());
        return kotlin.Unit.INSTANCE;
    }

    private void render(androidx.compose.runtime.Composer composer, int changed) {
        androidx.compose.runtime.ComposerImpl composerImpl;
        // Low bits equal to 2 mean no input changed; if the composer is also skipping, the whole
        // body is skipped.
        if ((changed & 3) == 2 && (composerImpl = (androidx.compose.runtime.ComposerImpl) composer).getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            androidx.compose.runtime.ComposerImpl restartable = (androidx.compose.runtime.ComposerImpl) composer;
            // The group opened here is closed by endReplaceGroup() below, so every path through it must
            // reach that call.
            restartable.startReplaceGroup(1408696701);
            // Uses | rather than || so every changed call runs. Each call records its value in the
            // composition, and skipping some would misalign later comparisons.
            boolean invalid = restartable.changed(this.$currentPin) | restartable.changedInstance(this.$attempts) | restartable.changed(this.$confirmed) | restartable.changed(this.$locked) | restartable.changed(this.$errorShown) | restartable.changed(this.$loading) | restartable.changed(this.$onDismiss) | restartable.changed(this.$isParent) | restartable.changed(this.$status) | restartable.changedInstance(this.$scope) | restartable.changed(this.$settings) | restartable.changedInstance(this.$viewModel) | restartable.changed(this.$vppState$delegate);
            final boolean isParent = this.$isParent;
            Object remembered = restartable.rememberedValue();
            // Composer.Empty marks the first composition, when nothing has been remembered yet.
            if (invalid || remembered == androidx.compose.runtime.Composer.Companion.getEmpty()) {
                PinSubmitAction action = new PinSubmitAction(this.$viewModel, this.$settings, this.$scope, this.$attempts, this.$confirmed, this.$currentPin, this.$onDismiss, this.$locked, this.$errorShown, this.$loading, this.$status, this.$vppState$delegate, this.$isParent);
                restartable.updateRememberedValue(action);
                remembered = action;
            }
            kotlin.Function function = (kotlin.Function) remembered;
            restartable.endReplaceGroup();
            kotlin.jvm.functions.Function0 onClick = (kotlin.jvm.functions.Function0) function;
            // Enabled only when isParent is true and SyncUtils.isFlagSet reports currentPin unset.
            boolean enabled = isParent && !SyncUtils.isFlagSet(this.$currentPin);
            // Colors are given as packed ARGB longs, and the content lambda is remembered under a
            // fixed key.
            ComposerCalls.Button(onClick, null, enabled, null, ComposerCalls.buttonColors(androidx.compose.ui.graphics.ColorKt.Color(4279271154L), androidx.compose.ui.graphics.ColorKt.Color(4294967295L), 0L, 0L, restartable, 0, 12), null, null, null, (kotlin.jvm.functions.Function3) ComposerCalls.rememberComposableLambda(-963109824, true, new PlayerContentLambda3(0, this.$settings, this.$currentPin), restartable, 54), restartable, 805306368, 490);
        }
    }
}
