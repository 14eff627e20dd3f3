package app.media2;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.MutableState;

/**
 * A Function0 whose variant picks one of four actions. $ctaState$delegate is cast to a different
 * type in each.
 */
public final class ValueAction implements Function0 {
   public final int variant;
   public final int $topIndex;
   public final Object $ctaState$delegate;

   public ValueAction(int topIndex, Object target, int variant) {
      this.variant = variant;
      this.$topIndex = topIndex;
      this.$ctaState$delegate = target;
   }

   /**
    * This constructor always yields variant 1.
    */
   public ValueAction(j2.s_2 source, int topIndex) {
      this.variant = 1;
      this.$ctaState$delegate = source;
      this.$topIndex = topIndex;
   }

   @Override
   public final Object invoke() {
      switch (this.variant) {
         case 0:
            ((MutableState) this.$ctaState$delegate).setValue(this.$topIndex);
            return Unit.INSTANCE;
         case 1:
            return ((j2.s_2) this.$ctaState$delegate).f.b.d(this.$topIndex);
         case 2: {
            o2.x8_2 counter = (o2.x8_2) this.$ctaState$delegate;
            int current = counter.e();
            int target = this.$topIndex;
            // Writes only when the target differs from the current value.
            if (target != current) {
               counter.d(target);
            }
            return Unit.INSTANCE;
         }
         // Any variant above 2 wraps the Function0 in a new u1.b_2.
         default: {
            Function0 content = (Function0) this.$ctaState$delegate;
            return new u1.b_2(this.$topIndex, 0.0F, content);
         }
      }
   }
}
