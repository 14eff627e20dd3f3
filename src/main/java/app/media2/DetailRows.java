package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;

/** A label and its value (StudioParts.DetailRow) in a restart group re-run by DispatchAction2 (variant 1). */
public final class DetailRows {
    private DetailRows() {
    }

    public static void detailRow(String title, String body, Modifier modifier, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(-2101726400);
        StudioParts.INSTANCE.DetailRow(title, body, modifier, restart, changed & 1);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new DispatchAction2(title, body, modifier, changed, 1));
        }
    }
}
