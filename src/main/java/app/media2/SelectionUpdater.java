package app.media2;

import java.util.Set;

public final class SelectionUpdater implements vi.a_2 {
    public final int id;
    public final CatalogLanguage item;
    public final r2.b1_2 state;

    public SelectionUpdater(CatalogLanguage language, r2.b1_2 state, int i) {
        this.id = i;
        this.item = language;
        this.state = state;
    }

    @Override
    public final Object invoke() {
        // Id 0 replaces the state with the item's catalog code. Any other id treats the state as a
        // Set and toggles that code in it.
        switch (this.id) {
            case 0:
                String catalogCode = this.item.resolveCatalogCode();
                r2.s2_2 compositionLocal = AppStrings.DefaultLambda;
                this.state.setValue(catalogCode);
                break;
            default:
                r2.s2_2 compositionLocal2 = AppStrings.DefaultLambda;
                r2.b1_2 mutableState = this.state;
                // ii.c0_2.b is applied when the code is already present and ii.c0_2.e when it is
                // absent. resolveCatalogCode runs three times in this line.
                mutableState.setValue(((Set) mutableState.getValue()).contains(this.item.resolveCatalogCode()) ? ii.c0_2.b((Set) this.state.getValue(), this.item.resolveCatalogCode()) : ii.c0_2.e((Set) this.state.getValue(), this.item.resolveCatalogCode()));
                break;
        }

        return hi.a0_2.a;
    }

}
