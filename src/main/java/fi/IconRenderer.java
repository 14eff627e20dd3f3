package fi;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import app.media2.MediaItem;
import app.media2.PlayerControlsLambda2;
import app.media2.RayApiClient;
import java.io.File;
import kotlin.jvm.functions.Function0;

/**
 * renderVideoItem (IconRenderer.kt) as its Java callers name it: the call opens its restart group and
 * registers the first commit's restart lambda, PlayerControlsLambda2, which calls it again.
 */
public final class IconRenderer {
    private IconRenderer() {
    }

    public static void renderVideoItem(MediaItem item, boolean selected, RayApiClient repository, boolean ignoreSuppression,
            File localFile, Function0 onClose, Composer composer, int changed, int defaults) {
        Composer restart = composer.startRestartGroup(-1526043912);
        IconRendererKt.renderVideoItem(item, selected, repository, ignoreSuppression, localFile, onClose, restart, changed, defaults);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new PlayerControlsLambda2(item, selected, repository, ignoreSuppression, localFile, onClose, changed, defaults, 0));
        }
    }
}
