/*
 * Step action for a bounded integer setting. When forward is true, invoke passes position minus
 * one (kind 0) or plus one (any other kind) to onStep, held within 5 to 40. When forward is false
 * it does nothing.
 */
package app.media2;

import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.ranges.RangesKt;

public final class SteppedCounterAction implements Function0 {
    public final int kind;
    public final boolean forward;
    public final Function1 onStep;
    /**
     * Captured once, so each instance always proposes the same next value no matter how often it
     * runs.
     */
    public final int position;

    public SteppedCounterAction(final boolean forward, final Function1 onStep, final int position, final int kind) {
        this.kind = kind;
        this.forward = forward;
        this.onStep = onStep;
        this.position = position;
    }

    @Override
    public final Object invoke() {
        switch(this.kind) {
            case 0 -> {
                // Kind 0 steps down and every other kind steps up. Before RangesKt.clamp with
                // bounds 5 and 40, position 12 becomes 11 under kind 0 and 13 otherwise.
                if (this.forward) {
                    List fontSizes = SubtitleFormat.fontSizes;
                    // At the lower bound the value does not move: position 5 yields coerceIn(4, 5,
                    // 40) = 5, yet onStep is still called.
                    this.onStep.invoke(RangesKt.coerceIn(this.position - 1, 5, 40));
                }

                return Unit.INSTANCE;
            }
            default -> {
                if (this.forward) {
                    List fontSizes = SubtitleFormat.fontSizes;
                    // Likewise position 40 yields coerceIn(41, 5, 40) = 40, and onStep still runs
                    // with the unchanged value.
                    this.onStep.invoke(RangesKt.coerceIn(this.position + 1, 5, 40));
                }

                return Unit.INSTANCE;
            }
        }
    }
}
