/*
 * Wraps captured arguments as a Compose Function2 so the runtime can re-run one of two composables
 * with the same inputs. Variants 0 and 1 call PlaybackPanels.setVolumeControl, and any other
 * variant calls StudioSubtitleUi.toggleSwitch. The flag integer handed to invoke is not forwarded;
 * a fixed or captured flag value is used instead.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
public final class ChoiceAction implements Function2 {
    public final int variant;
    public final boolean $progressive;
    // A TvPlaybackAction for variants 0 and 1, a Function1 otherwise.
    public final Object $prefs;
    public final int $audioEnhancementMode;

    /**
     * Sets variant 2, so invoke takes the toggleSwitch branch. Here $audioEnhancementMode carries
     * the caller's changed flags, which invoke ORs with 1 before passing them on.
     */
    public ChoiceAction(final int $audioEnhancementMode, final Function1 $onChange, final boolean $progressive) {
        this.variant = 2;
        this.$progressive = $progressive;
        this.$prefs = $onChange;
        this.$audioEnhancementMode = $audioEnhancementMode;
    }

    /**
     * Only variants 0 and 1 suit this constructor, since any other value sends the stored
     * TvPlaybackAction to the Function1 cast in invoke.
     */
    public ChoiceAction(final TvPlaybackAction $prefs, final int $audioEnhancementMode, final boolean $progressive, final int i, final int variant) {
        this.variant = variant;
        this.$prefs = $prefs;
        this.$audioEnhancementMode = $audioEnhancementMode;
        this.$progressive = $progressive;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        this.invoke((Composer)o, ((Integer)o2).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(final Composer composer, final int i) {
        switch (this.variant) {
            case 0:
                PlaybackPanels.setVolumeControl((TvPlaybackAction)this.$prefs, this.$audioEnhancementMode, this.$progressive, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            case 1:
                PlaybackPanels.setVolumeControl((TvPlaybackAction)this.$prefs, this.$audioEnhancementMode, this.$progressive, composer, RecomposeScopeImplKt.updateChangedFlags(1));
                break;
            default:
                StudioSubtitleUi.toggleSwitch(this.$progressive, (Function1)this.$prefs, composer, RecomposeScopeImplKt.updateChangedFlags(this.$audioEnhancementMode | 1));
                break;
        }
    }
}
