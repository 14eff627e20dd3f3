package app.media2;

import androidx.compose.ui.input.pointer.PointerInputEventHandler;

public final class PointerTapHandler implements PointerInputEventHandler {
    public final boolean enabled;
    public final vi.c_2 onTap;
    public final long anchorOffset;
    public final r2.b1_2 stateHolder;
    public final r2.y0_2 progressUpdater;

    public PointerTapHandler(boolean enabled, vi.c_2 onTap, long anchorOffset, r2.b1_2 stateHolder, r2.y0_2 progressUpdater) {
        this.enabled = enabled;
        this.onTap = onTap;
        this.anchorOffset = anchorOffset;
        this.stateHolder = stateHolder;
        this.progressUpdater = progressUpdater;
    }

    @Override
    public final Object invoke(w3.v_2 pointerInputScope, li.d_2 continuation) {
        // When disabled, the handler returns at once without starting SeekAnimation.
        if (!this.enabled) {
            return hi.a0_2.a;
        }
        Object f = k1.l2.f(pointerInputScope, new SeekAnimation(this.onTap, this.anchorOffset, this.stateHolder, this.progressUpdater, null), continuation);
        mi.a_2 singletons = mi.a_2.COROUTINE_SUSPENDED;
        // Passes the suspended marker through so the caller stays suspended. Any other result
        // becomes Unit.
        if (f == singletons) {
            return f;
        }
        return hi.a0_2.a;
    }
}
