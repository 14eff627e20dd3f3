package app.media2;

import java.util.List;

/**
 * Both kind values make the same ItemListScreen call, so kind changes nothing in the output.
 */
public final class ScreenContentLambda9 implements vi.e_2 {
    public final int kind;

    public ScreenContentLambda9(List items, String title, PlayerController playerController,
            vi.c_2 onItemSelected, vi.c_2 onItemAction,
            vi.c_2 onItemFocus, vi.c_2 onItemLongPress,
            vi.c_2 onItemRemove, i3.t_2 session, boolean flagA,
            vi.a_2 onRetry, boolean flagB, boolean flagC, vi.a_2 onDismiss,
            vi.c_2 onSwap, d3.s_2 modifier, int unused, int kind) {
        this.kind = kind;
        this.items = items;
        this.title = title;
        this.playerController = playerController;
        this.onItemSelected = onItemSelected;
        this.onItemAction = onItemAction;
        this.onItemFocus = onItemFocus;
        this.onItemLongPress = onItemLongPress;
        this.onItemRemove = onItemRemove;
        this.session = session;
        this.flagA = flagA;
        this.onRetry = onRetry;
        this.flagB = flagB;
        this.flagC = flagC;
        this.onDismiss = onDismiss;
        this.onSwap = onSwap;
        this.modifier = modifier;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        final r2.n_2 composer;
        switch (this.kind) {
            case 0: {
                composer = (r2.n_2) composerArg;
                ((Integer) changedArg).getClass();
                // changed comes from a fixed constant. changedArg is only cast to Integer, and the
                // cast throws if it holds another type.
                int changed = r2.b_2.I(100663297);
                // Arguments follow the field order. The five vi.c_2 callbacks, the two vi.a_2
                // callbacks and the three booleans each share a type, so a swap among them still
                // compiles but passes the wrong value.
                ImportCounts.ItemListScreen(this.items, this.title,
                        this.playerController, this.onItemSelected,
                        this.onItemAction, this.onItemFocus,
                        this.onItemLongPress, this.onItemRemove,
                        this.session, this.flagA,
                        this.onRetry, this.flagB,
                        this.flagC, this.onDismiss,
                        this.onSwap, this.modifier,
                        composer, changed);
                break;
            }
            default: {
                composer = (r2.n_2) composerArg;
                ((Integer) changedArg).getClass();
                int changed = r2.b_2.I(100663297);
                ImportCounts.ItemListScreen(this.items, this.title,
                        this.playerController, this.onItemSelected,
                        this.onItemAction, this.onItemFocus,
                        this.onItemLongPress, this.onItemRemove,
                        this.session, this.flagA,
                        this.onRetry, this.flagB,
                        this.flagC, this.onDismiss,
                        this.onSwap, this.modifier,
                        composer, changed);
                break;
            }
        }
        return hi.a0_2.a;
    }

    public final List items;
    public final String title;
    public final PlayerController playerController;
    public final vi.c_2 onItemSelected;
    public final vi.c_2 onItemAction;
    public final vi.c_2 onItemFocus;
    public final vi.c_2 onItemLongPress;
    public final vi.c_2 onItemRemove;
    public final i3.t_2 session;
    public final boolean flagA;
    public final vi.a_2 onRetry;
    public final boolean flagB;
    public final boolean flagC;
    public final vi.a_2 onDismiss;
    public final vi.c_2 onSwap;
    public final d3.s_2 modifier;
}
