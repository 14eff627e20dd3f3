/*
 * An IOException for an HTTP error from a video source. It keeps the status code, the response
 * headers in a TreeMap and a cacheable flag. The message embeds the code, so 404 gives "The video
 * source returned HTTP 404."
 */
package app.media2;

import java.io.IOException;
import java.util.TreeMap;

public final class VideoSourceHttpException
        extends IOException {
    public final int statusCode;
    public final TreeMap responseHeaders;
    public final boolean cacheable;

    public VideoSourceHttpException(int statusCode, TreeMap responseHeaders, boolean cacheable) {
        super("The video source returned HTTP " + statusCode + ".");
        this.statusCode = statusCode;
        this.responseHeaders = responseHeaders;
        this.cacheable = cacheable;
    }
}
