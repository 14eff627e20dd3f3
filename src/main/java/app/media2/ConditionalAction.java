/*
 * Wraps an action behind a boolean fixed at construction; invoking it either runs the action or
 * does nothing, then returns Unit. Kind selects only the polarity: kind 3 runs the action when
 * condition is true, while kinds 0 to 2, 4 to 12 and any unlisted kind run it when condition is
 * false. Because condition is final, later changes to the value it came from do not affect an
 * existing instance.
 */
package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConditionalAction implements Function0 {
    public final int kind;
    /**
     * Read on each invoke but never changed after construction.
     */
    public final boolean condition;
    public final Function0 action;

    public ConditionalAction(boolean condition, Function0 action, int kind) {
        this.kind = kind;
        this.condition = condition;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            // Example: with kind 12, a true condition skips the action and a false one runs it
            // once per invoke.
            case 12:
                if (!this.condition) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
            case 11:
                if (!this.condition) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
            case 10:
                if (!this.condition) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
            case 9:
                if (!this.condition) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
            case 8:
                if (!this.condition) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
            case 7:
                if (!this.condition) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
            case 6:
                if (!this.condition) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
            case 5:
                if (!this.condition) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
            case 4:
                if (!this.condition) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
            case 3:
                // The only variant that runs the action when the condition holds.
                if (this.condition) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
            case 2:
                if (!this.condition) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
            case 1:
                if (!this.condition) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
            case 0:
                if (!this.condition) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
            // Kinds outside 0 to 12, negative ones included, follow the same skip-when-true rule.
            default:
                if (!this.condition) {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
