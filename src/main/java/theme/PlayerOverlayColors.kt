package theme

import androidx.compose.ui.graphics.Color

/** The television player overlay's colours. */
val OverlayBlack = Color(0xFF000000)
val OverlayWhite = Color(0xFFFFFFFF)
val OverlayButtonColor = Color(0x1FFFFFFF)
