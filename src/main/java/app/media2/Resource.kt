package app.media2

/**
 * A resource to load.
 *
 * @property uri The location to load.
 * @property range Optional byte range of the resource.
 * @property key Optional key of the resource.
 */
data class Resource(
    @JvmField val uri: String,
    @JvmField val range: ByteRange? = null,
    @JvmField val key: EncryptionKey? = null,
)
