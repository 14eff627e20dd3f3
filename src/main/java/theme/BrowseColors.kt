package theme

import androidx.compose.ui.graphics.Color
import app.media2.AppColors

/** The browse body's accent (the app's accent colour) and the highlight of its progress and cursor. */
val Color.Companion.accent: Color get() = AppColors.accent
val Color.Companion.highlight: Color get() = Color(0xFF3A99FF)
