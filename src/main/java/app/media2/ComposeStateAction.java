/*
 * Bundles the arguments for one call to MediaUtils.submitSource and runs that call when invoked as
 * a Function0. The arguments are a focus manager, a software keyboard controller, a coroutine
 * scope, many MutableState holders and five Function2 handlers. The two constructors differ only
 * in parameter order, and each sets kind to pick the matching branch of invoke. Kind 0 first
 * writes false into state1 and then submits with a trailing true. Kind 1 forwards its fields
 * unchanged with a trailing false. A field name does not mean the same argument slot in both
 * kinds, so read the call for the chosen kind before changing either constructor.
 */
package app.media2;

public final class ComposeStateAction implements kotlin.jvm.functions.Function0 {
    /**
     * Set by the constructors only: 1 from the constructor that starts with the focus manager, 0
     * from the one that starts with a MutableState. Any value other than 0 takes the default
     * branch of invoke.
     */
    public final int kind;
    public final androidx.compose.ui.focus.FocusManager provider;
    public final androidx.compose.ui.platform.SoftwareKeyboardController dismissible;
    public final kotlinx.coroutines.CoroutineScope scope;
    /**
     * In kind 0 this is the holder reset to false and passed in the 25th slot of submitSource. In
     * kind 1 it fills the fourth slot, right after the scope.
     */
    public final androidx.compose.runtime.MutableState state1;
    public final androidx.compose.runtime.MutableState state2;
    public final androidx.compose.runtime.MutableState state3;
    public final androidx.compose.runtime.MutableState state4;
    public final androidx.compose.runtime.MutableState state5;
    public final kotlin.jvm.functions.Function2 handler1;
    public final androidx.compose.runtime.MutableState state6;
    public final androidx.compose.runtime.MutableState state7;
    public final androidx.compose.runtime.MutableState state8;
    public final androidx.compose.runtime.MutableState state9;
    public final androidx.compose.runtime.MutableState state10;
    public final kotlin.jvm.functions.Function2 handler2;
    public final androidx.compose.runtime.MutableState state11;
    public final androidx.compose.runtime.MutableState state12;
    public final androidx.compose.runtime.MutableState state13;
    public final androidx.compose.runtime.MutableState state14;
    public final kotlin.jvm.functions.Function2 handler3;
    public final androidx.compose.runtime.MutableState state15;
    public final androidx.compose.runtime.MutableState state16;
    public final kotlin.jvm.functions.Function2 handler4;
    public final kotlin.jvm.functions.Function2 handler5;
    public final androidx.compose.runtime.MutableState state17;
    public final androidx.compose.runtime.MutableState state18;

