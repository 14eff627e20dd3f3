package app.media2;

import org.xml.sax.SAXException;

/** Exception thrown when parsing XML content. */
public final class XmlParseException extends SAXException {}
