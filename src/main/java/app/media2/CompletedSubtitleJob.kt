package app.media2

import java.io.File

data class CompletedSubtitleJob(
    val srtFile: File,
    @JvmField val cueCount: Int,
    override val provider: String = "cloud",
    val cloudJobId: String? = null,
    val cloudContentId: String? = null,
    // Where the saved copy was published (CinemaSubtitleSaver clears it when the save fails).
    val savedPath: String? = null,
) : ItemOutcome {
    /**
     * Prints as "Completed(...)" rather than the class name, listing all five fields.
     */
    override fun toString(): String =
        "Completed(srtFile=$srtFile, cueCount=$cueCount, provider=$provider, cloudJobId=$cloudJobId, cloudContentId=$cloudContentId)"
}
