/*
 * Holds the outcome of an import: success flag, message, channels, per-section counts and
 * incomplete sections, with importedCount defaulting to the number of channels passed.
 */
package app.media2

internal data class ImportResult(
    val success: Boolean,
    val message: String,
    val channels: List<Channel>,
    val requiresProviderSignInConsent: Boolean = false,
    val importedCount: Int = channels.size,
    val reloadLibrary: Boolean = false,
    val sectionCounts: Map<RemoteSectionKey, Int> = emptyMap(),
    val incompleteSections: Set<RemoteSectionKey> = emptySet(),
) {
    /**
     * Prints the label RayChannelUploadResult rather than the class name, listing all eight
     * properties.
     */
    override fun toString(): String =
        "RayChannelUploadResult(success=$success, message=$message, channels=$channels, " +
            "requiresProviderSignInConsent=$requiresProviderSignInConsent, importedCount=$importedCount, " +
            "reloadLibrary=$reloadLibrary, sectionCounts=$sectionCounts, incompleteSections=$incompleteSections)"
}
