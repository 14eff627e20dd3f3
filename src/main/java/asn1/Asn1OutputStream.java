/*
 * Writes Nodes in ASN.1 tag-length-value form to a byte array stream. It writes the identifier
 * byte from the node header, then the content length in short or long form, then the content
 * produced by the codec that the header selects for the schema context.
 */
package asn1;

import asn1types.Node;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;


import schema.Schema;

public final class Asn1OutputStream extends FilterOutputStream {
    public final Schema context;

    public Asn1OutputStream(final Schema c, final ByteArrayOutputStream os) {
        super(os);
        context = c;
    }

    public void writeObject(final Node node) throws IOException {
        final var h = node.header;
        // The class and encoding bits share one byte with the tag number.
        final var c = h.tagClass.value | h.encoding.value;
        write((byte) (h.tagNumber | c));

        final var codec = node.header.codec(context);

        final var vlen = codec.contentLength(node);
        // 0x7f itself still takes the short form, written as the single byte 0x7f.
        if (vlen <= 0x7f) {
            write(vlen);
        } else {
            // long form: number of length bytes, then the length big-endian
            final var mark = 0xff;

            int cnt = 1;
            // Counts the bytes the length needs, e.g. vlen 300 (0x12C) is above 0xff once, giving
            // cnt 2, so 0x82 0x01 0x2C is written.
            for (int i = vlen; i > mark; i >>= 8) {
                cnt++;
            }

            write(cnt | 0x80);
            for (int i = cnt; i > 0; --i) {
                // write(int) keeps only the low 8 bits, so each shift emits exactly one byte, most
                // significant first.
                write(vlen >> ((i-1) * 8));
            }
        }

        codec.writeContent(node, this);
    }

    @Override
    public void write(final byte[] buf, final int pos, final int len) throws IOException {
        // Hands the whole range to the wrapped stream instead of FilterOutputStream's
        // byte-at-a-time loop.
        out.write(buf, pos, len);
    }
}
