/*
 * Computes, on each call, which card indices a horizontally scrolled row should compose. It works
 * from the current scroll offset, the visible width and a per-card scale factor.
 */
package app.media2;

import kotlin.jvm.functions.Function0;
import androidx.compose.foundation.ScrollState;
import androidx.compose.runtime.MutableIntState;
import kotlin.ranges.IntRange;

public final class ScrollPagesProvider implements Function0 {
   public final float $cardWidthPx;
   public final MutableIntState $visibleWidth;
   public final ScrollState $horizontalScroll;

   public ScrollPagesProvider(ScrollState $horizontalScroll, float $cardWidthPx, MutableIntState $visibleWidth) {
      this.$horizontalScroll = $horizontalScroll;
      this.$cardWidthPx = $cardWidthPx;
      this.$visibleWidth = $visibleWidth;
   }

   @Override
   public final Object invoke() {
      // Index range of cards to compose: the visible ones plus one on each side, capped at 12.
      float scrolled = this.$horizontalScroll.getValue();
      // Card width in pixels is 300 times $cardWidthPx, so 2.0 gives 600.
      float cardWidth = 300.0F * this.$cardWidthPx;
      // For example, a scroll of 1300 and a visible width of 1000 with 600-pixel cards give
      // totalScroll 2, visibleWidth ceil(1.67) = 2 and the inclusive range 1..5. With totalScroll
      // 20, the start of 19 exceeds 12 and the range is empty.
      int totalScroll = (int) (scrolled / cardWidth);
      int visibleWidth = (int) (float) Math.ceil(this.$visibleWidth.getIntValue() / cardWidth);
      // At least one card counts as visible, for example when the width is still 0.
      if (visibleWidth < 1) {
         visibleWidth = 1;
      }

      int lastVisibleIndex = totalScroll + visibleWidth + 1;
      int firstVisibleIndex = Math.max(0, totalScroll - 1);
      int endIndex = Math.min(12, lastVisibleIndex);
      return new IntRange(firstVisibleIndex, endIndex);
   }
}
