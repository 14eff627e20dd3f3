/*
 * A captured Compose content lambda that holds six untyped arguments plus a long, and calls one of
 * two composables with them when Compose invokes it with a composer. The variant field is fixed by
 * whichever constructor built the object and picks the call: 0 draws
 * BrowseScreen.ProgrammeDetailsSheet, and any other value draws ProgrammeGuidePartsKt.YearPicker.
 * Both layouts reuse the same six Object slots, so each branch casts them back to the types its
 * constructor stored. A slot read under the wrong variant would fail with ClassCastException.
 */
package app.media2;

import java.util.List;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.material3.DatePickerColors;
import androidx.compose.material3.SelectableDates;
import androidx.compose.material3.internal.CalendarModel;
import kotlin.ranges.IntRange;

public final class ComposableBlockFunction implements Function2 {
    /**
     * Untyped slots shared by both layouts. The type each one holds depends on variant, as set out
     * in the two constructors' comments.
     */
    public final Object first;
    /**
     * The one long argument, passed straight through by both branches.
     */
    public final long duration;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;
    public final Object sixth;

    /**
     * Set only by the constructors: 0 by the channel-sheet constructor and 1 by the picker
     * constructor. invoke treats any value other than 0 as the picker.
     */
    public final int variant;

    /**
     * Variant 0 layout: the slots hold the channel, component, programme list, current programme
     * and two actions. changedFlags is not stored; invoke always passes RecomposeScopeImplKt.updateChangedFlags(1).
     */
    public ComposableBlockFunction(RayChannel hub, Object component, List programmes, long duration, ChannelProgramme currentProgramme, Function0 onFavorites, Function0 onRecents, int changedFlags) {
        this.variant = 0;
        this.first = hub;
        this.duration = duration;
        this.second = component;
        this.third = programmes;
        this.fourth = currentProgramme;
        this.fifth = onFavorites;
        this.sixth = onRecents;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0: {
                RayChannel context = (RayChannel) this.first;
                List programmes = (List) this.third;
                ChannelProgramme currentProgramme = (ChannelProgramme) this.fourth;
                Function0 functionFavorites = (Function0) this.fifth;
                Function0 functionRecents = (Function0) this.sixth;
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                // The incoming changed value is only cast and null-checked just above. A null or
                // non-Integer argument throws there, before anything is drawn.
                int changedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                // The argument order differs from the slot order: second goes between the channel
                // and the programme list, and duration comes after the list.
                BrowseScreen.ProgrammeDetailsSheet(context, this.second, programmes, this.duration, currentProgramme, functionFavorites, functionRecents, composer, changedFlags);
                break;
            }
            // Reached for variant 1, and for any other non-zero value.
            default: {
                Modifier modifier = (Modifier) this.first;
                Function1 properties = (Function1) this.second;
                SelectableDates timeSource = (SelectableDates) this.third;
                CalendarModel currentTime = (CalendarModel) this.fourth;
                IntRange durationRange = (IntRange) this.fifth;
                DatePickerColors settings = (DatePickerColors) this.sixth;
                Composer composer2 = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                int changedFlags2 = RecomposeScopeImplKt.updateChangedFlags(7);
                // duration is passed second here, between the modifier and the properties, which
                // is not the order the slots are read in.
                ProgrammeGuidePartsKt.YearPicker(modifier, this.duration, properties, timeSource, currentTime, durationRange, settings, composer2, changedFlags2);
                break;
            }
        }
        // Both branches end here and return Unit.INSTANCE as the Function2 result.
        return Unit.INSTANCE;
    }

    /**
     * Variant 1 layout: the slots hold the modifier, properties, time source, current time,
     * duration range and settings. changedFlags is dropped; invoke always passes RecomposeScopeImplKt.updateChangedFlags(7).
     */
    public ComposableBlockFunction(Modifier modifier, long duration, Function1 properties, SelectableDates timeSource, CalendarModel currentTime, IntRange durationRange, DatePickerColors settings, int changedFlags) {
        // Stores the picker arguments in the same six slots the channel-sheet constructor uses, so
        // invoke must branch on variant before casting any slot.
        this.variant = 1;
        this.first = modifier;
        this.duration = duration;
        this.second = properties;
        this.third = timeSource;
        this.fourth = currentTime;
        this.fifth = durationRange;
        this.sixth = settings;
    }
}
