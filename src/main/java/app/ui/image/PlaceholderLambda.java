/*
 * Default placeholder body: draws subcomposeContent with only the given scope set, or skips its
 * group.
 */
package app.ui.image;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerImpl;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

public final class PlaceholderLambda implements Function3 {
    public static final PlaceholderLambda INSTANCE = new PlaceholderLambda();

    @Override
    public final Object invoke(Object painterScope, Object composer, Object num) {
        PainterNode filterScope = (PainterNode) painterScope;
        Composer composerImpl = (Composer) composer;
        int changed = ((Number) num).intValue();
        // With no scope bits in mask 14, asks the composer whether the scope changed: 4 if so, 2
        // if not.
        if ((changed & 14) == 0) {
            changed |= ((ComposerImpl) composerImpl).changed(filterScope) ? 4 : 2;
        }
        // Skips only when the masked flags equal 18 while the composer is skipping; only the scope
        // bits pass on.
        if ((changed & 91) != 18 || !((ComposerImpl) composerImpl).getSkipping()) {
            FilterState.subcomposeContent(filterScope, null, null, null, null, null, 0.0f, false, composerImpl, changed & 14);
        } else {
            ((ComposerImpl) composerImpl).skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
