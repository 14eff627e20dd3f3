/*
 * Closeable source that opens a document by id or a stream by id, size and path; either call may
 * throw.
 */
package app.media2;

import java.io.Closeable;
import java.io.IOException;
import java.net.URISyntaxException;

public interface FileSource extends Closeable {
    ClosableResource openDocument(String documentId) throws IOException, URISyntaxException;

    RayNetworkListing openStream(int id, int size, String path) throws IOException, URISyntaxException;
}
