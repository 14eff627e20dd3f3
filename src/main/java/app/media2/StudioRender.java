package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import java.util.List;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The Studio's queue tab and the nearby devices' list under the names and argument orders their
 * restart lambdas (ArticleLambda, SectionRenderer kind 0) call, each in a restart group that
 * registers that lambda.
 */
public final class StudioRender {
    private StudioRender() {
    }

    /** The queue tab (AppStrings.StudioQueueContent); re-run by ArticleLambda. */
    public static void studioQueueContent(List jobs, StudioTvPlan plan, List languages, boolean canStart, boolean isRunning,
            String notice, String query, JobStatus2 statusFilter, Function0 onStart, Function0 onPause, Function0 onEditPlan,
            Function0 onOpenView, Function0 onAddMedia, Function1 onSelectJob, Function0 onClearFinished, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-1318247650);
        AppStrings.INSTANCE.StudioQueueContent(jobs, plan, languages, canStart, isRunning, notice, query, statusFilter, onStart,
            onPause, onEditPlan, onOpenView, onAddMedia, onSelectJob, onClearFinished, restart, changed & 1, 0);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new ArticleLambda(jobs, plan, languages, canStart, isRunning, notice, query, statusFilter, onStart,
                onPause, onEditPlan, onOpenView, onAddMedia, onSelectJob, onClearFinished, changed));
        }
    }

    /** The nearby devices (AppUtils.showNearbyDevices); re-run by SectionRenderer (kind 0). */
    public static void nearbyDevices(List devices, Function0 onRefresh, Function1 onSelect, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-1447093921);
        StudioParts.INSTANCE.NearbyDevices(devices, onRefresh, onSelect, restart, changed & 1);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new SectionRenderer(devices, onRefresh, onSelect, changed, 0));
        }
    }

    /** A selected chip (ChipComponents.SelectedLocal); re-run by TwoArgRunner (variant 0). */
    public static void selectedChip(int changed, androidx.compose.ui.Modifier modifier, String label,
            androidx.compose.ui.graphics.vector.ImageVector icon, Composer composer, Function0 onClick) {
        Composer restart = composer.startRestartGroup(1044126835);
        StudioParts.INSTANCE.SelectedChip(modifier, label, icon, onClick, restart, changed & 1);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new TwoArgRunner(label, icon, modifier, onClick, changed));
        }
    }
}
