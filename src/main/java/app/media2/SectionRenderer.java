package app.media2;

import java.util.List;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Compose content lambda taking a Composer and an Int that renders one list with an action
 * callback and a select callback, drawn by AppUtils.showNearbyDevices for kind 0 and by
 * StudioSubtitleUi.OutputsList for every other kind.
 */
public final class SectionRenderer implements Function2 {
    public final List list;
    public final Function1 onSelect;
    public final Function0 onAction;

    public SectionRenderer(List list, Function0 onAction, Function1 onSelect, int changed, int kind) {
        this.kind = kind;
        this.list = list;
        this.onAction = onAction;
        this.onSelect = onSelect;
    }

    public final int kind;

    @Override
    public final Object invoke(Object arg0, Object value) {
        switch (kind) {
            case 0:
        Composer composer = (Composer) arg0;
                ((Integer) value).getClass();
                int i10 = RecomposeScopeImplKt.updateChangedFlags(1);
                // The same list and callbacks captured at construction are passed on each time the
                // content is composed.
                AppUtils.showNearbyDevices(list, onAction, onSelect, composer, i10);
        return Unit.INSTANCE;
            default:
        Composer composer1 = (Composer) arg0;
                ((Integer) value).getClass();
                int i11 = RecomposeScopeImplKt.updateChangedFlags(49);
                // Both kinds pass the same list and callbacks and differ only in the target and
                // the RecomposeScopeImplKt.updateChangedFlags argument.
                StudioSubtitleUi.OutputsList(list, onAction, onSelect, composer1, i11);
        return Unit.INSTANCE;
        }
    }
}
