/*
 * Captures the seventeen arguments of ImportCounts.renderLanguages so Compose can repeat the call
 * later with a new Composer. Invoke casts its first argument to Composer, ignores the second,
 * forwards the captured values in the order they were given and returns Unit.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import java.util.List;
import java.util.Set;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class LanguageSelector implements Function2 {
    public final boolean enabled;
    public final List languages;
    public final Set selectedCodes;
    public final boolean showHeader;
    public final boolean showFooter;
    public final boolean compact;
    public final String title;
    public final boolean loading;
    public final Function1<RayLanguage, Unit> onSelect;
    public final Function0<Unit> onBack;
    public final RayLanguage current;
    public final Function0<Unit> onRetry;
    public final Function0<Unit> onClose;
    public final SubtitleTarget target;
    public final Function0<Unit> onCancel;
    public final Function0<Unit> onCreate;
    public final Function0<Unit> onDismiss;

    /**
     * The trailing int is accepted but not stored, so the mask used by invoke does not depend on
     * it.
     */
    public LanguageSelector(boolean enabled, List languages, Set selectedCodes, boolean showHeader, boolean showFooter, boolean compact, String title, boolean loading, Function1<RayLanguage, Unit> onSelect, Function0<Unit> onBack, RayLanguage current, Function0<Unit> onRetry, Function0<Unit> onClose, SubtitleTarget target, Function0<Unit> onCancel, Function0<Unit> onCreate, Function0<Unit> onDismiss, int i) {
        this.enabled = enabled;
        this.languages = languages;
        this.selectedCodes = selectedCodes;
        this.showHeader = showHeader;
        this.showFooter = showFooter;
        this.compact = compact;
        this.title = title;
        this.loading = loading;
        this.onSelect = onSelect;
        this.onBack = onBack;
        this.current = current;
        this.onRetry = onRetry;
        this.onClose = onClose;
        this.target = target;
        this.onCancel = onCancel;
        this.onCreate = onCreate;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object o, Object o1) {
        Composer composer = (Composer) o;
        // A fixed literal mask is passed through updateChangedFlags instead of a stored changed
        // value, so every instance sends the same flags.
        final int i = RecomposeScopeImplKt.updateChangedFlags(100663297);
        // The Composer and mask go last, after all seventeen captured values.
        ImportCounts.renderLanguages(this.enabled, this.languages, this.selectedCodes, this.showHeader, this.showFooter, this.compact, this.title, this.loading, this.onSelect, this.onBack, this.current, this.onRetry, this.onClose, this.target, this.onCancel, this.onCreate, this.onDismiss, composer, i);
        return Unit.INSTANCE;
    }
}
