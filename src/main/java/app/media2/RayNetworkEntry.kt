package app.media2

/**
 * One file or folder of a saved network folder. [path] is relative to the folder's root, with '/'
 * between its parts; [modifiedMs] is 0 where the server gave no time.
 */
data class RayNetworkEntry(
    val size: Long,
    val modifiedMs: Long = 0L,
    val name: String,
    @JvmField val path: String,
    @JvmField val isDirectory: Boolean,
) {
    /** The order the saved-folder store writes its fields in. */
    constructor(name: String, path: String, directory: Boolean, size: Long, modifiedMs: Long) :
        this(size, modifiedMs, name, path, directory)

    val directory: Boolean
        get() = isDirectory
}
