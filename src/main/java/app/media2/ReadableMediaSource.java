/*
 * Closeable contract for a sized media source that is read chunk by chunk or adapted to an Android
 * MediaDataSource.
 */
package app.media2;

import android.media.MediaDataSource;

import java.io.Closeable;
import java.io.IOException;

public interface ReadableMediaSource extends Closeable {
	kotlin.Pair readChunk() throws IOException;
	boolean hasNextChunk() throws IOException;
	long getSize();
	MediaDataSource asMediaDataSource();
}
