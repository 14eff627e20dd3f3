package asn1types;

/**
 * The primitive/constructed bit of an ASN.1 identifier byte.
 */
public enum Encoding {
    PRIMITIVE(0x00), CONSTRUCTED(0x20);

    public final int value;

    Encoding(final int value) {
        this.value = value;
    }

    public static Encoding of(final int identifier) {
        return (identifier & 0x20) != 0 ? CONSTRUCTED : PRIMITIVE;
    }
}
