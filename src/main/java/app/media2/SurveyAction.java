/*
 * Composable lambda that redraws one of two channel screens from values captured at construction.
 * The first constructor takes its mode from the caller and feeds ImportCounts.renderChannels,
 * identically for modes 0 and 1. The second constructor fixes mode 2 and feeds
 * MediaUtils.ChannelsContent through the default branch. The fields first, second, third and
 * extra1 to extra3 hold different types per constructor, and invoke casts them back according to
 * mode.
 */
package app.media2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import kotlin.Unit;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.jvm.functions.Function1;

public final class SurveyAction implements Function2 {
    /**
     * 0 or 1 from the first constructor, 2 from the second; modes 0 and 1 run the same call.
     */
    public final int mode;
    public final boolean enabled;
    public final Object first;
    public final Object second;
    public final Object third;
    /**
     * count and limit are ints passed as-is to renderChannels in modes 0 and 1, but they hold the
     * two changed-flag words in mode 2.
     */
    public final int count;
    public final int limit;
    public final String name;
    public final Object extra1;
    public final Object extra2;
    public final Object extra3;
    public final Function1 onSelect;
    public final Function0 onOpen;
    public final Function0 onClose;

    /**
     * Fields take names other than the parameters: error goes in first, empty in second, viewModel
     * in third, items and items1 in count and limit, and nextPageToken in name. refreshing,
     * loadMore and onSelectionChanged go in extra1 to extra3, and onRefresh, onCardClick and
     * onRetry in onSelect, onOpen and onClose. changed is not stored. mode must be 0 or 1, since
     * the default branch casts to the second constructor's types.
     */
    public SurveyAction(boolean loading, RayApiClient error, ProcessingPolicy empty, List viewModel, int items, int items1, String nextPageToken, String refreshing, RayActivationSession loadMore, String onSelectionChanged, Function1 onRefresh, Function0 onCardClick, Function0 onRetry, int changed, int mode) {
        this.mode = mode;
        this.enabled = loading;
        this.first = error;
        this.second = empty;
        this.third = viewModel;
        this.count = items;
        this.limit = items1;
        this.name = nextPageToken;
        this.extra1 = refreshing;
        this.extra2 = loadMore;
        this.extra3 = onSelectionChanged;
        this.onSelect = onRefresh;
        this.onOpen = onCardClick;
        this.onClose = onRetry;
    }

    /**
     * Fixes mode 2 and stores subtitles in first, epgState in second and currentlyPlaying in
     * third. favoriteIds goes in extra1, onPlay in extra2 and onResetFilters in extra3, and both
     * changed words are kept in count and limit.
     */
    public SurveyAction(boolean isRefreshing, ArrayList subtitles, RayChannelFilters epgState, String searchQuery, RayChannelGuideResult currentlyPlaying, Set favoriteIds, Function0 onSearchQueryChange, Function0 onFavoriteClick, Function1 onFilterSelected, Function1 onResetFilters, Function0 onPlay, int changed, int changed1) {
        mode = 2;
        this.enabled = isRefreshing;
        this.first = subtitles;
        this.second = epgState;
        this.name = searchQuery;
        this.third = currentlyPlaying;
        this.extra1 = favoriteIds;
        this.onOpen = onSearchQueryChange;
        this.onClose = onFavoriteClick;
        this.onSelect = onFilterSelected;
        this.extra3 = onResetFilters;
        this.extra2 = onPlay;
        this.count = changed;
        this.limit = changed1;
    }

    @Override
    public Object invoke(Object obj1, Object obj2) {
        switch(this.mode) {
            case 0: {
                RayApiClient first = (RayApiClient)this.first;
                ProcessingPolicy second = (ProcessingPolicy)this.second;
                List third = (List)this.third;
                String extra1 = (String)this.extra1;
                RayActivationSession extra2 = (RayActivationSession)this.extra2;
                String extra3 = (String)this.extra3;
                Composer composer = (Composer)obj1;
                ((Integer)obj2).getClass();
                // Uses the fixed flag value 1 instead of any stored flags, as mode 1 does.
                int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                ImportCounts.renderChannels(this.enabled, first, second, third, this.count, this.limit, this.name, extra1, extra2, extra3, this.onSelect, this.onOpen, this.onClose, composer, changed);
                return Unit.INSTANCE;
            }
            case 1: {
                RayApiClient first1 = (RayApiClient)this.first;
                ProcessingPolicy second1 = (ProcessingPolicy)this.second;
                List third1 = (List)this.third;
                String extra4 = (String)this.extra1;
                RayActivationSession extra5 = (RayActivationSession)this.extra2;
                String extra6 = (String)this.extra3;
                Composer composer = (Composer)obj1;
                ((Integer)obj2).getClass();
                int changed = RecomposeScopeImplKt.updateChangedFlags(1);
                ImportCounts.renderChannels(this.enabled, first1, second1, third1, this.count, this.limit, this.name, extra4, extra5, extra6, this.onSelect, this.onOpen, this.onClose, composer, changed);
                return Unit.INSTANCE;
            }
            default: {
                ArrayList first2 = (ArrayList)this.first;
                RayChannelFilters second2 = (RayChannelFilters)this.second;
                RayChannelGuideResult third2 = (RayChannelGuideResult)this.third;
                Set extra7 = (Set)this.extra1;
                Function1 extra9 = (Function1)this.extra3;
                Function0 extra8 = (Function0)this.extra2;
                Composer composer = (Composer)obj1;
                ((Integer)obj2).getClass();
                // Only the first flag word gets bit 0 set; the second is passed to
                // updateChangedFlags as stored.
                int changed = RecomposeScopeImplKt.updateChangedFlags(this.count | 1);
                int changed1 = RecomposeScopeImplKt.updateChangedFlags(this.limit);
                // The argument order differs from the field order: name comes fourth, and extra3
                // and extra2 come after onSelect.
                MediaUtils.ChannelsContent(this.enabled, first2, second2, this.name, third2, extra7, this.onOpen, this.onClose, this.onSelect, extra9, extra8, composer, changed, changed1);
                return Unit.INSTANCE;
            }
        }
    }
}
