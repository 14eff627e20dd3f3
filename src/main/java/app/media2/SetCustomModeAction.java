package app.media2;

/**
 * Both variants run the same three steps. Only the value given to the callback differs.
 */
public final class SetCustomModeAction implements vi.a_2 {
   public final vi.e_2 callback;
   public final Channel channel;
   public final r2.b1_2 mapValue;
   public final r2.b1_2 onSave;
   public final int variant;

   public SetCustomModeAction(vi.e_2 callback, Channel channel, r2.b1_2 mapValue, r2.b1_2 onSave, int variant) {
      this.variant = variant;
      this.callback = callback;
      this.channel = channel;
      this.mapValue = mapValue;
      this.onSave = onSave;
   }

   @Override
   public Object invoke() {
      switch (this.variant) {
         case 0:
            // Variant 0 passes -1 and every other variant passes 1. The mode then becomes Custom
            // and onSave is cleared.
            this.callback.invoke(this.channel, -1);
            this.mapValue.setValue(SettingMode.Custom);
            this.onSave.setValue(null);
            return hi.a0_2.a;
         default:
            this.callback.invoke(this.channel, 1);
            this.mapValue.setValue(SettingMode.Custom);
            this.onSave.setValue(null);
            return hi.a0_2.a;
      }
   }
}
