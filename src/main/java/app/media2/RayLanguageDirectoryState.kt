/*
 * Holds the language directory shown to the user and derives count labels from its catalogue,
 * deduplicated by resolved catalog code.
 */
package app.media2

import java.util.Locale

data class RayLanguageDirectoryState(
    val bearerTokenReady: Boolean,
    val languages: List<RayLanguage>,
    val refreshedFromNetwork: Boolean,
    val message: String?,
    val usesBundledFallback: Boolean,
    val catalogLanguages: List<RayLanguage>
) {
    /**
     * Shows "Unavailable" when the bundled fallback is in use; otherwise settings picks the
     * selectable count, and 1234 becomes "1,234 languages" with US grouping.
     */
    fun formatLanguageCount(settings: Boolean): String =
        if (this.usesBundledFallback) "Unavailable" else "${
            String.format(
                Locale.US, "%,d", if (settings) this.countSelectableLanguages()
                else this.countAvailableLanguages()
            )
        } languages"

    fun countSelectableLanguages(): Int {
        // distinctBy keeps the first language for each resolved code, so duplicates count once.
        val uniqueCatalog = this.catalogLanguages
            .distinctBy { it.resolveCatalogCode() }
        return if (uniqueCatalog.isEmpty()) 0 else uniqueCatalog.count {
            it.supportsStandardTranscription || it.supportsExtendedTranscription
        }
    }

    fun countAvailableLanguages(): Int {
        val uniqueCatalog = this.catalogLanguages
            .distinctBy { it.resolveCatalogCode() }
        return if (uniqueCatalog.isEmpty()) 0
        else uniqueCatalog.count { lang -> lang.supportsStandardTranscription }
    }
}
