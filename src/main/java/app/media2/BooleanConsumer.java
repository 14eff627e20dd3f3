/*
 * Casts each accepted value to Boolean and writes it into the held Compose MutableState, so
 * anything reading that state sees the new flag.
 */
package app.media2;

import java.util.function.Consumer;
import androidx.compose.runtime.MutableState;

public final class BooleanConsumer implements Consumer {
   public final MutableState target;

   public void accept(Object value) {
      Boolean flag = (Boolean)value;
      flag.booleanValue();
      this.target.setValue(flag);
   }

   public BooleanConsumer(MutableState target) {
      this.target = target;
   }
}
