/*
 * Pairs a catalog version with enum entries; toString prints both fields.
 */
package app.media2

internal data class ProviderCapabilities(
    val catalogVersion: String,
    val modes: kotlin.enums.EnumEntries<*>,
) {
    override fun toString(): String =
        "Capabilities(catalogVersion=$catalogVersion, modes=$modes)"
}
