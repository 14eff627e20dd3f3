/*
 * Serves as a click handler in three modes chosen by its id. Ids 0 and 1 both forward the four
 * states and the index to BrowseScreen.updateSelection. Id 2 selects a subtitle: it stores the id
 * of the entry before index, or "primary", in the result state, then reports the chosen subtitle's
 * id to onSelect.
 */
package app.media2;

import java.util.List;

public final class ProfileSwitchAction implements kotlin.jvm.functions.Function0 {
    public final int $r8$classId;
    public final int $index;
    public final androidx.compose.runtime.MutableState this$0;
    public final Object $r8$this_with;
    public final Object $$delegate_0;
    public final Object $mode$delegate;

    /**
     * Used for ids 0 and 1; the fields keep their names but hold the states in the order
     * updateSelection takes them.
     */
    public ProfileSwitchAction(int index, androidx.compose.runtime.MutableState target, androidx.compose.runtime.MutableState current, androidx.compose.runtime.MutableState pending, androidx.compose.runtime.MutableState mode, int classId) {
        this.$r8$classId = classId;
        this.this$0 = target;
        this.$r8$this_with = current;
        this.$$delegate_0 = pending;
        this.$mode$delegate = mode;
        this.$index = index;
    }

    @Override
    public final Object invoke() {
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        int i = this.$r8$classId;
        androidx.compose.runtime.MutableState result = this.this$0;
        Object mode = this.$mode$delegate;
        Object pending = this.$$delegate_0;
        int index = this.$index;
        Object current = this.$r8$this_with;
        switch (i) {
            case 0:
                BrowseScreen.updateSelection(result, (androidx.compose.runtime.MutableState) current, (androidx.compose.runtime.MutableState) pending, (androidx.compose.runtime.MutableState) mode, index);
                return unit;
            case 1:
                BrowseScreen.updateSelection(result, (androidx.compose.runtime.MutableState) current, (androidx.compose.runtime.MutableState) pending, (androidx.compose.runtime.MutableState) mode, index);
                return unit;
            default:
                List subtitles = (List) current;
                kotlin.jvm.functions.Function1 onSelect = (kotlin.jvm.functions.Function1) pending;
                TvAdditionalSubtitle subtitle = (TvAdditionalSubtitle) mode;
                // Looks one entry back, so index 2 yields the id at position 1. For index 0 the
                // lookup at -1 gives null, and the token falls back to "primary", as it does for
                // an entry whose id is null.
                index--;
                TvAdditionalSubtitle previous = (TvAdditionalSubtitle) kotlin.collections.CollectionsKt.getOrNull(subtitles, index);
                String serverToken;
                if (previous == null || (serverToken = previous.id) == null) {
                    serverToken = "primary";
                }
                com.google.gson.internal.d_2 ascendingOrder = PlaybackPanels.ascendingOrder;
                // The result state is set before onSelect runs, so it already holds the token
                // during that call.
                result.setValue(serverToken);
                onSelect.invoke(subtitle.id);
                return unit;
        }
    }

    /**
     * Id 2: stores the subtitle list, the index, the onSelect callback, the chosen subtitle and
     * the result state.
     */
    public ProfileSwitchAction(List list, int i, kotlin.jvm.functions.Function1 onSelect, TvAdditionalSubtitle tvAdditionalSubtitle, androidx.compose.runtime.MutableState result) {
        this.$r8$classId = 2;
        this.$r8$this_with = list;
        this.$index = i;
        this.$$delegate_0 = onSelect;
        this.$mode$delegate = tvAdditionalSubtitle;
        this.this$0 = result;
    }
}
