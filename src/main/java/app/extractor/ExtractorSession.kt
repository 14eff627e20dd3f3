package app.extractor

import androidx.media3.exoplayer.upstream.Loader
import java.io.IOException

/** A loading session as TypedHolder's error check reads it: its loader, then an error kept for later. */
class ExtractorSession(@JvmField val loader: Loader) {
    @JvmField var pendingError: IOException? = null
}
