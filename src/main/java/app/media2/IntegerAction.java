/*
 * Deferred call that boxes the captured int and passes it to action; every variant, including the
 * default, does exactly this and returns Unit, so the variant value has no effect on the outcome.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Function0 that passes a captured int, boxed, to a callback.
public final class IntegerAction implements Function0 {

    public final int variant;
    public final Function1 action;
    public final int value;

    public IntegerAction(Function1 action, int value, int variant) {
        this.action = action;
        this.value = value;
        this.variant = variant;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0: {
                // Autoboxing goes through Integer.valueOf, so small values may arrive as a cached
                // Integer instance; handlers should compare with equals, not identity.
                Integer index = value;
                action.invoke(index);
                return Unit.INSTANCE;
            }
            case 1: {
                Integer id = value;
                action.invoke(id);
                return Unit.INSTANCE;
            }
            case 2: {
                Integer key = value;
                action.invoke(key);
                return Unit.INSTANCE;
            }
            case 3: {
                Integer accountId = value;
                action.invoke(accountId);
                return Unit.INSTANCE;
            }
            default: {
                Integer index = value;
                action.invoke(index);
                return Unit.INSTANCE;
            }
        }
    }
}
