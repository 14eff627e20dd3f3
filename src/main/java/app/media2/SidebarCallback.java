/*
 * Compose content lambda that captures every argument MediaUtils.Sidebar takes, in a long list of
 * values, collections and callbacks. On each invocation it passes them, with the given composer,
 * to that one composable. It holds no logic of its own: the constructor stores each argument in a
 * field of the same name, and invoke reads the fields back in parameter order. Because every field
 * is final, showing different sidebar arguments requires building a new instance.
 */
package app.media2;

import java.util.List;
import java.util.Set;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class SidebarCallback implements Function2 {
    /**
     * Untyped, and passed to Sidebar as its first argument without a cast.
     */
    public final Object content;

    public final boolean refreshing;

    /**
     * Lists and sets are held by reference, not copied. If a caller later changes a mutable one,
     * Sidebar sees the changed contents on the next invocation.
     */
    public final List recents;

    /**
     * Callbacks are stored uninvoked. Only Sidebar calls them, if at all.
     */
    public final Function1 onRemove;
    public final Function0 onEdit;

    public final Function0 onImport;
    public final Function0 onConfirm;

    public final String query;

    public final boolean enabled;
    public final boolean showHeader;
    public final Function1 onLongPress;
    public final List favorites;
    public final List groups;

    public final boolean loading;

    public final Function1 onCategory;

    public final GuideSection section;
    public final Function0 onReset;
    public final Function1 onDrop;

    /**
     * The only long argument, passed straight through.
     */
    public final long timestamp;

    public final Function1 onSubmit;

    public final Set locked;

    public final String title;

    public final Function1 onSort;

    public final Function0 onHelp;

    public final String hint;

    public final Function1 onFilter;
    public final Function1 onPick;
    public final Set tags;

    public final Function1 onSelectItem;

    public final String subtitle;

    public final List channels;

    public final Function1 onDrag;
    public final Set selected;

    public final Function1 onSelect;

    public final RayChannelFilters filters;

    public final Function1 onToggle;
    public final Function0 onClose;

    public final Function0 onClear;

    public final Set hidden;
    public final Function0 onBack;

    public final ImportResult importResult;

    public final Function0 onDismiss;
    public final Function0 onOpen;
    public final ChannelManagementState accountFilter;
    public final Function1 onSearch;
    public final RayChannelGuideResult guide;
    public final Function0 onRefresh;
    /**
     * onScroll and onLayout are the only two-argument callbacks in the list.
     */
    public final Function2 onScroll;
    public final Function2 onLayout;
    /**
     * Captured changed flags, used by invoke in place of the changed value it receives.
     */
    public final int changedFlags;

    /**
     * Parameter order must match MediaUtils.Sidebar position by position. Many parameters share a
     * type, such as Function1, Function0, List, Set, String or boolean. Swapping two of them still
     * compiles but routes a callback or value to the wrong slot. Any new argument must be added to
     * the constructor, to a field and to the call in invoke together.
     */
    public SidebarCallback(Object content, GuideSection section, Function1 onSelect, List channels, List groups, String query, Function0 onClear, boolean showHeader, List favorites, List recents, Set selected, RayChannelGuideResult guide, long timestamp, RayChannelFilters filters, boolean loading, boolean refreshing, String title, String subtitle, ImportResult importResult, Function0 onImport, boolean enabled, String hint, Set tags, Set hidden, Set locked, ChannelManagementState accountFilter, Function1 onFilter, Function0 onRefresh, Function1 onRemove, Function0 onEdit, Function1 onToggle, Function1 onSort, Function0 onOpen, Function0 onClose, Function0 onConfirm, Function1 onPick, Function0 onReset, Function1 onSelectItem, Function0 onBack, Function1 onLongPress, Function1 onDrag, Function1 onDrop, Function2 onScroll, Function2 onLayout, Function1 onSearch, Function1 onCategory, Function0 onDismiss, Function0 onHelp, Function1 onSubmit, int changedFlags) {
        // Assignments follow the constructor's parameter order, which differs from the order the
        // fields are declared in. When adding a value, check both lists.
        this.content = content;
        this.section = section;
        this.onSelect = onSelect;
        this.channels = channels;
        this.groups = groups;
        this.query = query;
        this.onClear = onClear;
        this.showHeader = showHeader;
        this.favorites = favorites;
        this.recents = recents;
        this.selected = selected;
        this.guide = guide;
        this.timestamp = timestamp;
        this.filters = filters;
        this.loading = loading;
        this.refreshing = refreshing;
        this.title = title;
        this.subtitle = subtitle;
        this.importResult = importResult;
        this.onImport = onImport;
        this.enabled = enabled;
        this.hint = hint;
        this.tags = tags;
        this.hidden = hidden;
        this.locked = locked;
        this.accountFilter = accountFilter;
        this.onFilter = onFilter;
        this.onRefresh = onRefresh;
        this.onRemove = onRemove;
        this.onEdit = onEdit;
        this.onToggle = onToggle;
        this.onSort = onSort;
        this.onOpen = onOpen;
        this.onClose = onClose;
        this.onConfirm = onConfirm;
        this.onPick = onPick;
        this.onReset = onReset;
        this.onSelectItem = onSelectItem;
        this.onBack = onBack;
        this.onLongPress = onLongPress;
        this.onDrag = onDrag;
        this.onDrop = onDrop;
        this.onScroll = onScroll;
        this.onLayout = onLayout;
        this.onSearch = onSearch;
        this.onCategory = onCategory;
        this.onDismiss = onDismiss;
        this.onHelp = onHelp;
        this.onSubmit = onSubmit;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ((Integer) changed).getClass();
        // composer must be an Composer or the cast throws. Bit 0 of changedFlags is always set
        // before RecomposeScopeImplKt.updateChangedFlags. Every other argument is passed exactly as it was captured, so the
        // sidebar is redrawn with the state from construction time, not the current state.
        MediaUtils.Sidebar(this.content, this.section, this.onSelect, this.channels, this.groups, this.query, this.onClear, this.showHeader, this.favorites, this.recents, this.selected, this.guide, this.timestamp, this.filters, this.loading, this.refreshing, this.title, this.subtitle, this.importResult, this.onImport, this.enabled, this.hint, this.tags, this.hidden, this.locked, this.accountFilter, this.onFilter, this.onRefresh, this.onRemove, this.onEdit, this.onToggle, this.onSort, this.onOpen, this.onClose, this.onConfirm, this.onPick, this.onReset, this.onSelectItem, this.onBack, this.onLongPress, this.onDrag, this.onDrop, this.onScroll, this.onLayout, this.onSearch, this.onCategory, this.onDismiss, this.onHelp, this.onSubmit, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        // Returns Unit as the Function2 result once Sidebar has run.
        return Unit.INSTANCE;
    }
}
