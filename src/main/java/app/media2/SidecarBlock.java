/*
 * An immutable record of a block's start and end positions, its start and end times in
 * microseconds and a text character count. It has value equality over all five fields, a combined
 * hash and a string form.
 */
package app.media2;

public final class SidecarBlock {
   public final int start;
   public final int end;
   public final long startUs;
   public final long endUs;
   public final int textChars;

   /**
    * Parameter order differs from field order: textChars comes third, before startUs and endUs, so
    * callers pass (start, end, textChars, startUs, endUs).
    */
   public SidecarBlock(int start, int end, int textChars, long startUs, long endUs) {
      this.start = start;
      this.end = end;
      this.startUs = startUs;
      this.endUs = endUs;
      this.textChars = textChars;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      // The string uses the RaySidecarBlock name and lists fields in declaration order, not
      // constructor order.
      String prefix = "RaySidecarBlock(start=";
      builder.append(prefix).append(this.start).append(", end=").append(this.end).append(", startUs=").append(this.startUs).append(", endUs=").append(this.endUs).append(", textChars=").append(this.textChars).append(')');
      return builder.toString();
   }

   @Override
   public final int hashCode() {
      // Each field is folded in with a factor of 31, in declaration order. Long.hashCode mixes the
      // high and low 32 bits, so times beyond 32 bits still affect the hash.
      int hash = Integer.hashCode(this.start);
      hash *= 31;
      hash += Integer.hashCode(this.end);
      hash *= 31;
      hash += Long.hashCode(this.startUs);
      hash *= 31;
      hash += Long.hashCode(this.endUs);
      hash *= 31;
      hash += Integer.hashCode(this.textChars);
      return hash;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other instanceof SidecarBlock) {
         SidecarBlock that = (SidecarBlock) other;
         if (this.start != that.start) {
            return false;
         } else if (this.end != that.end) {
            return false;
         } else if (this.startUs != that.startUs) {
            return false;
         } else if (this.endUs != that.endUs) {
            return false;
         } else {
            return this.textChars == that.textChars;
         }
      } else {
         return false;
      }
   }
}
