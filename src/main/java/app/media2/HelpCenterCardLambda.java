/*
 * Packages one of two composable calls as a Function2 of (Composer, Integer), so the call can run
 * again with the same captured values. The first constructor sets mode 0, and invoke then calls
 * ProductTourKt.showProductTour with a title, a description, two flags and a composable. The
 * second constructor sets mode 1, and invoke then calls SearchBrowseCardKt.b with help-center
 * data, a list, a MetricTracker and two flags.
 */
package app.media2;

import io.intercom.android.sdk.m5.home.data.HomeCards;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;
import kotlin.jvm.functions.Function2;

public final class HelpCenterCardLambda implements Function2 {

    /**
     * payload, secondPayload and metricTracker are typed Object because they hold different things
     * per mode. Mode 0 stores the title, description and composable in them, and mode 1 stores the
     * data, list and tracker.
     */
    public final Object payload;
    public final int mode;
    public final Object secondPayload;
    public final Object metricTracker;
    public final boolean flag;
    public final int index;
    public final boolean secondFlag;


    public HelpCenterCardLambda(String title, String description, boolean flag, boolean secondFlag, ComposableLambda composable, int index) {
        this.mode = 0;
        this.payload = title;
        this.secondPayload = description;
        this.flag = flag;
        this.secondFlag = secondFlag;
        this.metricTracker = composable;
        this.index = index;
    }

    public HelpCenterCardLambda(HomeCards.HomeHelpCenterData data, boolean flag, java.util.List list, boolean secondFlag, io.intercom.android.sdk.metrics.MetricTracker metricTracker, int index) {
        this.mode = 1;
        this.payload = data;
        this.flag = flag;
        this.secondPayload = list;
        this.secondFlag = secondFlag;
        this.metricTracker = metricTracker;
        this.index = index;
    }


    @Override
    public final Object invoke(Object p1, Object p2) {
        switch (this.mode) {
            case 0: {
                String title = (String) this.payload;
                String description = (String) this.secondPayload;
                ComposableLambda composable = (ComposableLambda) this.metricTracker;
                Composer composer = (Composer) p1;
                Integer number = (Integer) p2;
                number.getClass();
                // index is ORed with 1 before updateChangedFlags, so the lowest bit is always set;
                // the Integer from p2 is only null-checked.
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.index | 1);
                app.media2.ProductTourKt.showProductTour(title, description, this.flag, this.secondFlag, (kotlin.jvm.functions.Function2) composable, composer, changed);
                return Unit.INSTANCE;
            }

            // Any mode other than 0 lands here; the second constructor reaches it with mode 1.
            // Here index is passed through unchanged and p2 is unboxed, so a null p2 throws
            // NullPointerException. The result of SearchBrowseCardKt.b is returned as is, not
            // Unit.
            default: {
                HomeCards.HomeHelpCenterData data = (HomeCards.HomeHelpCenterData) this.payload;
                java.util.List list = (java.util.List) this.secondPayload;
                io.intercom.android.sdk.metrics.MetricTracker tracker = (io.intercom.android.sdk.metrics.MetricTracker) this.metricTracker;
                Composer composer = (Composer) p1;
                int intValue = (Integer) p2;
                return io.intercom.android.sdk.m5.components.SearchBrowseCardKt.b(data, this.flag, list, this.secondFlag, tracker, this.index, composer, intValue);
            }
        }
    }
}
