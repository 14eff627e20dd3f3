/*
 * Hands the captured RayLanguage to the captured Function1.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class NullableCallbackAction implements Function0<Unit> {
    public final int $r8$classId;
    public final Function1 f$0;
    public final RayLanguage f$1;

    /**
     * The id decides only whether a null callback is allowed; every id passes the same language.
     */
    public NullableCallbackAction(Function1 valueCallback, RayLanguage languageEntry, int i) {
        this.$r8$classId = i;
        this.f$0 = valueCallback;
        this.f$1 = languageEntry;
    }

    @Override
    public final Unit invoke() {
        switch (this.$r8$classId) {
            case 0:
                // Ids 0 and 1 call f$0 without a check, so a null callback throws
                // NullPointerException there.
                this.f$0.invoke(this.f$1);
                return Unit.INSTANCE;
            case 1:
                this.f$0.invoke(this.f$1);
                return Unit.INSTANCE;
            default:
                // Only this branch tolerates a null callback, and then it does nothing.
                Function1 valueCallback = this.f$0;
                if (valueCallback != null) {
                    valueCallback.invoke(this.f$1);
                }
                return Unit.INSTANCE;
        }
    }
}
