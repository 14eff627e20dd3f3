/*
 * Parameterless action that writes new values into up to three MutableState holders, with the
 * branch chosen by kind. The names value, route and count do not fix what the states hold: each
 * kind reads and writes them as ints, Booleans, steps, Sets, Strings or lists. The caller must
 * therefore pass states whose held types match the kind. Several kinds hand writes to helpers in
 * MergedLambdaNamesKt, AuthHelpers, BrowseScreen and MediaLibraryKt, and every path returns Unit.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import java.util.List;
import java.util.Set;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

public final class NavigationStateAction implements Function0 {
    /**
     * Selects one of the numbered branches 0 to 20; any other value runs the default reset.
     */
    public final int kind;
    public final MutableState value;
    public final MutableState route;
    public final MutableState count;

    public NavigationStateAction(final int kind, final MutableState value, final MutableState route, final MutableState count) {
        this.kind = kind;
        this.value = value;
        this.route = route;
        this.count = count;
    }

    @Override
    public final Object invoke() {
        switch(this.kind) {
            case 0 -> {
                // Expects value to hold an int readable by readIntState. For example, 3 becomes 4
                // before the flag is cleared and the step moves to ActivationEmail.
                this.value.setValue(MergedLambdaNamesKt.readIntState(this.value) + 1);
                this.route.setValue(false);
                this.count.setValue(OnboardingStep.ActivationEmail);
                return Unit.INSTANCE;
            }
            case 1 -> {
                // Kinds 1 to 4 share one pattern: value gets a step, route gets a flag and count
                // is always LanguageDirectory. Only kind 3 sets the flag to true.
                List routes = SettingsScreens.tabs;
                this.value.setValue(OnboardingStep.Home);
                this.route.setValue(false);
                this.count.setValue(OnboardingStep.LanguageDirectory);
                return Unit.INSTANCE;
            }
            case 2 -> {
                List routes = SettingsScreens.tabs;
                this.value.setValue(OnboardingStep.Settings);
                this.route.setValue(false);
                this.count.setValue(OnboardingStep.LanguageDirectory);
                return Unit.INSTANCE;
            }
            case 3 -> {
                List routes = SettingsScreens.tabs;
                this.value.setValue(OnboardingStep.Settings);
                this.route.setValue(true);
                this.count.setValue(OnboardingStep.LanguageDirectory);
                return Unit.INSTANCE;
            }
            case 4 -> {
                List routes = SettingsScreens.tabs;
                this.value.setValue(OnboardingStep.Modes);
                this.route.setValue(false);
                this.count.setValue(OnboardingStep.LanguageDirectory);
                return Unit.INSTANCE;
            }
            case 5 -> {
                List routes = SettingsScreens.tabs;
                // Clears value first, then copies route's current value into count; route itself
                // is left unchanged.
                this.value.setValue(false);
                this.count.setValue(this.route.getValue());
                return Unit.INSTANCE;
            }
            case 6 -> {
                // Does nothing while value holds true. When it holds false, count moves to the
                // window's next cursor, and a null next leaves count as it was.
                if (!((Boolean)this.value.getValue())) {
                    RayChannelGroupCursor next = ((ChannelGroupWindow)this.route.getValue()).next;
                    if (next != null) {
                        this.count.setValue(next);
                    }
                }

                return Unit.INSTANCE;
            }
            case 7 -> {
                // Kinds 5 and 7 differ only in what value is reset to, false here being replaced
                // by an empty string.
                this.value.setValue("");
                this.count.setValue(this.route.getValue());
                return Unit.INSTANCE;
            }
            case 8 -> {
                // Toggles the route index in the Set. For value {2} and route 2, contains is true,
                // the set becomes empty and count reads "Saving tile 3 recording…". With route 4
                // the index is added and count reads "Starting a recording for tile 5…", because
                // the shown tile number is the index plus one.
                boolean contains = ((Set)this.value.getValue()).contains(((Number)this.route.getValue()).intValue());
                this.value.setValue((Set)(contains ? SetsKt.minus((Set)this.value.getValue(), ((Number)this.route.getValue()).intValue()) : SetsKt.plus((Set)this.value.getValue(), ((Number)this.route.getValue()).intValue())));
                this.count.setValue((String)(contains ? "Saving tile " : "Starting a recording for tile ") + (((Number)this.route.getValue()).intValue() + 1) + (String)(contains ? " recording…" : "…"));
                return Unit.INSTANCE;
            }
            case 9 -> {
                List tabs = BrowseScreen.tabs;
                // When the list in value is empty only route is set. Otherwise count, read as a
                // Number, is incremented and route is left alone.
                if (((List)this.value.getValue()).isEmpty()) {
                    this.route.setValue(true);
                } else {
                    this.count.setValue(Integer.valueOf(((Number)this.count.getValue()).intValue() + 1));
                }

                return Unit.INSTANCE;
            }
            case 10 -> {
                // Visibility is read again after the switch is flipped, so count becomes LiveTv
                // only when the new state reads as visible. route is emptied in both cases.
                AuthHelpers.setSwitchState(this.value, !BrowseScreen.isVisible(this.value));
                this.route.setValue(CollectionsKt.emptyList());
                if (BrowseScreen.isVisible(this.value)) {
                    this.count.setValue(BrowseSection.LiveTv);
                }

                return Unit.INSTANCE;
            }
            case 11 -> {
                this.value.setValue(SetsKt.emptySet());
                this.route.setValue("");
                this.count.setValue(DialogKind.PlaylistPicker);
                return Unit.INSTANCE;
            }
            case 12 -> {
                this.value.setValue(false);
                // Kinds 12 to 14 differ only in the value written and the LazyItemPlacement handed
                // to setSegment along with route and count.
                MediaLibraryKt.setSegment(this.route, this.count, LazyItemPlacement.NetworkFolder);
                return Unit.INSTANCE;
            }
            case 13 -> {
                this.value.setValue((Object)null);
                MediaLibraryKt.setSegment(this.route, this.count, LazyItemPlacement.MediaItem);
                return Unit.INSTANCE;
            }
            case 14 -> {
                this.value.setValue(false);
                MediaLibraryKt.setSegment(this.route, this.count, LazyItemPlacement.Filters);
                return Unit.INSTANCE;
            }
            case 15 -> {
                // Kinds 15 to 19 pick a SubtitleMode, or null for kind 17, then clear route and
                // turn the count flag off. Kinds 18 and 19 repeat 15 and 16 exactly.
                this.value.setValue(SubtitleMode.Subtitles);
                this.route.setValue("");
                AuthHelpers.setFlag(this.count, false);
                return Unit.INSTANCE;
            }
            case 16 -> {
                this.value.setValue(SubtitleMode.Dubbing);
                this.route.setValue("");
                AuthHelpers.setFlag(this.count, false);
                return Unit.INSTANCE;
            }
            case 17 -> {
                this.value.setValue((Object)null);
                this.route.setValue("");
                AuthHelpers.setFlag(this.count, false);
                return Unit.INSTANCE;
            }
            case 18 -> {
                this.value.setValue(SubtitleMode.Subtitles);
                this.route.setValue("");
                AuthHelpers.setFlag(this.count, false);
                return Unit.INSTANCE;
            }
            case 19 -> {
                this.value.setValue(SubtitleMode.Dubbing);
                this.route.setValue("");
                AuthHelpers.setFlag(this.count, false);
                return Unit.INSTANCE;
            }
            case 20 -> {
                // The only kind that stores true in value while nulling both other states.
                this.value.setValue(true);
                this.route.setValue((Object)null);
                this.count.setValue((Object)null);
                return Unit.INSTANCE;
            }
            default -> {
                this.value.setValue(false);
                this.route.setValue("");
                this.count.setValue((Object)null);
                return Unit.INSTANCE;
            }
        }
    }
}
