/*
 * Captures the arguments of RecordingScreenKt.recordingsList, so the list can be drawn later from
 * a callback that takes a Composer and an Integer; invoke passes every stored field back in
 * constructor order.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.io.File;
import java.util.List;
import java.util.Map;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ImageUploadComposable implements Function2 {
    public final List items;
    public final File file;
    public final Map labels;
    public final Function1 onPick;
    public final Function0 onCancel;
    public final Function1 onDelete;
    public final Function0 onRetry;
    public final String title;
    public final boolean showHeader;
    public final boolean isCompact;
    public final boolean isReadOnly;
    public final Function0 onOpen;
    public final Function0 onClose;

    /**
     * The trailing changed argument is accepted but not stored, because invoke supplies its own
     * constant mask.
     */
    public ImageUploadComposable(List items, File file, Map labels, Function1 onPick, Function0 onCancel, Function1 onDelete, Function0 onRetry, String title, boolean showHeader, boolean isCompact, boolean isReadOnly, Function0 onOpen, Function0 onClose, int changed) {
        this.items = items;
        this.file = file;
        this.labels = labels;
        this.onPick = onPick;
        this.onCancel = onCancel;
        this.onDelete = onDelete;
        this.onRetry = onRetry;
        this.title = title;
        this.showHeader = showHeader;
        this.isCompact = isCompact;
        this.isReadOnly = isReadOnly;
        this.onOpen = onOpen;
        this.onClose = onClose;
    }

    @Override
    public final Object invoke(Object a, Object mode) {
        Composer composer = (Composer) a;
        ((Integer) mode).getClass();
        // The incoming Integer is only cast, which throws if it is null or not an Integer. The
        // mask comes from a fixed constant, so the caller's changed bits are not forwarded.
        final int n = RecomposeScopeImplKt.updateChangedFlags(1772929);
        // Arguments follow field order, then the composer, the mask and a trailing 0. Reordering
        // them would not be caught by the compiler when types repeat: onCancel, onRetry, onOpen
        // and onClose are all Function0, and onPick and onDelete are both Function1.
        RecordingScreenKt.recordingsList(
                this.items,
                this.file,
                this.labels,
                this.onPick,
                this.onCancel,
                this.onDelete,
                this.onRetry,
                this.title,
                this.showHeader,
                this.isCompact,
                this.isReadOnly,
                this.onOpen,
                this.onClose,
                composer,
                n, 0
        );
        return Unit.INSTANCE;
    }
}
