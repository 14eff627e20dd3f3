package asn1types;

/**
 * The class bits of an ASN.1 identifier byte.
 */
public enum TagClass {
    UNIVERSAL(0x00), APPLICATION(0x40), CONTEXT_SPECIFIC(0x80), PRIVATE(0xc0);

    public final int value;

    TagClass(final int value) {
        this.value = value;
    }

    public static TagClass of(final int identifier) {
        for (final var c : values()) {
            if (c.value == (identifier & 0xc0)) {
                return c;
            }
        }
        throw new IllegalArgumentException();
    }
}
