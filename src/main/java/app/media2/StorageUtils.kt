package app.media2

import java.io.File

/**
 * NoArgDispatcher kind 26's call on the external storage root. The first commit names it only there
 * and holds no body for it, and nothing builds kind 26, so it does nothing.
 */
object StorageUtils {
    @JvmStatic
    @Suppress("UNUSED_PARAMETER")
    fun scanDirectory(directory: File) = Unit
}
