package app.media2;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Every external entity reference fails the parse, so nothing outside the document is loaded.
 */
public final class NoExternalEntityResolver implements EntityResolver {
    @Override
    public final InputSource resolveEntity(String str, String str2) throws SAXException {
        throw new SAXException("External XML entities are not supported.");
    }
}
