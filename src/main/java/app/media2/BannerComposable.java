/*
 * Restart lambda for a composable that draws a two-action banner: Compose calls it with a Composer
 * and an Integer of flags. Kind 0 redraws ChannelRenderer.ActionBar with the stored actions. Any
 * other kind hands everything, including the incoming flags, to
 * PushNotificationsBannerKt.recomposeBanner and returns its result.
 */
package app.media2;

import io.intercom.android.sdk.m5.conversation.ui.components.PushNotificationsBannerKt;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;

public final class BannerComposable implements Function2 {
    public final int kind;

    public final Function0 primaryAction;

    public final Function0 secondaryAction;

    public final int changedFlags;

    public BannerComposable(Function0 function0, Function0 function02, int i10, int i11) {
        this.kind = i11;
        this.primaryAction = function0;
        this.secondaryAction = function02;
        this.changedFlags = i10;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        Composer composer = (Composer) obj;
        Integer flags = (Integer) obj2;
        switch (kind) {
            case 0:
                {
                    // The incoming flags are not used on this path; only the stored changedFlags
                    // feed the redraw.
                    flags.intValue();
                    // Setting the lowest bit asks Compose to force the redraw, and
                    // updateChangedFlags adapts the stored flags for the restarted scope.
                    int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
                    ChannelRenderer.ActionBar(this.primaryAction, this.secondaryAction, composer, updatedFlags);
                    return Unit.INSTANCE;
                }
            default:
                {
                    int intValue = flags;
                    return PushNotificationsBannerKt.recomposeBanner(this.primaryAction, this.secondaryAction, this.changedFlags, composer, intValue);
                }
        }
    }
}
