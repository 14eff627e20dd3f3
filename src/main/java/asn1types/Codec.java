package asn1types;

import asn1.Asn1OutputStream;

import java.io.IOException;

import schema.Schema;

/**
 * Writes and reads the content bytes of one kind of ASN.1 object.
 */
public interface Codec {
    int contentLength(Node node);

    void writeContent(Node node, Asn1OutputStream out) throws IOException;

    Node read(Header header, byte[] content, Schema schema);
}
