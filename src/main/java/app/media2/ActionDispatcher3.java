/*
 * Runs one of five composable calls when the Compose runtime invokes this lambda with a Composer,
 * and returns Unit. The index chosen at construction picks the call, and each call gets the same
 * composeModifier as its first argument. followSharePlan is a separate static entry point that
 * builds an ActionDispatcher5 and runs it at once.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ActionDispatcher3 implements Function2 {
    public final int index;
    /**
     * Handed unchanged to whichever composable index selects.
     */
    public final Function0 composeModifier;

    /**
     * A Studio row's Share (SavedVideoRowContent): the row's video through the system chooser, titled
     * with the source's key, the share prompt closed (ActionDispatcher5 kind 24).
     */
    public static void followSharePlan(android.content.Context context, StudioTvJob row, androidx.compose.runtime.MutableState showCancelDialog, String sourceKey) {
        new ActionDispatcher5(context, row, showCancelDialog, sourceKey).invoke();
    }

    /**
     * The first int argument is not stored, so only index decides the branch.
     */
    public ActionDispatcher3(int i, int index, Function0 composeModifier) {
        this.index = index;
        this.composeModifier = composeModifier;
    }

    @Override
    public final Object invoke(Object obj, Object obj1) {
        Composer composer = (Composer) obj;
        ((Integer) obj1).intValue();
        // Indexes 0 to 3 each pick one composable. Any other value, including a negative one,
        // falls to the empty-recordings state. The Integer argument is unboxed, but its value is
        // never used.
        switch (index) {
            case 0:
                // Each branch computes its flags just before its call. Cases 0 to 2 pass 1 to
                // updateChangedFlags, case 3 passes 7 and the default passes 55, so the mask
                // differs by target.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                SettingsScreens.drawSignInPrompt(composeModifier, composer, updateChangedFlags);
                break;
            case 1:
                int sourcesFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                MediaUtils.SourcesSection(composeModifier, composer, sourcesFlags);
                break;
            case 2:
                int headerFlags = RecomposeScopeImplKt.updateChangedFlags(1);
                AppUtils.showCinemaHeader(composeModifier, composer, headerFlags);
                break;
            case 3:
                int renderFlags = RecomposeScopeImplKt.updateChangedFlags(7);
                ImportCounts.render(composeModifier, composer, renderFlags);
                break;
            default:
                int emptyStateFlags = RecomposeScopeImplKt.updateChangedFlags(55);
                RecordingScreenKt.emptyRecordingsState(composeModifier, composer, emptyStateFlags);
                break;
        }
        return Unit.INSTANCE;
    }
}
