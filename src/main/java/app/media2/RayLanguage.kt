/*
 * Describes one language through its codes, names, optional flag URL and capability flags. Its
 * catalog code falls back from catalogCode to localeCode to languageCode, skipping blank values.
 */
package app.media2

data class RayLanguage(
    val languageCode: String,
    val localeCode: String,
    val englishName: String,
    val localName: String,
    val flagUrl: String?,
    val catalogCode: String = "",
    val supportsCaptioning: Boolean = true,
    val supportsTranslation: Boolean = false,
    val supportsApplicationUi: Boolean = false,
    val supportsStandardTranscription: Boolean = true,
    val supportsExtendedTranscription: Boolean = true
) {
    /**
     * A blank English name shows the resolved code instead, e.g. englishName "" with localeCode
     * "fr-FR" gives "fr-FR".
     */
    val displayName: String get() = englishName.ifBlank { resolvedCatalogCode }
    val resolvedCatalogCode: String
        get() = catalogCode.ifBlank { localeCode.ifBlank { languageCode } }

    /** The resolved catalog code under the name the language lists call. */
    fun resolveCatalogCode(): String = resolvedCatalogCode
}
