/*
 * Restart block that redraws one text composable from a stored String. mode chooses the target: 0
 * caption text, 1 hint text, 2 sign-in status, and any other value the plan label. Each branch
 * sets the lowest bit of the stored flags before updateChangedFlags and passes the result along
 * with the composer it received.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class TextRecomposeBlock implements Function2 {
    public final int mode;
    public final String tag;
    public final int flags;

    public TextRecomposeBlock(String tag, int flags, int mode) {
        this.mode = mode;
        this.tag = tag;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        int i = this.mode;
        Composer composer = (Composer) composerObj;
        ((Integer) changedObj).getClass();
        Unit unit = Unit.INSTANCE;
        switch (i) {
            case 0:
                int captionFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                StudioSubtitleUi.captionText(this.tag, composer, captionFlags);
                return unit;
            case 1:
                int hintFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                AppStrings.INSTANCE.hintText(this.tag, composer, hintFlags);
                return unit;
            case 2:
                int statusFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                AppUtils.INSTANCE.SignInStatus(this.tag, composer, statusFlags);
                return unit;
            // Mode 3 and any other unlisted value, including negatives, land here.
            default:
                int planFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                AccountDetailsPanelKt.planLabel(this.tag, composer, planFlags);
                return unit;
        }
    }
}
