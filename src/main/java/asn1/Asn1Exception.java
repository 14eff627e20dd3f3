/*
 * Unchecked exception for ASN.1 failures; two constructors format the message with String.format,
 * and one also keeps a cause.
 */
package asn1;

@SuppressWarnings("serial")
public final class Asn1Exception extends RuntimeException {
    public Asn1Exception(final Exception cause, final String message, final Object... args) {
        super(String.format(message, args), cause);
    }

    public Asn1Exception(final String message, final Object... args) {
        super(String.format(message, args));
    }

    /**
     * The message is used as given, so a '%' in it is not treated as a format specifier.
     */
    public Asn1Exception(final String message) {
        super(message);
    }
}
