package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;

/**
 * Holds every argument for BrowseScreen.showItemMenu and replays them unchanged each time the
 * lambda is invoked.
 */
public final class ContentLambda2 implements Function2 {
    public final RayChannel channel;
    public final boolean firstFlag;
    public final boolean secondFlag;
    public final boolean thirdFlag;
    public final Function0 firstAction;
    public final Function0 secondAction;
    public final Function0 thirdAction;
    public final Function0 fourthAction;
    public final Function0 fifthAction;
    public final Function0 sixthAction;
    public final Function0 seventhAction;
    public final Function0 eighthAction;
    public final Function0 ninthAction;
    public final String label;
    public final Function0 tenthAction;

    /**
     * Constructor order must match the field order used in the showItemMenu call, since all ten
     * actions share the Function0 type and a swap would still compile.
     */
    public ContentLambda2(RayChannel rayChannel, boolean z, boolean z10, boolean z11, Function0 function0, Function0 function02, Function0 function03, Function0 function04, Function0 function05, Function0 function06, Function0 function07, Function0 function08, Function0 function09, String str, Function0 function010, int changed) {
        this.channel = rayChannel;
        this.firstFlag = z;
        this.secondFlag = z10;
        this.thirdFlag = z11;
        this.firstAction = function0;
        this.secondAction = function02;
        this.thirdAction = function03;
        this.fourthAction = function04;
        this.fifthAction = function05;
        this.sixthAction = function06;
        this.seventhAction = function07;
        this.eighthAction = function08;
        this.ninthAction = function09;
        this.label = str;
        this.tenthAction = function010;
    }

    @Override
    public final Object invoke(Object obj, Object num) {
        Composer composer = (Composer) obj;
        // Changed flags come from the constant 1 on every call; the second argument is never read.
        int changed = RecomposeScopeImplKt.updateChangedFlags(1);
        BrowseScreen.showItemMenu(this.channel, this.firstFlag, this.secondFlag, this.thirdFlag, this.firstAction, this.secondAction, this.thirdAction, this.fourthAction, this.fifthAction, this.sixthAction, this.seventhAction, this.eighthAction, this.ninthAction, this.label, this.tenthAction, composer, changed);
        return Unit.INSTANCE;
    }
}
