/*
 * Renders the content of one button, chip or card as a Compose composable. Material3 widgets are
 * used for the lower variants and TV Material3 widgets for most of the higher ones. Both fields
 * are vals fixed at construction, so an instance always draws the same branch and the same busy
 * state, and showing a different state needs a new instance. invoke is the single entry point; for
 * variant 23 it delegates to a private composable. The companion holds a standalone line-drawing
 * helper that invoke does not call.
 */
package app.media2

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChatBubbleOutline
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Icon as TvIcon
import androidx.tv.material3.Text as TvText
import icons.GridSubtitlePanelIcon
import io.garronor.ray.R

// Renders one button label or card body, picked by [variant]; [busy] switches to the in-progress text.
class ActionButtonContent(
    val busy: Boolean,
    val variant: Int
) {
    /**
     * Composable entry point, called like a function. The scope, composer and changed arguments
     * are only handed on, to selectMediaButton, when variant is 23. Any variant outside 0..23,
     * negatives included, falls to the else branch.
     */
    @Suppress("LongMethod", "CognitiveComplexMethod", "CyclomaticComplexMethod")
    @androidx.compose.runtime.Composable
    operator fun invoke(
        scope: Any,
        composer: Composer,
        changed: Int
    ) {
        // The branch is re-evaluated on every recomposition, but because variant is immutable the
        // same branch is always chosen for a given instance.
        when (variant) {
            0 -> Text(
                text = localizedText(if (busy) "Signing in..." else "Sign in")
            )

            1 -> Text(
                text = localizedText(if (busy) "Sending..." else "Send Code")
            )

            // The white color here is fixed and does not follow ColorPalette.isDarkTheme, so this
            // label assumes a dark or colored container behind it.
            2 -> Text(
                text = localizedText(if (busy) "Refreshing..." else "Refresh languages"),
                color = Color(0xFFFFFFFF),
                fontWeight = FontWeight.SemiBold
            )

            3 -> Text(
                text = localizedText(if (busy) "Opening..." else "Contact Us"),
                fontSize = 15.sp,
                fontWeight = FontWeight.SemiBold
            )

            // The red tint is applied in both themes, unlike variants 7, 12 and 13, which switch
            // color with the theme.
            4 -> Text(
                text = localizedText(if (busy) "Signing Out..." else "Sign Out"),
                color = Color(0xFFFF453A),
                fontWeight = FontWeight.SemiBold
            )

            5 -> Text(
                text = localizedText(if (busy) "Sending Code..." else "Email Deletion Code"),
                fontWeight = FontWeight.SemiBold
            )

            6 -> Text(
                text = localizedText(if (busy) "Deleting Account..." else "Permanently Delete Account"),
                fontWeight = FontWeight.SemiBold
            )

            // The grey follows the theme. With isDarkTheme true the label is the lighter
            // 0xFF9BA0A8; otherwise it is the darker 0xFF55585F.
            7 -> Text(
                text = localizedText(if (busy) "Sending..." else "Send a New Code"),
                color = Color(if (ColorPalette.isDarkTheme) 0xFF9BA0A8 else 0xFF55585F)
            )

            8 -> Text(
                text = localizedText(if (busy) "Refreshing..." else "Refresh Plan"),
                fontWeight = FontWeight.SemiBold
            )

            9 -> Text(
                text = localizedText(if (busy) "Sending..." else "Send Message"),
                fontWeight = FontWeight.SemiBold
            )

            // Emits three sibling nodes: an 18dp icon, a 9dp spacer and the label. There is no Row
            // here, so their horizontal placement depends on the layout that calls invoke.
            10 -> {
                Icon(
                    imageVector = Icons.Filled.ChatBubbleOutline,
                    null,
                    Modifier.size(18.dp)
                )
                Spacer(Modifier.width(9.dp))
                Text(
                    text = localizedText(if (busy) "Opening Live Chat..." else "Live Chat"),
                    fontWeight = FontWeight.SemiBold
                )
            }

            // Here busy selects between two labels ("Sources" when true) rather than showing
            // progress text.
            11 -> Text(
                text = localizedText(if (busy) "Sources" else "Add Channels")
            )

            // Variants 12 and 13 use busy as an on/off state for the label. Text fills the width,
            // near-white on dark theme and near-black on light theme.
            12 -> Text(
                text = localizedText(if (busy) "Remove from Favorites" else "Add to Favorites"),
                modifier = Modifier.fillMaxWidth(),
                color = if (ColorPalette.isDarkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)
            )

            13 -> Text(
                text = localizedText(if (busy) "Unlock channel" else "Lock channel"),
                modifier = Modifier.fillMaxWidth(),
                color = if (ColorPalette.isDarkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)
            )

            // Variants 14, 15 and 16 share the loading wording. Variant 14 uses the Material3
            // Text, while 15 and 16 use the TV Text with a theme-dependent color.
            14 -> Text(
                text = localizedText(if (busy) "Loading\u2026" else "Load more"),
                fontWeight = FontWeight.SemiBold
            )

            // Centers the label inside a full-width box with 16dp of vertical padding above and
            // below.
            15 -> Box(
                Modifier
                    .fillMaxWidth()
                    .padding(vertical = 16.dp),
                contentAlignment = Alignment.Center
            ) {
                TvText(
                    text = localizedText(if (busy) "Loading\u2026" else "Load more"),
                    color = if (ColorPalette.isDarkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            16 -> TvText(
                text = localizedText(if (busy) "Loading\u2026" else "Load more channels"),
                modifier = Modifier.padding(16.dp),
                color = if (ColorPalette.isDarkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                fontSize = 14.sp
            )

            // remember is keyed on busy, so the draw lambda is rebuilt only when busy differs. The
            // canvas fills whatever bounds the caller gives it.
            17 -> Canvas(
                Modifier.fillMaxSize(),
                onDraw = remember(busy) { CustomActionDrawing(busy, 0) }
            )

            // The label is always "Cancel"; busy only tightens the padding, from 12dp down to 8dp
            // on every side.
            18 -> {
                Box(
                    Modifier
                        .fillMaxWidth()
                        .padding(if (busy) 8.dp else 12.dp),
                    contentAlignment = Alignment.Center
                ) {
                    TvText(
                        localizedText("Cancel"),
                        color = Color.White
                    )
                }
            }

            // A 30dp-high row holding a 12dp image, a weighted label that takes the remaining
            // width, and a switch-like track.
            19 -> {
                Row(
                    Modifier
                        .fillMaxWidth()
                        .height(30.dp)
                        .padding(horizontal = 6.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painterResource(R.drawable.ray_cinema_languages),
                        null,
                        Modifier.size(12.dp)
                    )
                    TvText(
                        localizedText("Multiverse"),
                        Modifier.weight(1f),
                        Color.White,
                        fontSize = 9.sp,
                        fontWeight = FontWeight.Normal,
                        lineHeight = 11.sp
                    )
                    // The background is applied before padding, so it covers the full 28x16dp
                    // track. The 2dp padding leaves a 24x12dp area, and the 12dp thumb moves 12dp
                    // between CenterStart and CenterEnd. The track alpha is 0.65 when busy and 0.2
                    // otherwise.
                    Box(
                        Modifier
                            .size(28.dp, 16.dp)
                            .background(
                                color =
                                    Color.White.copy(alpha = if (busy) 0.65f else 0.2f),
                                shape = RoundedCornerShape(8.dp)
                            )
                            .padding(2.dp)
                    ) {
                        Box(
                            Modifier
                                .align(
                                    if (busy) Alignment.CenterEnd else Alignment.CenterStart
                                )
                                .size(12.dp)
                                .background(Color.White, CircleShape)
                        )
                    }
                }
            }

            // A 36dp box centers a 19dp icon. Busy makes the icon white with the "Stop recording"
            // description; otherwise it is red with "Record channel".
            20 -> {
                Box(
                    Modifier.size(36.dp),
                    contentAlignment = Alignment.Center
                ) {
                    TvIcon(
                        GridSubtitlePanelIcon,
                        contentDescription = if (busy) "Stop recording" else "Record channel",
                        modifier = Modifier.size(19.dp),
                        tint = if (busy) Color.White else Color(0xFFFF5B5B)
                    )
                }
            }

            // A compact 8sp bold badge. Busy shows "LIVE" and the idle state shows "GO LIVE".
            21 -> {
                TvText(
                    text = localizedText(if (busy) "LIVE" else "GO LIVE"),
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 5.dp),
                    color = Color.White,
                    fontSize = 8.sp,
                    fontWeight = FontWeight.Bold
                )
            }

            // Busy swaps the short "Subtitles" label for a full sentence. A 14sp line height
            // spaces the wrapped lines at 10.5sp.
            22 -> {
                TvText(
                    text = localizedText(if (busy) "Choose subtitles for this live channel." else "Subtitles"),
                    modifier = Modifier.padding(7.dp),
                    color = Color.White,
                    fontSize = 10.5.sp,
                    lineHeight = 14.sp
                )
            }

            23 -> selectMediaButton(scope, composer, changed)

            else -> {
                // Fallback for every unmatched variant. Busy chooses the "Select media" wording.
                Text(
                    text = localizedText(if (busy) "Select media" else "Allow access to your videos"),
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
    }

    companion object {
        // Draws a white round-capped line from (f1x, f1y) to (f2x, f2y), both scaled by f0x, with stroke width f0y.
        @JvmStatic
        fun drawCornerBorder(
            drawScope: DrawScope,
            f0x: Float,
            f0y: Float,
            f1x: Float,
            f1y: Float,
            f2x: Float,
            f2y: Float
        ) = with(drawScope) {
            // Worked example: with f0x = 2, f1 = (3, 4) and f2 = (5, 1), the line runs from (6, 8)
            // to (10, 2). The stroke width f0y is used as given and is not multiplied by f0x.
            drawLine(
                color = Color.White,
                start = Offset(f1x * f0x, f1y * f0x),
                end = Offset(f2x * f0x, f2y * f0x),
                strokeWidth = f0y,
                cap = StrokeCap.Round
            )
        }
    }

    /**
     * Used only by variant 23. It shows a SemiBold approve-sign-in label, and while busy it shows
     * the in-progress "Approving…" text instead.
     */
    @androidx.compose.runtime.Composable
    private fun selectMediaButton(
        scope: Any,
        composer: Composer,
        changed: Int
    ) {
        Text(
            text = localizedText(if (busy) "Approving\u2026" else "Approve sign-in"),
            fontWeight = FontWeight.SemiBold
        )
    }
}
