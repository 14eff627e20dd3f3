package app.media2;

import java.util.List;
import java.util.Set;

/**
 * Re-runs ItemScreenContent with every captured argument. The changed argument passed to invoke is
 * ignored.
 */
public final class ScreenContentAction implements vi.e_2 {
    public final MediaItem item;
    public final List options;
    public final String title;
    public final ScreenCallbacks callbacks;
    public final Set flags;
    public final vi.c_2 onSelect;
    public final vi.c_2 onDelete;
    public final vi.c_2 onEdit;
    public final vi.c_2 onShare;
    public final vi.a_2 onDismiss;
    public final vi.a_2 onRename;
    public final int changedFlags;

    public ScreenContentAction(MediaItem media, List options2, String title2, ScreenCallbacks callbacks2, Set set, vi.c_2 valueCallback, vi.c_2 valueCallback2, vi.c_2 valueCallback3, vi.c_2 valueCallback4, vi.a_2 function0, vi.a_2 function02, int i) {
        this.item = media;
        this.options = options2;
        this.title = title2;
        this.callbacks = callbacks2;
        this.flags = set;
        this.onSelect = valueCallback;
        this.onDelete = valueCallback2;
        this.onEdit = valueCallback3;
        this.onShare = valueCallback4;
        this.onDismiss = function0;
        this.onRename = function02;
        this.changedFlags = i;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        r2.n_2 currentComposer = (r2.n_2) composer;
        // The flags come from changedFlags with the low bit forced on. For example, 0 becomes 1
        // and 4 becomes 5.
        ImportCounts.ItemScreenContent(this.item, this.options, this.title, this.callbacks, this.flags, this.onSelect, this.onDelete, this.onEdit, this.onShare, this.onDismiss, this.onRename, currentComposer, r2.b_2.I(this.changedFlags | 1));
        return hi.a0_2.a;
    }
}
