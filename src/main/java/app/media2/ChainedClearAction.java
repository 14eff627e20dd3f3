/*
 * A callback that peels back one layer of state per call, going through three MutableStates in a
 * fixed order. It runs the wrapped action only when nothing is left to clear. kind selects between
 * two variants that treat items differently.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ChainedClearAction implements Function0 {
    public final int kind;
    public final Function0 action;
    public final MutableState items;
    public final MutableState source;
    public final MutableState detail;

    public ChainedClearAction(Function0 function0, MutableState mutableState, MutableState mutableState2, MutableState mutableState3, int i) {
        this.kind = i;
        this.action = function0;
        this.items = mutableState;
        this.source = mutableState2;
        this.detail = mutableState3;
    }

    @Override
    public final Object invoke() {
        // Kind 0 clears the first non-null of items, source and detail. For example, with items
        // null and source set, one call clears only source, and the next call clears detail or
        // runs action.
        switch (this.kind) {
            case 0:
                if (this.items.getValue() != null) {
                    this.items.setValue(null);
                } else if (this.source.getValue() != null) {
                    this.source.setValue(null);
                } else if (this.detail.getValue() != null) {
                    this.detail.setValue(null);
                } else {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
            // Any other kind treats items as a Boolean flag. A true flag is reset first; next, a
            // non-null source is nulled while detail is set to an empty string; only after both
            // does action run. items must hold a non-null Boolean here, or unboxing fails.
            default:
                if (((Boolean) this.items.getValue()).booleanValue()) {
                    this.items.setValue(false);
                } else if (this.source.getValue() != null) {
                    this.source.setValue(null);
                    this.detail.setValue("");
                } else {
                    this.action.invoke();
                }
                return Unit.INSTANCE;
        }
    }
}
