package app.media2;

/**
 * Re-runs ActionButtons with the five captured arguments.
 */
public final class FloatingLambda implements vi.e_2 {
   public final MediaItem state;
   public final boolean enabled;
   public final float threshold;
   public final vi.a_2 onAction;
   public final vi.a_2 onDismiss;

   public Object invoke(Object arg1, Object arg2) {
      ((Number)arg2).intValue();
      // The constructor's changed argument is not stored, so 1 is always passed here.
      int changedFlags = r2.b_2.I(1);
      MediaLibraryKt.ActionButtons(this.state, this.enabled, this.threshold, this.onAction, this.onDismiss, (r2.n_2)arg1, changedFlags);
      return hi.a0_2.a;
   }

   public FloatingLambda(MediaItem state, boolean enabled, float threshold, vi.a_2 onAction, vi.a_2 onDismiss, int changed) {
      this.state = state;
      this.enabled = enabled;
      this.threshold = threshold;
      this.onAction = onAction;
      this.onDismiss = onDismiss;
   }
}
