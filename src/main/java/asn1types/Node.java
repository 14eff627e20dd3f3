package asn1types;

import java.math.BigInteger;
import java.util.List;

/**
 * One ASN.1 object: its header and its value (a BigInteger for an INTEGER, the bytes of an OCTET
 * STRING, the nodes of a SEQUENCE).
 */
public final class Node {
    public static final Header INTEGER = new Header(TagClass.UNIVERSAL, Encoding.PRIMITIVE, 0x02);
    public static final Header OCTET_STRING = new Header(TagClass.UNIVERSAL, Encoding.PRIMITIVE, 0x04);
    public static final Header SEQUENCE = new Header(TagClass.UNIVERSAL, Encoding.CONSTRUCTED, 0x10);

    public final Header header;

    public final Object value;

    public Node(final Header header, final Object value) {
        this.header = header;
        this.value = value;
    }

    public static Node integer(final long value) {
        return new Node(INTEGER, BigInteger.valueOf(value));
    }

    public static Node octets(final byte[] value) {
        return new Node(OCTET_STRING, value);
    }

    public static Node sequence(final List<Node> children) {
        return new Node(SEQUENCE, children);
    }
}
