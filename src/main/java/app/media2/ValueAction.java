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
   public ValueAction(androidx.compose.foundation.text.selection.SelectableInfo source, int topIndex) {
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
            // foundation's selection adjustment: the line of the offset in the text's layout.
            return ((androidx.compose.foundation.text.selection.SelectableInfo) this.$ctaState$delegate).getTextLayoutResult().getLineForOffset(this.$topIndex);
         case 2: {
            // material3's time picker: a clock selector's pick (TimePickerCalls reads and sets the mode).
            androidx.compose.material3.TimePickerState counter = (androidx.compose.material3.TimePickerState) this.$ctaState$delegate;
            int current = TimePickerCalls.selection(counter);
            int target = this.$topIndex;
            // Writes only when the target differs from the current value.
            if (target != current) {
               TimePickerCalls.setSelection(counter, target);
            }
            return Unit.INSTANCE;
         }
         // Any variant above 2 makes foundation's pager state over the Function0 (rememberPagerState's block).
         default: {
            Function0 content = (Function0) this.$ctaState$delegate;
            return androidx.compose.foundation.pager.PagerStateKt.PagerState(this.$topIndex, 0.0F, content);
         }
      }
   }
}
