/*
 * An immutable pair of a description index and a size, with value equality, a hash built from both
 * fields and a readable string form.
 */
package app.media2;

public final class SampleDefaults {
   public final int descriptionIndex;
   public final int size;

   public SampleDefaults(int descriptionIndex, int size) {
      this.descriptionIndex = descriptionIndex;
      this.size = size;
   }

   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      // The printed name is RayMp4SampleDefaults rather than the class name, for example
      // RayMp4SampleDefaults(descriptionIndex=1, size=8).
      String prefix = "RayMp4SampleDefaults(descriptionIndex=";
      builder.append(prefix).append(this.descriptionIndex).append(", size=").append(this.size).append(')');
      return builder.toString();
   }

   @Override
   public final int hashCode() {
      // The hash is 31 * descriptionIndex + size, so (1, 8) gives 31 + 8 = 39. It is consistent
      // with equals, which compares the same two fields.
      int hash = Integer.hashCode(this.descriptionIndex);
      hash *= 31;
      hash += Integer.hashCode(this.size);
      return hash;
   }

   @Override
   public final boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (other instanceof SampleDefaults) {
         SampleDefaults that = (SampleDefaults) other;
         if (this.descriptionIndex != that.descriptionIndex) {
            return false;
         } else {
            return this.size == that.size;
         }
      } else {
         return false;
      }
   }
}
