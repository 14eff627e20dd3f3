package app.media2

/**
 * The stream an external or web item actually plays: its address, the headers its requests carry,
 * its MIME type when the caller gave one, and the local file and title when there are any.
 */
data class RayWebExtractedSource(
    val url: String,
    val playbackHeaders: Map<String, String> = emptyMap(),
    val mimeType: String? = null,
    val localPath: String? = null,
    val localTitle: String? = null,
    val kind: StreamType = StreamType.Unknown,
) {
    val uri: String get() = url
    val headers: Map<String, String> get() = playbackHeaders
    val title: String? get() = localTitle
    val streamType: StreamType get() = kind
}
