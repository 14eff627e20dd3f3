/*
 * A FetchException built from a message, with 0 passed as the second constructor argument.
 */
package app.media2;

public final class NamedSpan extends FetchException {
   public NamedSpan(String message) {
      super(message, 0);
   }
}
