/*
 * Adapts two sources to one Iterator: an Asn1InputStream, read one ASN.1 object per next call, or
 * an iterator of map entries, from which only the values are returned. The kind field, fixed by
 * the chosen constructor, selects the branch in every method.
 */
package asn1;

import static java.util.Objects.requireNonNull;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;


public final class Asn1Iterator implements Iterator {
    /**
     * 0 for a stream source, 1 for an entry iterator.
     */
    public final int kind;

    public final Object source;

    public Asn1Iterator(final Asn1InputStream stream) {
        kind = 0;
        source = stream;
    }

    public Asn1Iterator(final Iterator iterator) {
        kind   = 1;
        source = requireNonNull(iterator);
    }

    @Override
    public boolean hasNext() {
        switch (kind) {
            case 0: {
                final var ais = (Asn1InputStream) source;
                try {
                    // The end of data is judged by available(); an IOException is treated as the
                    // end.
                    return ais.available() > 0;
                } catch (final IOException ignore) {
                    return false;
                }
            }
            default:
                return ((Iterator<?>) source).hasNext();
        }
    }

    @Override
    public Object next() {
        switch (kind) {
            case 0: {
                final var ais = (Asn1InputStream) source;
                try {
                    return ais.readObject();
                } catch (final Exception e) {
                    // Any read failure becomes a NoSuchElementException that carries only the
                    // message, not the cause.
                    throw new NoSuchElementException(e.getMessage());
                }
            }
            default: {
                final var next = ((Iterator<?>) source).next();
                // Each element must be a Map.Entry, otherwise a ClassCastException is thrown.
                return ((Map.Entry<?, ?>) next).getValue();
            }
        }
    }

    @Override
    public void remove() {
        switch (kind) {
            case 0: {
                throw new UnsupportedOperationException("Remove not supported on ASN.1 InputStream iterator");
            }
            default: {
                ((Iterator<?>) source).remove();
            }
        }
    }
}
