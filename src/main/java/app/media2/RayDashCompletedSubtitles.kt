package app.media2

data class RayDashCompletedSubtitles(
    // The media's display model, which DashCompletionHandler compares with the playing item's
    // (AppUtils.toDisplayModel); it was typed as the audio decoder, which nothing can equal.
    val format: RayWebExtractedSource,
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
