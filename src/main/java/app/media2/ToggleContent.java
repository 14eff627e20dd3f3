/*
 * Defers drawing one cloud job row as a Compose lambda. The constructor captures a message, a
 * progress value and three booleans, and invoke passes them with the supplied Composer to
 * RecordingScreenKt.cloudJobRow.
 */
package app.media2;

import kotlin.Unit;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;

public final class ToggleContent implements Function2 {
    public final String message;
    /**
     * Passed through as given; no range check happens here.
     */
    public final int progress;
    public final boolean isLoading;
    public final boolean isExpanded;
    public final boolean isSelected;

    public ToggleContent(String message, int progress, boolean isLoading, boolean isExpanded, boolean isSelected, int flags) {
        this.message = message;
        this.progress = progress;
        this.isLoading = isLoading;
        this.isExpanded = isExpanded;
        this.isSelected = isSelected;

    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // The caller's change mask from obj2 is dropped, and a fixed constant goes through
        // updateChangedFlags, so the row gets the same flags on every call.
        RecordingScreenKt.cloudJobRow(this.message, this.progress, this.isLoading, this.isExpanded, this.isSelected, composer, RecomposeScopeImplKt.updateChangedFlags(7));
        return Unit.INSTANCE;
    }
}
