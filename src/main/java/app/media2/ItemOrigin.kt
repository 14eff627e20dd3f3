package app.media2

/** Where a media item comes from: a file on the device, a network folder, or a stream. */
enum class ItemOrigin {
    Local,
    Network,
    Streaming,
}
