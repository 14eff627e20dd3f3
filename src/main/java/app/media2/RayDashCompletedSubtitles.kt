package app.media2

data class RayDashCompletedSubtitles(
    val format: AudioExtractor,
    val url: String,
    val path: String,
    val options: ProgressInfo2,
    val mimeType: String?,
    val languageName: String,
) {
    /**
     * All fields are hidden, so logging an instance never prints the url, path or language.
     */
    override fun toString(): String = "RayDashCompletedSubtitles([redacted])"
}
