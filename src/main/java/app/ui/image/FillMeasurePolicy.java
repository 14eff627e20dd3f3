/*
 * Measure policy that ignores its children and takes all the room offered. It lays out at the
 * maximum width and height of the incoming constraints, with no alignment lines and a Marker(4)
 * placement block. The two shared instances differ only in kind, and both kinds take the same
 * path.
 */
package app.ui.image;

import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.MeasureResult;
import androidx.compose.ui.layout.MeasureScope;

import kotlin.collections.MapsKt;

import app.lambdas.Marker;

import java.util.List;

public final class FillMeasurePolicy extends MeasurePolicyForm {
    public final int kind;

    public static final FillMeasurePolicy MEASURE_FILL;
    public static final FillMeasurePolicy MEASURE_FILL_MAX;

    static {
        MEASURE_FILL_MAX = new FillMeasurePolicy(1);
        MEASURE_FILL = new FillMeasurePolicy(0);
    }

    public FillMeasurePolicy(int kind) {
        this.kind = kind;
    }

    @Override
    public final MeasureResult measure(MeasureScope scope, List measurables, long constraints) {
        // Any kind other than 0 falls to default, so a new kind value would get this same fill
        // behavior.
        switch (this.kind) {
            case 0:
                int width = Constraints.maxWidth(constraints);
                int height = Constraints.maxHeight(constraints);
                Marker placement = new Marker(4);
                return scope.layout(width, height, MapsKt.emptyMap(), placement);
            default:
                int width2 = Constraints.maxWidth(constraints);
                int height2 = Constraints.maxHeight(constraints);
                Marker placement2 = new Marker(4);
                return scope.layout(width2, height2, MapsKt.emptyMap(), placement2);
        }
    }
}
