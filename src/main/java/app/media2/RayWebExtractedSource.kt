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
    /** The audio track its subtitle job listens to (MediaLoadAction mode 0, the nearby subtitles' settings). */
    val track: AudioTrackSelection? = null,
) {
    /** This source with the audio [track] chosen (Java's form of copy(track = ...)). */
    fun withTrack(track: AudioTrackSelection?): RayWebExtractedSource = copy(track = track)

    val uri: String get() = url
    val headers: Map<String, String> get() = playbackHeaders
    val title: String? get() = localTitle
    val streamType: StreamType get() = kind
}
