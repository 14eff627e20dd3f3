/*
 * Calls LanguageSettings.languagePicker again with the captured arguments when Compose invokes
 * this Function2 with a Composer. The Integer argument is ignored.
 */
package app.media2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableUpdater implements Function2 {
    public final boolean countryCode;
    public final boolean url;
    public final Modifier value;
    /**
     * The caller's changed mask. invoke ORs in 1 before passing it through updateChangedFlags.
     */
    public final int name;
    /**
     * Passed unchanged as the picker's last argument.
     */
    public final int defaultFlags;

    public ComposableUpdater(boolean countryCode, boolean url, Modifier value, int name, int defaultFlags) {
        this.countryCode = countryCode;
        this.url = url;
        this.value = value;
        this.name = name;
        this.defaultFlags = defaultFlags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.name | 1);
        LanguageSettings.languagePicker(this.countryCode, this.url, this.value, composer, updateChangedFlags, this.defaultFlags);
        return Unit.INSTANCE;
    }
}
