/*
 * Redraw callback shared by two composables and chosen by variant. 0 calls TimelineSection with a
 * channel, a list, the number and an action. Any other value calls DurationLabel with a media
 * item, a Long, the number and a modifier. first, second and third are stored as Object and cast
 * back per variant, so the constructor's values must suit the variant given.
 */
package app.media2;

import java.util.List;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class DispatchAction implements Function2 {
    public final int variant;
    public final Object first;
    public final Object second;
    public final long number;
    public final Object third;

    /**
     * For variant 0, first must be a RayChannel, second a List and third a Function0. Otherwise
     * they must be a MediaItem, a Long and a Modifier, or invoke throws ClassCastException.
     */
    public DispatchAction(Object first, Object second, long number, Object third, int changed, int variant) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.number = number;
        this.third = third;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                {
                    RayChannel rayChannel = (RayChannel) this.first;
                    List list = (List) this.second;
                    Function0 action = (Function0) this.third;
                    Composer composer = (Composer) obj;
                    // Both branches pass flags built from the constant 1 and pass the Composer
                    // from obj; obj2 is not read.
                    int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                    AuthFormActions.TimelineSection(rayChannel, list, this.number, action, composer, flags);
                    break;
                }
            default:
                {
                    MediaItem mediaItem = (MediaItem) this.first;
                    Long l = (Long) this.second;
                    Modifier modifier = (Modifier) this.third;
                    Composer composer = (Composer) obj;
                    int flags = RecomposeScopeImplKt.updateChangedFlags(1);
                    CinemaTvPlayerScreenKt.DurationLabel(mediaItem, l, this.number, modifier, composer, flags);
                    break;
                }
        }
        return Unit.INSTANCE;
    }
}
