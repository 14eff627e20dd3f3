package app.coroutines;

import app.media2.StudioParts;
import app.media2.SubtitleLoadLambda;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.ui.Modifier;
import kotlin.jvm.functions.Function0;

/** A clickable surface (StudioParts.ClickableSurface) in a restart group re-run by SubtitleLoadLambda (mode 1). */
public final class Spacing {
    private Spacing() {
    }

    public static void clickableSurface(Function0 onClick, boolean enabled, Modifier modifier, ComposableLambda content, Composer composer, int changed) {
        Composer restart = composer.startRestartGroup(583213092);
        StudioParts.INSTANCE.ClickableSurface(onClick, enabled, modifier, (Function2) content, restart, changed & 1);
        ScopeUpdateScope scope = restart.endRestartGroup();
        if (scope != null) {
            scope.updateScope(new SubtitleLoadLambda(onClick, enabled, modifier, content, changed));
        }
    }
}
