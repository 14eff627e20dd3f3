/*
 * Renders one info row with showDivider set, titled Extended or Standard coverage and showing
 * catalogueState's language count formatted for the same flag.
 */
package app.media2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

@Composable
internal fun ColumnScope.CoverageSettingsCard(
    isExtended: Boolean,
    catalogueState: CatalogueState,
) {
    val title = if (isExtended) "Extended coverage" else "Standard coverage"
    infoRow(
        title,
        catalogueState.formatLanguageCount(isExtended),
        showDivider = true,
    )
}
