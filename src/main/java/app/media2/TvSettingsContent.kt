/*
 * Renders the short text pieces used by buttons, TV cards and settings sections, as one composable
 * chosen by index. The class implements Function3, so it can be passed wherever a composable
 * lambda of (scope, Composer, changed) is expected. That three-argument invoke hands the composer
 * to ComposerCalls.run, which runs the one-argument invoke. The one-argument invoke switches on
 * index and emits one of 28 fixed layouts, or a tooltip for any other index. Only some branches
 * pass text through translate; the others show it verbatim. Several colours depend on
 * ChannelPanel.isLight, which is read on each composition.
 */
package app.media2

import androidx.compose.material.icons.filled.Badge
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.Icons
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.Text
import androidx.compose.material3.TooltipScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Icon as TvIcon
import androidx.tv.material3.Text as TvText

/**
 * Small text contents for buttons, TV cards and settings sections, selected by [index].
 */
class TvSettingsContent(
    val text: String,
    val index: Int
) : Function3<Any?, androidx.compose.runtime.Composer, Int, Unit> {
    /** Its compiled form, as Java hands it to rememberComposableLambda (LanguageSettingsContent2). */
    override fun invoke(scope: Any?, composer: androidx.compose.runtime.Composer, changed: Int) =
        ComposerCalls.run(composer) { invoke(scope) }

    /**
     * Indices 0 to 27 each have their own branch. Any other value, including a negative one,
     * reaches the else branch, which casts scope to TooltipScope. That branch therefore needs the
     * caller to supply a real TooltipScope, or the cast throws ClassCastException.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    @JvmName("render")
    operator fun invoke(scope: Any?) {
        // Each branch draws directly into the caller's layout. Branches that emit several
        // composables without a wrapper, such as 2, 21 and 22, leave the stacking of those pieces
        // to the caller's container.
        when (index) {
            // Index 0 is a header action label, and text names the page it sits on, not the label
            // to show. Only an exact match on the two page titles switches to the close mark, so a
            // title with different spacing or case shows "Done".
            0 -> {
                // These pages show a close mark instead of "Done"
                val isClose = text == "Account Details" || text == "Your Ray Plan"
                // The close mark is drawn at 25sp against 15sp for "Done". A glyph has to be that
                // large to read as an icon next to a word.
                Text(
                    text = translate(if (isClose) "\u00d7" else "Done"),
                    color = if (isClose) {
                        // The close mark takes one of two fixed shades, picked by the current
                        // ChannelPanel.isLight value.
                        if (ChannelPanel.isLight) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)
                    } else {
                        // "Done" keeps the same colour in both themes.
                        Color(0xFF107EF2)
                    },
                    fontSize = if (isClose) 25.sp else 15.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            // Text is translated here. Branches 3, 4, 6, 8, 14, 17, 19, 20 and 27 show data values
            // as given, with no translation.
            1 -> Text(text = translate(text), fontWeight = FontWeight.SemiBold)
            2 -> {
                // Version, build rows and two labelled values stack one after another. The
                // installation ID passed in as text appears as the last row.
                VersionText(showLabel = true)
                BuildInfoRows()
                deviceLabel("Support email", "support@mediaapp.example")
                deviceLabel("Installation ID", text)
            }
            // Two lines at most, cut with an ellipsis. Long names cannot push the card taller.
            3 -> Text(
                text = text,
                fontWeight = FontWeight.SemiBold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2
            )
            4 -> Text(text = text, fontSize = 12.sp, fontWeight = FontWeight.SemiBold)
            // The Box fills its parent, and the horizontal padding is applied to the text only.
            // Centre alignment therefore affects how lines of a wrapped label sit within the
            // text's own width.
            5 -> Box(Modifier.fillMaxSize()) {
                TvText(
                    text = translate(text),
                    modifier = Modifier.padding(horizontal = 18.dp),
                    color = if (ChannelPanel.isLight) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    textAlign = TextAlign.Center
                )
            }
            6 -> Text(text = text, fontSize = 14.sp, fontWeight = FontWeight.SemiBold)
            7 -> Text(
                text = translate(text),
                color = if (ChannelPanel.isLight) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)
            )
            8 -> Text(text = text, fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
            // The fixed 44dp height keeps rows the same size whatever the label length. Text that
            // wraps past the height is clipped by the Box.
            9 -> Box(Modifier.fillMaxWidth().height(44.dp)) {
                TvText(
                    text = translate(text),
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 0.26.sp,
                    lineHeight = 16.sp
                )
            }
            // Same pattern as branch 9, but with a 39dp row, a smaller font and padding inside the
            // fixed height.
            10 -> Box(Modifier.fillMaxWidth().height(39.dp).padding(horizontal = 18.dp)) {
                TvText(
                    text = translate(text),
                    color = Color.White,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold,
                    lineHeight = 15.sp
                )
            }
            // A search field preview: a small icon and the current query, spaced 6dp apart and
            // centred vertically.
            11 -> Row(
                Modifier.fillMaxSize().padding(horizontal = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                TvIcon(Icons.Filled.Search, null, Modifier.size(13.dp), tint = Color.White)
                // A blank query, for example "   ", shows the placeholder. The placeholder is not
                // passed through translate.
                TvText(
                    text = if (text.isBlank()) "Search\u2026" else text,
                    color = Color.White,
                    fontSize = 12.sp
                )
            }
            // Only these exact messages are shortened, and anything else passes through unchanged.
            // For example, "Preparing the video context…" becomes "Preparing…", and that short
            // form is what gets translated.
            12 -> {
                // Long status messages get a short label
                val label = when (text) {
                    "Sign in to Ray before using Assistant." -> "Sign in"
                    "Sign in to Ray again before using Assistant." -> "Sign in"
                    "Creating your summary\u2026" -> "Generating summary\u2026"
                    "Sign in to Ray before creating a cloud summary." -> "Sign in"
                    "Preparing the video transcript in Ray Cloud\u2026" -> "Preparing\u2026"
                    "Preparing the video context\u2026" -> "Preparing\u2026"
                    "Ray could not open this video for a cloud summary." -> "Cannot play this video"
                    else -> text
                }
                // The label is drawn dimmed at 70% alpha in a 9.5sp font. This status line sits
                // below the main content.
                TvText(
                    text = translate(label),
                    modifier = Modifier.padding(7.dp),
                    color = Color.White.copy(alpha = 0.7f),
                    fontSize = 9.5.sp,
                    lineHeight = 13.sp
                )
            }
            // A 24dp strip that allows a single line, so a longer label is cut off rather than
            // wrapped.
            13 -> Box(Modifier.fillMaxWidth().height(24.dp).padding(horizontal = 5.dp)) {
                TvText(
                    text = translate(text),
                    color = Color.White,
                    fontSize = 9.5.sp,
                    lineHeight = 11.sp,
                    maxLines = 1
                )
            }
            // A badge row: a small white tile with an icon, followed by text cut to one line with
            // an ellipsis.
            14 -> Row(
                Modifier.fillMaxWidth().height(36.dp).padding(horizontal = 6.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 18dp tile is drawn at 90% white with 3dp corners, and the 13dp icon sits
                // inside it.
                Box(Modifier.size(18.dp).background(Color.White.copy(alpha = 0.9f), RoundedCornerShape(3.dp))) {
                    TvIcon(Icons.Filled.Badge, null, Modifier.size(13.dp), tint = Color(0xFF3797FF))
                }
                TvText(
                    text = text,
                    color = Color.White,
                    fontSize = 10.5.sp,
                    lineHeight = 11.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            // This branch alone uses DisplayFontFamily. Every other branch uses the default font.
            15 -> Text(
                text = translate(text),
                fontSize = 14.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = DisplayFontFamily
            )
            16 -> Text(text = translate(text), fontSize = 15.sp, fontWeight = FontWeight.SemiBold)
            17 -> Text(text = text, fontWeight = FontWeight.Medium, textAlign = TextAlign.Center)
            18 -> Text(text = translate(text), fontWeight = FontWeight.Medium)
            19 -> Text(text = text, fontWeight = FontWeight.SemiBold)
            20 -> Text(text = text)
            // Device facts for the TV settings page. Only the installation ID row, which shows
            // text, is marked copyable.
            21 -> {
                infoRow("This device", "Android TV", emphasized = true)
                infoRow("Installation ID", text, copyable = true)
                VersionText(fontSize = 13.sp)
            }
            22 -> {
                // Only a coverage mode equal to "extended" shows Extended. Any other result from
                // ChannelRenderer.coverageMode shows Standard.
                infoRow(
                    "Language coverage",
                    if (ChannelRenderer.coverageMode(text) == "extended") "Extended" else "Standard",
                    emphasized = true
                )
                // A fixed hint under the coverage row. Its grey shade follows the theme flag.
                TvText(
                    text = translate("Choose the coverage for new subtitles below."),
                    color = if (ChannelPanel.isLight) Color(0xFF9BA0A8) else Color(0xFF55585F),
                    fontSize = 13.sp
                )
            }
            // Same as branch 24 in layout, but with white text. It suits buttons with a coloured
            // fill.
            23 -> Box(Modifier.fillMaxSize()) {
                Text(
                    text = translate(text),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
            24 -> Box(Modifier.fillMaxSize()) {
                Text(
                    text = translate(text),
                    color = if (ChannelPanel.isLight) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // A tappable subtitle-language row. Its title and current value sit on the left, with
            // a "Choose" action on the right.
            25 -> Row(
                Modifier.fillMaxSize().padding(horizontal = 14.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The weight of 1 gives the column all the space the "Choose" label leaves. The
                // action stays at the right edge, and a long value is ellipsised instead of
                // pushing the action out.
                Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(
                        text = translate("Subtitle languages"),
                        color = if (ChannelPanel.isLight) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    // text holds the current selection summary, and it is translated before
                    // display.
                    Text(
                        text = translate(text),
                        color = if (ChannelPanel.isLight) Color(0xFF9BA0A8) else Color(0xFF55585F),
                        fontSize = 11.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                Text(
                    text = translate("Choose"),
                    color = if (ChannelPanel.isLight) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            // The app language block: a translated heading over the current language. The language
            // name is shown exactly as passed.
            26 -> Column(Modifier.padding(18.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    text = translate("App Language"),
                    color = if (ChannelPanel.isLight) Color(0xFFF5F6F8) else Color(0xFF0B0B0C)
                )
                Text(
                    text = text,
                    color = if (ChannelPanel.isLight) Color(0xFF9BA0A8) else Color(0xFF55585F)
                )
            }
            // Plain text, with no translation and no styling.
            27 -> Text(text = text)
            else -> with(scope as TooltipScope) {
                // The tooltip body comes from TextContent, built with the same text and index 10,
                // then invoked as a composable.
                PlainTooltip {
                    TextContent(text, 10)()
                }
            }
        }
    }
}
