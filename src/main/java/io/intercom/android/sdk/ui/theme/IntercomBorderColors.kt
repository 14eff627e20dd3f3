/*
 * Holds the neutral and emphasis border colours used by the theme.
 */
package io.intercom.android.sdk.ui.theme

import androidx.compose.ui.graphics.Color

internal data class IntercomBorderColors(
    val neutral: Color,
    val emphasis: Color,
)
