package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/** The processing policy's section (StudioParts.PolicySection) in a restart group re-run by ScreenLambda2 (kind 0). */
public final class ProcessingPolicyUi {
    private ProcessingPolicyUi() {
    }

    public static void PolicySection(boolean promptExpanded, ProcessingPolicy policy, RayPlanDetails details, Function1 onBatchEnabledChanged,
            Function0 onYouTubeCookiesOpen, Function0 secondAction, Function0 onExternalStorageRefresh, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-1785914208);
        StudioParts.INSTANCE.PolicySection(promptExpanded, policy, details, onBatchEnabledChanged, onYouTubeCookiesOpen, secondAction,
            onExternalStorageRefresh, restart, changed & 1);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new ScreenLambda2(promptExpanded, policy, details, onBatchEnabledChanged, onYouTubeCookiesOpen, secondAction,
                onExternalStorageRefresh, changed));
        }
    }
}
