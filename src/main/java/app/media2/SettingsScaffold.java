package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** The settings' main scaffold (MainScaffold) in a restart group re-run by SettingsComposable (mode 0). */
public final class SettingsScaffold {
    private SettingsScaffold() {
    }

    public static void mainScaffold(String title, boolean enabled, RayActivationSession accountInfo, RayPlanDetails planDetails,
            ProcessingPolicy selection, InstallationReportState report, RayLanguageDirectoryState languageState, boolean flag,
            Function0 onBack, Function1 onSelect, Function0 onSettings, Function0 onHelp, Function0 onSignOut, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(1532066013);
        ConstantsKt.MainScaffold(title, enabled, accountInfo, planDetails, selection, report, languageState, flag, onBack, onSelect,
            onSettings, onHelp, onSignOut, restart, changed & 1, 0);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new SettingsComposable(title, enabled, accountInfo, planDetails, selection, report, languageState, flag, onBack,
                onSelect, onSettings, onHelp, onSignOut, 0));
        }
    }
}
