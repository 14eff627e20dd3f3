/*
 * Holds the arguments of one of two screens and draws it when called with a Composer and an
 * Integer. Each constructor fixes mode and spreads its arguments over shared untyped slots, and
 * invoke casts those slots back according to mode, so the casts match the constructor that ran.
 * Both branches ignore the incoming Integer apart from a cast, and each passes a constant mask
 * through updateChangedFlags.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.List;
import java.util.Set;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class SettingsComposable implements Function2 {
    // 0 renders the main settings scaffold, anything else the media picker screen
    public final int mode;

    /**
     * first to fifth hold different types per mode. In mode 0 they hold the session, plan details,
     * policy, installation report and language directory. In mode 1 they hold the item list, two
     * sets, the text and the item-change callback.
     */
    public final Object first;
    public final Object second;
    public final Object third;
    public final String label;
    public final boolean flagA;
    public final Object fourth;
    public final Object fifth;

    /**
     * flagB is the dark-theme flag in mode 0 and the picker's second boolean in mode 1. callbackB
     * is a Function1 in both modes.
     */
    public final boolean flagB;
    public final Function0 callbackA;
    public final Function1 callbackB;
    public final Function0 callbackC;
    public final Function0 callbackD;
    public final Function0 callbackE;

    /**
     * Builds mode 0; the trailing kind argument is not stored.
     */
    public SettingsComposable(
            String label,
            boolean flagA,
            RayActivationSession state,
            RayPlanDetails planDetails,
            ProcessingPolicy processingPolicy,
            InstallationReportState installationReportState,
            RayLanguageDirectoryState languageDirectoryState,
            boolean isDarkTheme,
            Function0 onNavigateBack,
            Function1 onWhisperModelActiveChange,
            Function0 onNavigateToSettingsAccount,
            Function0 onNavigateToSettingsLogs,
            Function0 onNavigateToSettingsDesign,
            int kind) {
        this.mode = 0;
        this.label = label;
        this.flagA = flagA;
        this.first = state;
        this.second = planDetails;
        this.third = processingPolicy;
        this.fourth = installationReportState;
        this.fifth = languageDirectoryState;
        this.flagB = isDarkTheme;

        this.callbackA = onNavigateBack;
        this.callbackB = onWhisperModelActiveChange;
        this.callbackC = onNavigateToSettingsAccount;
        this.callbackD = onNavigateToSettingsLogs;
        this.callbackE = onNavigateToSettingsDesign;
    }

    /**
     * Builds mode 1. onItemChange, a Function1, goes into fifth rather than a typed callback
     * field, and the trailing changed argument is not stored.
     */
    public SettingsComposable(
            List items,
            Set firstSet,
            Set secondSet,
            String label,
            boolean flagA,
            boolean flagB,
            String text,
            Function0 callbackA,
            Function1 callbackB,
            Function1 onItemChange,
            Function0 callbackC,
            Function0 callbackD,
            Function0 callbackE,
            int changed) {
        this.mode = 1;
        this.first = items;
        this.second = firstSet;
        this.third = secondSet;
        this.label = label;
        this.flagA = flagA;
        this.flagB = flagB;
        this.fourth = text;
        this.callbackA = callbackA;
        this.callbackB = callbackB;
        this.fifth = onItemChange;
        this.callbackC = callbackC;
        this.callbackD = callbackD;
        this.callbackE = callbackE;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        // Any mode other than 0 takes the picker branch, although the constructors only ever set 0
        // or 1.
        if (mode == 0) {
            RayActivationSession state = (RayActivationSession) first;
            RayPlanDetails planDetails = (RayPlanDetails) second;
            ProcessingPolicy processingPolicy = (ProcessingPolicy) third;
            InstallationReportState installationReportState = (InstallationReportState) fourth;
            RayLanguageDirectoryState languageDirectoryState = (RayLanguageDirectoryState) fifth;
            Composer composer = (Composer) composerObj;
            ((Integer) changedObj).getClass();
            // The cast throws if the Integer argument is null or another type. The mask is a fixed
            // constant rather than a value derived from that argument.
            final int n = RecomposeScopeImplKt.updateChangedFlags(905969665);
            // Arguments keep MainScaffold's parameter order, with the five callbacks last before
            // the composer.
            SettingsScreens.MainScaffold(
                    label,
                    flagA,
                    state,
                    planDetails,
                    processingPolicy,
                    installationReportState,
                    languageDirectoryState,
                    flagB,
                    callbackA,
                    callbackB,
                    callbackC,
                    callbackD,
                    callbackE,
                    composer,
                    n
            );
        } else {
            List items = (List) first;
            Set firstSet = (Set) second;
            Set secondSet = (Set) third;
            String text = (String) fourth;
            Function1 onItemChange = (Function1) fifth;
            Composer composer = (Composer) composerObj;
            ((Integer) changedObj).getClass();
            // As in the scaffold branch, a fixed constant replaces the caller's changed bits.
            final int l = RecomposeScopeImplKt.updateChangedFlags(12582913);
            // label, flagA and flagB sit between the sets and the text here, so their position
            // differs from the scaffold call.
            StudioSubtitleUi.MediaPickerScreen(
                    items,
                    firstSet,
                    secondSet,
                    label,
                    flagA,
                    flagB,
                    text,
                    callbackA,
                    callbackB,
                    onItemChange,
                    callbackC,
                    callbackD,
                    callbackE,
                    composer,
                    l
            );
        }
        return Unit.INSTANCE;
    }
}
