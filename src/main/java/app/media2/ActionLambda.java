package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ActionLambda implements Function2 {
    public final String f$0;
    public final boolean f$1;
    public final boolean f$2;
    public final Function0 f$3;
    public final int f$4;
    public final int f$5;

    public ActionLambda(String str, boolean z, boolean z2, Function0 function0, int i, int i2) {
        this.f$0 = str;
        this.f$1 = z;
        this.f$2 = z2;
        this.f$3 = function0;
        this.f$4 = i;
        this.f$5 = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Forces the low bit of f$4 on, so 2 becomes 3. f$5 is passed through unchanged.
        int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.f$4 | 1);
        BrowseScreen.ActionChip(this.f$0, this.f$1, this.f$2, this.f$3, composer, iUpdateChangedFlags, this.f$5);
        return Unit.INSTANCE;
    }
}
