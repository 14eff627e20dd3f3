package app.media2;

import java.util.function.Consumer;

public final class BooleanConsumer implements Consumer {
   public final r2.b1_2 target;

   /**
    * A null value throws NullPointerException at booleanValue and a non-Boolean value throws
    * ClassCastException. Either way, target is not written.
    */
   public void accept(Object value) {
      Boolean flag = (Boolean)value;
      flag.booleanValue();
      this.target.setValue(flag);
   }

   public BooleanConsumer(r2.b1_2 target) {
      this.target = target;
   }
}
