/*
 * An immutable value that pairs a startUs and endUs range with a SidecarInterval2 value, with
 * field-by-field equality, hashing and text form.
 */
package app.media2;

public final class SidecarInterval {
   public final long startUs;
   public final long endUs;
   public final SidecarInterval2 value;

   public SidecarInterval(long startUs, long endUs, SidecarInterval2 value) {
      this.startUs = startUs;
      this.endUs = endUs;
      this.value = value;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      } else if (!(o instanceof SidecarInterval)) {
         return false;
      } else {
         SidecarInterval that = (SidecarInterval)o;
         // value must be non-null because equals and hashCode call it. No order between startUs
         // and endUs is enforced.
         return this.startUs == that.startUs && this.endUs == that.endUs && this.value.equals(that.value);
      }
   }

   @Override
   public int hashCode() {
      // The hash works out to (startUs*31 + endUs)*31 + value, with each term being that field's
      // hash, so swapping the two bounds usually changes it.
      return this.value.hashCode()
         + (Long.hashCode(this.startUs) * 31 + Long.hashCode(this.endUs)) * 31;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("RaySidecarInterval(startUs=");
      builder.append(this.startUs);
      builder.append(", endUs=");
      builder.append(this.endUs);
      builder.append(", value=");
      builder.append(this.value);
      builder.append(")");
      return builder.toString();
   }
}
