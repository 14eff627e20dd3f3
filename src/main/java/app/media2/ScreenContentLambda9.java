/*
 * Replays an ImportCounts.ItemListScreen call as a Function2 taking a composer and changed flags,
 * and holds the sixteen values that call receives. Both switch branches make the same call with
 * the same fields, so kind only picks which branch runs.
 */
package app.media2;

import java.util.List;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda9 implements Function2 {
    public final int kind;

    /**
     * Parameters follow the order later passed to ItemListScreen. The int before kind is
     * discarded.
     */
    public ScreenContentLambda9(List items, String title, PlayerController playerController,
            Function1 onItemSelected, Function1 onItemAction,
            Function1 onItemFocus, Function1 onItemLongPress,
            Function1 onItemRemove, FocusRequester session, boolean flagA,
            Function0 onRetry, boolean flagB, boolean flagC, Function0 onDismiss,
            Function1 onSwap, Modifier modifier, int unused, int kind) {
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
        final Composer composer;
        switch (this.kind) {
            case 0: {
                composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                // changedArg is cast to Integer on the line above, which throws if it is null or
                // another type, and is then ignored. The flags handed to ItemListScreen always
                // come from the fixed constant, whatever the caller passed.
                int changed = RecomposeScopeImplKt.updateChangedFlags(100663297);
                // Arguments follow the field order. The five Function1 callbacks, the two Function0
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
                composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                // This repeats the kind 0 call exactly, so editing one branch without the other
                // would make the rendered screen depend on kind.
                int changed = RecomposeScopeImplKt.updateChangedFlags(100663297);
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
        return Unit.INSTANCE;
    }

    /**
     * Passed through as is; the element type is not checked here.
     */
    public final List items;
    public final String title;
    public final PlayerController playerController;
    public final Function1 onItemSelected;
    public final Function1 onItemAction;
    public final Function1 onItemFocus;
    public final Function1 onItemLongPress;
    public final Function1 onItemRemove;
    /**
     * Held as a FocusRequester and passed in the ninth position, between onItemRemove and flagA.
     */
    public final FocusRequester session;
    public final boolean flagA;
    public final Function0 onRetry;
    public final boolean flagB;
    public final boolean flagC;
    public final Function0 onDismiss;
    public final Function1 onSwap;
    public final Modifier modifier;
}
