package schema;

import asn1.Asn1Exception;
import asn1.Asn1InputStream;
import asn1.Asn1OutputStream;

import asn1types.Codec;
import asn1types.Header;
import asn1types.Node;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ASN.1 rules a stream uses (DER): the codec of each tag it knows, INTEGER, OCTET STRING and
 * SEQUENCE.
 */
public final class Schema {
    public static final Schema DER = new Schema();

    private final Map<Header, Codec> codecs = Map.of(
        Node.INTEGER, new Codec() {
            @Override
            public int contentLength(final Node node) {
                return ((BigInteger) node.value).toByteArray().length;
            }

            @Override
            public void writeContent(final Node node, final Asn1OutputStream out) throws IOException {
                out.write(((BigInteger) node.value).toByteArray());
            }

            @Override
            public Node read(final Header header, final byte[] content, final Schema schema) {
                return new Node(header, new BigInteger(content));
            }
        },
        Node.OCTET_STRING, new Codec() {
            @Override
            public int contentLength(final Node node) {
                return ((byte[]) node.value).length;
            }

            @Override
            public void writeContent(final Node node, final Asn1OutputStream out) throws IOException {
                out.write((byte[]) node.value);
            }

            @Override
            public Node read(final Header header, final byte[] content, final Schema schema) {
                return new Node(header, content);
            }
        },
        Node.SEQUENCE, new Codec() {
            @Override
            public int contentLength(final Node node) {
                return encode(node).length;
            }

            @Override
            public void writeContent(final Node node, final Asn1OutputStream out) throws IOException {
                out.write(encode(node));
            }

            @Override
            public Node read(final Header header, final byte[] content, final Schema schema) {
                final List<Node> children = new ArrayList<>();
                try (var in = new Asn1InputStream(schema, new ByteArrayInputStream(content))) {
                    while (in.available() > 0) {
                        children.add(in.readObject());
                    }
                } catch (final IOException e) {
                    throw new Asn1Exception(e, "Could not read the SEQUENCE");
                }
                return new Node(header, children);
            }

            @SuppressWarnings("unchecked")
            private byte[] encode(final Node node) {
                final var bytes = new ByteArrayOutputStream();
                try (var out = new Asn1OutputStream(Schema.this, bytes)) {
                    for (final var child : (List<Node>) node.value) {
                        out.writeObject(child);
                    }
                } catch (final IOException e) {
                    throw new Asn1Exception(e, "Could not write the SEQUENCE");
                }
                return bytes.toByteArray();
            }
        });

    public Codec codec(final Header header) {
        final var codec = codecs.get(header);
        if (codec == null) {
            throw new Asn1Exception("No codec for tag %d of class %s", header.tagNumber, header.tagClass);
        }
        return codec;
    }
}
