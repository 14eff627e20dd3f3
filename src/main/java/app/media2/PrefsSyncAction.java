/*
 * Advances a product tour step through ProductTourKt.markStepDone, passing the panel state,
 * preferences, a key string, two MutableIntState holders and false. Id 0 first checks whether a
 * tour is active and resets the panel if none is. All other ids, including negative ones, mark the
 * step without that check.
 */
package app.media2;

import android.content.SharedPreferences;
import kotlin.Unit;
import androidx.compose.runtime.MutableIntState;
import kotlin.jvm.functions.Function0;

public final class PrefsSyncAction implements Function0 {

    public final int $r8$classId;
    public final String f$0;
    public final MutableIntState f$1;
    public final MutableIntState f$3;
    public final PanelState f$5;
    public final SharedPreferences f$6;

    public PrefsSyncAction(PanelState panelState, SharedPreferences sharedPreferences, String str, MutableIntState intStateHolder, MutableIntState intStateHolder2, int i) {
        this.$r8$classId = i;
        this.f$5 = panelState;
        this.f$6 = sharedPreferences;
        this.f$0 = str;
        this.f$1 = intStateHolder;
        this.f$3 = intStateHolder2;
    }

    @Override
    public final Object invoke() {
        switch (this.$r8$classId) {
            case 0:
                PanelState panelState = this.f$5;
                // With no tour in tourState, markStepDone is skipped and panelState.reset runs
                // instead. The cast needs tourState to hold a ProductTour or null.
                if (((ProductTour) panelState.tourState.getValue()) != null) {
                    ProductTourKt.markStepDone(panelState, this.f$6, this.f$0, this.f$1, this.f$3, false);
                } else {
                    panelState.reset();
                }
                return Unit.INSTANCE;
            case 1:
                ProductTourKt.markStepDone(this.f$5, this.f$6, this.f$0, this.f$1, this.f$3, false);
                return Unit.INSTANCE;
            default:
                ProductTourKt.markStepDone(this.f$5, this.f$6, this.f$0, this.f$1, this.f$3, false);
                return Unit.INSTANCE;
        }
    }
}
