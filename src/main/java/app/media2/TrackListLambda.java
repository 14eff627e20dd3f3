package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import java.util.List;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

/**
 * Captures every argument for ImportCounts.channelGuide and replays it on each invocation.
 */
public final class TrackListLambda implements Function2 {
    public final int mode;
    public final List items;
    public final RayChannelGuideResult guideResult;
    public final long timeValue;
    public final Function2 itemCallback;
    public final Function1 firstCallback;
    public final String label;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final Function0 thirdAction;
    public final Function1 secondCallback;
    public final Function1 thirdCallback;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final Function0 fourthAction;
    public final Modifier modifier;

    /**
     * The final int becomes mode; the int before it is not kept.
     */
    public TrackListLambda(List list, RayChannelGuideResult rayChannelGuideResult, long j, Function2 function2, Function1 valueCallback, String str, Function0 function0, Function0 function02, Function0 function03, Function1 valueCallback2, Function1 valueCallback3, boolean z, boolean z10, Function0 function04, Modifier modifier, int i, int i10) {
        this.mode = i10;
        this.items = list;
        this.guideResult = rayChannelGuideResult;
        this.timeValue = j;
        this.itemCallback = function2;
        this.firstCallback = valueCallback;
        this.label = str;
        this.firstAction = function0;
        this.secondAction = function02;
        this.thirdAction = function03;
        this.secondCallback = valueCallback2;
        this.thirdCallback = valueCallback3;
        this.firstFlag = z;
        this.secondFlag = z10;
        this.fourthAction = function04;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object obj, Object num) {
        Composer composer = (Composer) obj;
        // Both branches make the same call with the same flags, so output does not depend on mode.
        switch (this.mode) {
            case 0: {
                // The base flags are a fixed constant rather than anything captured, so every
                // invocation passes the same value; keep the two branches in step if this changes.
                int flags = RecomposeScopeImplKt.updateChangedFlags(102236161);
                ImportCounts.channelGuide(this.items, this.guideResult, this.timeValue, this.itemCallback, this.firstCallback, this.label, this.firstAction, this.secondAction, this.thirdAction, this.secondCallback, this.thirdCallback, this.firstFlag, this.secondFlag, this.fourthAction, this.modifier, composer, flags);
                break;
            }
            default: {
                int flags = RecomposeScopeImplKt.updateChangedFlags(102236161);
                ImportCounts.channelGuide(this.items, this.guideResult, this.timeValue, this.itemCallback, this.firstCallback, this.label, this.firstAction, this.secondAction, this.thirdAction, this.secondCallback, this.thirdCallback, this.firstFlag, this.secondFlag, this.fourthAction, this.modifier, composer, flags);
                break;
            }
        }
        // Only the side effect matters; Unit is returned in every mode.
        return Unit.INSTANCE;
    }
}
