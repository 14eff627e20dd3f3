package asn1;

import asn1types.Encoding;
import asn1types.Header;
import asn1types.Node;
import asn1types.TagClass;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import schema.Schema;

/**
 * Reads the ASN.1 objects that Asn1OutputStream writes: identifier byte, length, content.
 */
public final class Asn1InputStream extends FilterInputStream {
    public final Schema context;

    public Asn1InputStream(final Schema c, final InputStream in) {
        super(in);
        context = c;
    }

    public Node readObject() throws IOException {
        final int id = readByte();
        final var header = new Header(TagClass.of(id), Encoding.of(id), id & 0x1f);
        int length = readByte();
        if ((length & 0x80) != 0) {
            final int count = length & 0x7f;
            length = 0;
            for (int i = 0; i < count; i++) {
                length = (length << 8) | readByte();
            }
        }
        final var content = in.readNBytes(length);
        if (content.length < length) {
            throw new EOFException("ASN.1 content cut short");
        }
        return header.codec(context).read(header, content, context);
    }

    private int readByte() throws IOException {
        final int b = in.read();
        if (b < 0) {
            throw new EOFException("ASN.1 object cut short");
        }
        return b;
    }
}
