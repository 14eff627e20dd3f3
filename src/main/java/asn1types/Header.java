package asn1types;

import schema.Schema;

/**
 * The identifier of an ASN.1 object: tag class, encoding and tag number (low tag numbers only,
 * below 31, as they fit the identifier byte).
 */
public final class Header {
    public final TagClass tagClass;

    public final Encoding encoding;

    public final int tagNumber;

    public Header(final TagClass tagClass, final Encoding encoding, final int tagNumber) {
        this.tagClass = tagClass;
        this.encoding = encoding;
        this.tagNumber = tagNumber;
    }

    /** The codec the schema gives for this tag. */
    public Codec codec(final Schema schema) {
        return schema.codec(this);
    }

    @Override
    public boolean equals(final Object o) {
        return o instanceof Header && ((Header) o).tagClass == tagClass && ((Header) o).encoding == encoding
            && ((Header) o).tagNumber == tagNumber;
    }

    @Override
    public int hashCode() {
        return tagClass.value | encoding.value | tagNumber;
    }
}
