/*
 * A Function0 that gives the stored RayChannel and a step of -1 or 1 to the callback, then sets
 * mapValue to ChannelSort.Custom and onSave to null.
 */
package app.media2;

import androidx.compose.runtime.MutableState;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SetCustomModeAction implements Function0 {
   public final Function2 callback;
   public final RayChannel channel;
   public final MutableState mapValue;
   public final MutableState onSave;
   public final int variant;

   public SetCustomModeAction(Function2 callback, RayChannel channel, MutableState mapValue, MutableState onSave, int variant) {
      this.variant = variant;
      this.callback = callback;
      this.channel = channel;
      this.mapValue = mapValue;
      this.onSave = onSave;
   }

   @Override
   public Object invoke() {
      // Variant 0 sends -1, and every other variant sends 1. The callback runs before the two
      // state writes, so if it throws, neither state changes.
      switch (this.variant) {
         case 0:
            this.callback.invoke(this.channel, -1);
            this.mapValue.setValue(ChannelSort.Custom);
            this.onSave.setValue(null);
            return Unit.INSTANCE;
         default:
            this.callback.invoke(this.channel, 1);
            this.mapValue.setValue(ChannelSort.Custom);
            this.onSave.setValue(null);
            return Unit.INSTANCE;
      }
   }
}
