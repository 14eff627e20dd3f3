/*
 * Re-renders one of two composables with captured arguments, reusing the same Object fields for
 * different types per branch. Ids 0 and 1, set by the first constructor, both call
 * AuthFormActions.VideoPlayerScreen with identical arguments. Id 2, fixed by the second
 * constructor, calls CinemaTvPlayerScreenKt.DrawSettingRow. The casts in each branch depend on the
 * constructor that filled the fields, so the id and the field types must stay in step.
 */
package app.media2;

import androidx.compose.ui.Modifier;
import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContentLambda8 implements Function2 {

    public final int $r8$classId;
    public final Object f$4;
    public final Object f$5;
    public final boolean f$6;
    public final boolean f$7;
    public final boolean f$8;
    public final Object f$0;
    public final boolean f$1;
    public final Object f$2;
    public final Function0 f$3;
    public final String f$12;
    public final int f$13;
    public final int f$14;

    /**
     * Takes the branch id from i3, which must be 0 or 1. Any other id sends a RayChannel into the
     * String cast of the default branch and throws ClassCastException.
     */
    public ContentLambda8(RayChannel rayChannel, boolean z, RayApiClient rayApiClient, Function0 function0, Function1 valueCallback, Function1 valueCallback2, boolean z2, boolean z3, boolean z4, String str, int i, int i2, int i3) {
        this.$r8$classId = i3;
        this.f$0 = rayChannel;
        this.f$1 = z;
        this.f$2 = rayApiClient;
        this.f$3 = function0;
        this.f$4 = valueCallback;
        this.f$5 = valueCallback2;
        this.f$6 = z2;
        this.f$7 = z3;
        this.f$8 = z4;
        this.f$12 = str;
        this.f$13 = i;
        this.f$14 = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Only the id decides which casts run. obj is taken as the Composer, and obj2 must be a
        // non-null Integer whose value is ignored.
        switch (this.$r8$classId) {
            case 0:
                RayChannel rayChannel = (RayChannel) this.f$0;
                RayApiClient rayApiClient = (RayApiClient) this.f$2;
                Function1 valueCallback = (Function1) this.f$4;
                Function1 valueCallback2 = (Function1) this.f$5;
                ((Integer) obj2).intValue();
                // Sets the low bit of f$13 before it goes to RecomposeScopeImplKt.updateChangedFlags. For example, 4 becomes 5 and 5
                // stays 5.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$13 | 1);
                AuthFormActions.VideoPlayerScreen(rayChannel, this.f$1, rayApiClient, this.f$3, valueCallback, valueCallback2, this.f$6, this.f$7, this.f$8, this.f$12, (Composer) obj, iUpdateChangedFlags, this.f$14);
                return Unit.INSTANCE;
            // Same call as id 0, step for step.
            case 1:
                RayChannel rayChannel2 = (RayChannel) this.f$0;
                RayApiClient rayApiClient2 = (RayApiClient) this.f$2;
                Function1 valueCallback3 = (Function1) this.f$4;
                Function1 valueCallback4 = (Function1) this.f$5;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.f$13 | 1);
                AuthFormActions.VideoPlayerScreen(rayChannel2, this.f$1, rayApiClient2, this.f$3, valueCallback3, valueCallback4, this.f$6, this.f$7, this.f$8, this.f$12, (Composer) obj, iUpdateChangedFlags2, this.f$14);
                return Unit.INSTANCE;
            // Serves id 2. Here f$0 holds a String, f$2 an Integer, f$4 a Modifier and f$5 a
            // String, not the channel, client and callbacks of the other branches.
            default:
                String str = (String) this.f$0;
                Integer num = (Integer) this.f$2;
                Modifier modifier = (Modifier) this.f$4;
                String str2 = (String) this.f$5;
                ((Integer) obj2).intValue();
                int iUpdateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.f$13 | 1);
                // The arguments come out in the second constructor's parameter order, with f$12
                // first, so reordering fields without the constructor breaks the mapping.
                CinemaTvPlayerScreenKt.DrawSettingRow(this.f$12, str, num, modifier, this.f$1, this.f$6, this.f$7, this.f$8, str2, this.f$3, (Composer) obj, iUpdateChangedFlags3, this.f$14);
                return Unit.INSTANCE;
        }
    }

    /**
     * Fixes id 2 and spreads its arguments over the shared fields, using f$12 for the first
     * String.
     */
    public ContentLambda8(String str, String str2, Integer num, Modifier modifier, boolean z, boolean z2, boolean z3, boolean z4, String str3, Function0 function0, int i, int i2) {
        this.$r8$classId = 2;
        this.f$12 = str;
        this.f$0 = str2;
        this.f$2 = num;
        this.f$4 = modifier;
        this.f$1 = z;
        this.f$6 = z2;
        this.f$7 = z3;
        this.f$8 = z4;
        this.f$5 = str3;
        this.f$3 = function0;
        this.f$13 = i;
        this.f$14 = i2;
    }
}
