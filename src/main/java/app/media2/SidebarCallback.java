package app.media2;

import java.util.List;
import java.util.Set;

/**
 * Holds every argument of one MediaUtils.Sidebar call so that the call can be repeated later with
 * identical values. invoke passes them in constructor order, not in the order the fields are
 * declared.
 */
public final class SidebarCallback implements vi.e_2 {
    public final Object content;

    public final boolean refreshing;

    public final List recents;

    public final vi.c_2 onRemove;
    public final vi.a_2 onEdit;

    public final vi.a_2 onImport;
    public final vi.a_2 onConfirm;

    public final String query;

    public final boolean enabled;
    public final boolean showHeader;
    public final vi.c_2 onLongPress;
    public final List favorites;
    public final List groups;

    public final boolean loading;

    public final vi.c_2 onCategory;

    public final GuideSection section;
    public final vi.a_2 onReset;
    public final vi.c_2 onDrop;

    public final long timestamp;

    public final vi.c_2 onSubmit;

    public final Set locked;

    public final String title;

    public final vi.c_2 onSort;

    public final vi.a_2 onHelp;

    public final String hint;

    public final vi.c_2 onFilter;
    public final vi.c_2 onPick;
    public final Set tags;

    public final vi.c_2 onSelectItem;

    public final String subtitle;

    public final List channels;

    public final vi.c_2 onDrag;
    public final Set selected;

    public final vi.c_2 onSelect;

    public final RayChannelFilters filters;

    public final vi.c_2 onToggle;
    public final vi.a_2 onClose;

    public final vi.a_2 onClear;

    public final Set hidden;
    public final vi.a_2 onBack;

    public final ChannelUploadResult importResult;

    public final vi.a_2 onDismiss;
    public final vi.a_2 onOpen;
    public final AccountFilter accountFilter;
    public final vi.c_2 onSearch;
    public final RayChannelGuideResult guide;
    public final vi.a_2 onRefresh;
    public final vi.e_2 onScroll;
    public final vi.e_2 onLayout;
    public final int changedFlags;

    /**
     * Parameter order must match MediaUtils.Sidebar position by position. Many parameters share a
     * type, such as vi.c_2, vi.a_2, List, Set, String or boolean. Swapping two of them still
     * compiles but routes a callback or value to the wrong slot. Any new argument must be added to
     * the constructor, to a field and to the call in invoke together.
     */
    public SidebarCallback(Object content, GuideSection section, vi.c_2 onSelect, List channels, List groups, String query, vi.a_2 onClear, boolean showHeader, List favorites, List recents, Set selected, RayChannelGuideResult guide, long timestamp, RayChannelFilters filters, boolean loading, boolean refreshing, String title, String subtitle, ChannelUploadResult importResult, vi.a_2 onImport, boolean enabled, String hint, Set tags, Set hidden, Set locked, AccountFilter accountFilter, vi.c_2 onFilter, vi.a_2 onRefresh, vi.c_2 onRemove, vi.a_2 onEdit, vi.c_2 onToggle, vi.c_2 onSort, vi.a_2 onOpen, vi.a_2 onClose, vi.a_2 onConfirm, vi.c_2 onPick, vi.a_2 onReset, vi.c_2 onSelectItem, vi.a_2 onBack, vi.c_2 onLongPress, vi.c_2 onDrag, vi.c_2 onDrop, vi.e_2 onScroll, vi.e_2 onLayout, vi.c_2 onSearch, vi.c_2 onCategory, vi.a_2 onDismiss, vi.a_2 onHelp, vi.c_2 onSubmit, int changedFlags) {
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
        // composer must be an r2.n_2 or the cast throws. Bit 0 of changedFlags is always set
        // before r2.b_2.I. Every other argument is passed exactly as it was captured, so the
        // sidebar is redrawn with the state from construction time, not the current state.
        MediaUtils.Sidebar(this.content, this.section, this.onSelect, this.channels, this.groups, this.query, this.onClear, this.showHeader, this.favorites, this.recents, this.selected, this.guide, this.timestamp, this.filters, this.loading, this.refreshing, this.title, this.subtitle, this.importResult, this.onImport, this.enabled, this.hint, this.tags, this.hidden, this.locked, this.accountFilter, this.onFilter, this.onRefresh, this.onRemove, this.onEdit, this.onToggle, this.onSort, this.onOpen, this.onClose, this.onConfirm, this.onPick, this.onReset, this.onSelectItem, this.onBack, this.onLongPress, this.onDrag, this.onDrop, this.onScroll, this.onLayout, this.onSearch, this.onCategory, this.onDismiss, this.onHelp, this.onSubmit, (r2.n_2) composer, r2.b_2.I(this.changedFlags | 1));
        return hi.a0_2.a;
    }
}
