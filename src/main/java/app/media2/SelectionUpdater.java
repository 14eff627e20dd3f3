/*
 * Two-mode action tied to one RayLanguage and one state holder. Mode 0 writes the language's
 * catalog code as the single value. Any other mode toggles that code in a Set held by the same
 * state.
 */
package app.media2;

import java.util.Set;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.ProvidableCompositionLocal;
import kotlin.Unit;
import kotlin.collections.SetsKt;
import kotlin.jvm.functions.Function0;

public final class SelectionUpdater implements Function0 {
    public final int id;
    public final RayLanguage item;
    public final MutableState state;

    public SelectionUpdater(RayLanguage language, MutableState state, int i) {
        // Only 0 selects single-value mode; every other id toggles. The state's value type must
        // match the mode: a String for 0 and a Set for the rest.
        this.id = i;
        this.item = language;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        switch (this.id) {
            case 0:
                // The state is overwritten with this one code, replacing any earlier choice.
                String catalogCode = this.item.resolveCatalogCode();
                ProvidableCompositionLocal compositionLocal = StudioSubtitleUi.DefaultLambda;
                this.state.setValue(catalogCode);
                break;
            default:
                ProvidableCompositionLocal compositionLocal2 = StudioSubtitleUi.DefaultLambda;
                // Examples: with {"en"} and code "en" the result is {}. With code "fr" it is
                // {"en", "fr"}. plus and minus return new sets, so the state receives a new value
                // instead of a mutated one.
                MutableState mutableState = this.state;
                // SetsKt.minus is applied when the code is already present and SetsKt.plus when it is
                // absent. resolveCatalogCode runs three times in this line.
                mutableState.setValue(((Set) mutableState.getValue()).contains(this.item.resolveCatalogCode()) ? SetsKt.minus((Set) this.state.getValue(), this.item.resolveCatalogCode()) : SetsKt.plus((Set) this.state.getValue(), this.item.resolveCatalogCode()));
                break;
        }

        return Unit.INSTANCE;
    }

}