    /**
     * Stores the parameters in the same order that the default branch of invoke passes them on, so
     * for kind 1 each field keeps its argument slot.
     */
    public ComposeStateAction(final androidx.compose.ui.focus.FocusManager provider, final androidx.compose.ui.platform.SoftwareKeyboardController dismissible, final kotlinx.coroutines.CoroutineScope scope, final androidx.compose.runtime.MutableState state1, final androidx.compose.runtime.MutableState state2, final androidx.compose.runtime.MutableState state3, final androidx.compose.runtime.MutableState state4, final androidx.compose.runtime.MutableState state5, final kotlin.jvm.functions.Function2 handler1, final androidx.compose.runtime.MutableState state6, final androidx.compose.runtime.MutableState state7, final androidx.compose.runtime.MutableState state8, final androidx.compose.runtime.MutableState state9, final androidx.compose.runtime.MutableState state10, final kotlin.jvm.functions.Function2 handler2, final androidx.compose.runtime.MutableState state11, final androidx.compose.runtime.MutableState state12, final androidx.compose.runtime.MutableState state13, final androidx.compose.runtime.MutableState state14, final kotlin.jvm.functions.Function2 handler3, final androidx.compose.runtime.MutableState state15, final androidx.compose.runtime.MutableState state16, final kotlin.jvm.functions.Function2 handler4, final kotlin.jvm.functions.Function2 handler5, final androidx.compose.runtime.MutableState state17, final androidx.compose.runtime.MutableState state18) {
        super();
        this.kind = 1;
        this.provider = provider;
        this.dismissible = dismissible;
        this.scope = scope;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.handler1 = handler1;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.handler2 = handler2;
        this.state11 = state11;
        this.state12 = state12;
        this.state13 = state13;
        this.state14 = state14;
        this.handler3 = handler3;
        this.state15 = state15;
        this.state16 = state16;
        this.handler4 = handler4;
        this.handler5 = handler5;
        this.state17 = state17;
        this.state18 = state18;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                // Kind 0 clears state1 before the call, so submitSource already sees false in that
                // holder. The fields shift by one slot: state2 takes the place kind 1 gives to
                // state1, and state1 takes the 25th slot, which kind 1 fills with state17.
                final Boolean value = Boolean.FALSE;
                this.state1.setValue(value);
                MediaUtils.submitSource(this.provider, this.dismissible, this.scope, this.state2, this.state3, this.state4, this.state5, this.state6, this.handler1, this.state7, this.state8, this.state9, this.state10, this.state11, this.handler2, this.state12, this.state13, this.state14, this.state15, this.handler3, this.state16, this.state17, this.handler4, this.handler5, this.state1, this.state18, true);
                break;
            }
            default: {
                // Passes every field in declaration order and ends with false, the only difference
                // in the trailing argument from kind 0.
                MediaUtils.submitSource(this.provider, this.dismissible, this.scope, this.state1, this.state2, this.state3, this.state4, this.state5, this.handler1, this.state6, this.state7, this.state8, this.state9, this.state10, this.handler2, this.state11, this.state12, this.state13, this.state14, this.handler3, this.state15, this.state16, this.handler4, this.handler5, this.state17, this.state18, false);
                break;
            }
        }
        // Function0 needs a return value, and the Unit singleton is the only one either branch
        // gives.
        return kotlin.Unit.INSTANCE;
    }

    /**
     * The leading MutableState becomes state1, the holder that invoke resets to false. Every later
     * MutableState goes one field number higher than in the other constructor.
     */
    public ComposeStateAction(final androidx.compose.runtime.MutableState state1, final androidx.compose.ui.focus.FocusManager provider, final androidx.compose.ui.platform.SoftwareKeyboardController dismissible, final kotlinx.coroutines.CoroutineScope scope, final androidx.compose.runtime.MutableState state2, final androidx.compose.runtime.MutableState state3, final androidx.compose.runtime.MutableState state4, final androidx.compose.runtime.MutableState state5, final androidx.compose.runtime.MutableState state6, final kotlin.jvm.functions.Function2 handler1, final androidx.compose.runtime.MutableState state7, final androidx.compose.runtime.MutableState state8, final androidx.compose.runtime.MutableState state9, final androidx.compose.runtime.MutableState state10, final androidx.compose.runtime.MutableState state11, final kotlin.jvm.functions.Function2 handler2, final androidx.compose.runtime.MutableState state12, final androidx.compose.runtime.MutableState state13, final androidx.compose.runtime.MutableState state14, final androidx.compose.runtime.MutableState state15, final kotlin.jvm.functions.Function2 handler3, final androidx.compose.runtime.MutableState state16, final androidx.compose.runtime.MutableState state17, final kotlin.jvm.functions.Function2 handler4, final kotlin.jvm.functions.Function2 handler5, final androidx.compose.runtime.MutableState state18) {
        super();
        this.kind = 0;
        this.state1 = state1;
        this.provider = provider;
        this.dismissible = dismissible;
        this.scope = scope;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.handler1 = handler1;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.state11 = state11;
        this.handler2 = handler2;
        this.state12 = state12;
        this.state13 = state13;
        this.state14 = state14;
        this.state15 = state15;
        this.handler3 = handler3;
        this.state16 = state16;
        this.state17 = state17;
        this.handler4 = handler4;
        this.handler5 = handler5;
        this.state18 = state18;
    }
}
