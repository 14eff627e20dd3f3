/*
 * An immutable value holding a response's uri, status code, header map and length, with equality,
 * hashing and a readable form over all four fields.
 */
package app.media2;

import java.util.TreeMap;

public final class ResponseMetadata {
   public final String uri;
   public final int status;
   public final TreeMap headers;
   public final long length;

   public ResponseMetadata(String uri, int status, TreeMap headers, long length) {
      this.uri = uri;
      this.status = status;
      this.headers = headers;
      this.length = length;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ResponseMetadata)) {
         return false;
      } else {
         ResponseMetadata that = (ResponseMetadata)other;
         // uri and headers must be non-null because equals and hashCode call methods on them.
         // Headers compare by their entries, so two TreeMaps holding the same pairs are equal.
         return this.uri.equals(that.uri)
            && this.status == that.status
            && this.headers.equals(that.headers)
            && this.length == that.length;
      }
   }

   @Override
   public int hashCode() {
      // This folds the fields in the same order that equals compares them: ((uri*31 + status)*31 +
      // headers)*31 + length, with each term being that field's hash.
      int combined = (Integer.hashCode(this.status) + this.uri.hashCode() * 31) * 31;
      return Long.hashCode(this.length) + (this.headers.hashCode() + combined) * 31;
   }

   @Override
   public String toString() {
      StringBuilder builder = new StringBuilder("Metadata(uri=");
      builder.append(this.uri);
      builder.append(", status=");
      builder.append(this.status);
      builder.append(", headers=");
      builder.append(this.headers);
      builder.append(", length=");
      builder.append(this.length);
      builder.append(")");
      return builder.toString();
   }
}
