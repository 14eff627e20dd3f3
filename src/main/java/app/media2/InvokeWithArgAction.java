/*
 * No-argument callback that invokes the stored one-argument action with the captured series
 * episode and returns Unit. Both variant branches do the same thing.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class InvokeWithArgAction implements Function0 {
    public final int variant;
    public final Function1 action;
    public final RaySeriesEpisode argument;

    public InvokeWithArgAction(Function1 action, RaySeriesEpisode seriesEpisode, int variant) {
        this.variant = variant;
        this.action = action;
        this.argument = seriesEpisode;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                // The action's own return value is discarded.
                this.action.invoke(this.argument);
                return Unit.INSTANCE;
            }
            default: {
                this.action.invoke(this.argument);
                return Unit.INSTANCE;
            }
        }
    }
}
