package app.media2

import java.io.File

/** The live directories registered under one parent folder, with the bytes each holds. */
internal class ResourceTracker {
    val entrySizes: MutableMap<File, Long> = LinkedHashMap()
}
