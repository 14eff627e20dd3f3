/*
 * Comparator whose delegate object is read differently for each kind. Kinds 0 to 4, 6 and 7 call
 * the delegate as a Function2 and use the int value of its Number result. Kind 5 orders camera
 * output configurations by their surface container class, kind 8 orders by score with the highest
 * first, kind 9 compares by a chain of selectors, and any other kind orders sizes by distance from
 * a target rectangle.
 */
package app.media2;

import android.graphics.Rect;
import android.media.MediaCodec;
import android.util.Size;
import androidx.camera.core.Preview;
import androidx.camera.core.impl.SessionConfig;
import androidx.camera.core.internal.compat.workaround.SurfaceSorter;

import java.util.Comparator;
import kotlin.jvm.functions.Function1;
import kotlin.comparisons.ComparisonsKt;
import kotlin.jvm.functions.Function2;

/** Comparator whose ordering is chosen by {@code kind}. */
public final class SwitchComparator implements Comparator {
    public final int kind;
    public final Object delegate;

    public SwitchComparator(int kind, Object delegate) {
        this.kind = kind;
        this.delegate = delegate;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            case 0:
        // The delegate must be a Function2 that returns a Number; its result is used as the
        // comparison as it is.
        return ((Number) ((Function2) delegate).invoke(a, b)).intValue();
            case 1:
        return ((Number) ((Function2) delegate).invoke(a, b)).intValue();
            case 2:
        return ((Number) ((Function2) delegate).invoke(a, b)).intValue();
            case 3:
        return ((Number) ((Function2) delegate).invoke(a, b)).intValue();
            case 4:
        return ((Number) ((Function2) delegate).invoke(a, b)).intValue();
            case 5:
        {
                SurfaceSorter sorter = (SurfaceSorter) delegate;
                SessionConfig.OutputConfig first = (SessionConfig.OutputConfig) a;
                SessionConfig.OutputConfig second = (SessionConfig.OutputConfig) b;
                // getClass() only ensures the sorter is not null; the priorities below do not use
                // it.
                sorter.getClass();
                // MediaCodec outputs sort last, Preview outputs first, everything else in between.
                Class firstType = first.getSurface().getContainerClass();
                int secondPriority = 1;
                // Example: a MediaCodec entry against a Preview entry gives 2 - 0 = 2, so the
                // MediaCodec entry sorts after it.
                int firstPriority = firstType == MediaCodec.class ? 2 : firstType == Preview.class ? 0 : 1;
                Class secondType = second.getSurface().getContainerClass();
                if (secondType == MediaCodec.class) {
                    secondPriority = 2;
                } else if (secondType == Preview.class) {
                    secondPriority = 0;
                }
                return firstPriority - secondPriority;
        }
            case 6:
        return ((Number) ((Function2) delegate).invoke(a, b)).intValue();
            case 7:
        return ((Number) ((Function2) delegate).invoke(a, b)).intValue();
            case 8:
        { Object scores = delegate; return ScoreProviders.getScore(scores, b) - ScoreProviders.getScore(scores, a); }
            case 9:
        {
                Function1[] selectors = (Function1[]) delegate;
                // The selectors are tried in array order and the first non-zero difference decides
                // the order; the result is 0 only when every selector ties, and compareValues
                // places null before any non-null value.
                int result = 0;
                for (Function1 selector : selectors) {
                    int diff = ComparisonsKt.compareValues((Comparable) selector.invoke(a), (Comparable) selector.invoke(b));
                    if (diff != 0) {
                        result = diff;
                        break;
                    }
                }
                return result;
        }
            default:
        {
                // Orders sizes by how close they are to the target rectangle.
                Rect rect = (Rect) delegate;
                Size size = (Size) a;
                Size size2 = (Size) b;
                // The distance is the sum of the width and height gaps: against a 1280x720 target,
                // 1280x720 scores 0 and 1920x1080 scores 640 + 360 = 1000, so the exact match
                // sorts first.
                int distance = Math.abs(size.getWidth() - rect.width()) + Math.abs(size.getHeight() - rect.height());
                return distance - (Math.abs(size2.getWidth() - rect.width()) + Math.abs(size2.getHeight() - rect.height()));
        }
        }
    }
}
