/*
 * Renders the header item of a media selection list. It shows a title with a selected-count line,
 * an optional Continue button, error text for an unreadable source or a passed message, and a card
 * with the subtitle language summary and two buttons. MediaSelectionItem stores every flag and
 * callback when it is constructed and implements the three-argument lazy-item function shape, so a
 * list can call it directly. invoke passes the stored composable body to ComposerCalls.run along
 * with the caller's composer. isTablet switches every section between a compact layout and a
 * stacked phone layout, and the isCollapsed and isExpanded pair decides which primary button
 * appears.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * All state arrives as read-only constructor values and the body never mutates them, so any change
 * to a flag, the selection or a callback needs a new instance.
 */
internal class MediaSelectionItem(
    private val isTablet: Boolean,
    private val selectedIds: Set<Any?>,
    private val items: List<Any?>,
    private val isCollapsed: Boolean,
    private val isExpanded: Boolean,
    private val onPrimaryAction: () -> Unit,
    private val isSourceUnreadable: Boolean,
    private val message: String?,
    private val selectedLanguage: SubtitleTarget?,
    private val onDismiss: () -> Unit,
    private val onSecondaryAction: () -> Unit,
    languageEntry: LanguageEntry,
    onLanguageAction: () -> Unit,
    onCancelAction: () -> Unit,
) : (LazyItemScope, Composer, Int) -> Unit {

    /**
     * Composable body run with the lazy item scope as receiver. The text and accent colors are
     * picked once per composition from SyncUtils.isDarkTheme, while the card and button colors
     * further down come from SyncUtils functions.
     */
    private val content: @Composable LazyItemScope.() -> Unit = {
        val textPrimary = if (SyncUtils.isDarkTheme) Color(4294309624) else Color(4278913804)
        val textMuted = if (SyncUtils.isDarkTheme) Color(4288389288) else Color(4283783263)
        val iconAccent = Color(4279271154)
        val textOnAccent = Color(4294967295)
        val errorColor = Color(4294919482)

        Column(
            verticalArrangement = Arrangement.spacedBy(if (isTablet) 6.dp else 8.dp),
        ) {
            // Tablets put the title and the count at opposite ends of one row with smaller type,
            // and phones stack them under a 34 sp title.
            if (isTablet) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = Localization.translate("Select media"),
                        color = textPrimary,
                        fontSize = 24.sp,
                        fontWeight = FontWeight.Bold,
                    )
                    // The count is plain interpolation and does not go through
                    // Localization.translate; with 3 selected ids and 10 items it reads 3 selected
                    // of 10.
                    Text(
                        text = "${selectedIds.size} selected of ${items.size}",
                        color = textMuted,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                }
            } else {
                Text(
                    text = Localization.translate("Select media"),
                    color = textPrimary,
                    fontSize = 34.sp,
                    fontWeight = FontWeight.Bold,
                )
                Text(
                    text = "${selectedIds.size} selected of ${items.size}",
                    color = textMuted,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.SemiBold,
                )
            }

            // expanded is false only when isCollapsed is true and isExpanded is false. If
            // isCollapsed is false, it is true whatever isExpanded holds, and if isCollapsed is
            // true it follows isExpanded.
            var expanded = false
            if (!isCollapsed) {
                expanded = true
            } else if (isExpanded) {
                expanded = true
            }

            if (expanded) {
                Button(
                    onClick = onPrimaryAction,
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    shape = RoundedCornerShape(12.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = iconAccent,
                        contentColor = textOnAccent,
                    ),
                ) {
                    Text(text = "Continue", color = textOnAccent)
                }
            }

            // The unreadable-source error does not depend on message, so both error lines can
            // appear together.
            if (isSourceUnreadable) {
                Text(
                    text = Localization.translate("The video source could not be read. Reopen it or try another source."),
                    color = errorColor,
                    fontSize = 14.sp,
                )

                // This condition is the exact negation of expanded, so Dismiss and Continue never
                // show at once. For example, isCollapsed true and isExpanded false hides Continue
                // and, with an unreadable source, shows Dismiss. Both buttons call
                // onPrimaryAction.
                val shouldAddStartPaddingValues = isCollapsed && !isExpanded
                if (shouldAddStartPaddingValues) {
                    // heightIn lets this button grow past 48 dp, unlike the fixed-height Continue
                    // button.
                    Button(
                        onClick = onPrimaryAction,
                        modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = iconAccent,
                            contentColor = textOnAccent,
                        ),
                    ) {
                        Text(text = "Dismiss", color = textOnAccent)
                    }
                }
            }

            // A non-null message is passed through Localization.translate and shown in the same
            // error color.
            if (message != null) {
                Text(
                    text = Localization.translate(message),
                    color = errorColor,
                    fontSize = 14.sp,
                )
            }

            // The card background comes from SyncUtils.cardColor(), and its children are spaced 4
            // dp apart on tablets and 10 dp apart on phones.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(SyncUtils.cardColor(), RoundedCornerShape(14.dp))
                    .padding(14.dp),
                verticalArrangement = Arrangement.spacedBy(if (isTablet) 4.dp else 10.dp),
            ) {
                // Phones show the heading and the language summary above the button row, while
                // tablets place them inside the row.
                if (!isTablet) {
                    Text(
                        text = Localization.translate("Subtitle language"),
                        color = SyncUtils.textColor(),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // With a language chosen, the line reads the translated Selected language
                    // label, a colon and selectedLanguage.name. With none chosen, it falls back to
                    // the translated Keep the spoken language.
                    val selectedLabel = if (selectedLanguage == null) {
                        null
                    } else {
                        "${Localization.translate("Selected language")}: ${selectedLanguage.name}"
                    }
                    val languageLabel = selectedLabel ?: Localization.translate("Keep the spoken language")
                    Text(
                        text = languageLabel,
                        color = SyncUtils.mutedTextColor(),
                        fontSize = 13.sp,
                    )
                }

                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // On tablets this column takes the leftover row width through weight and shows
                    // only the language name, cut to one line with an ellipsis.
                    if (isTablet) {
                        Column(
                            modifier = Modifier.weight(1.0f),
                        ) {
                            Text(
                                text = Localization.translate("Subtitle language"),
                                color = SyncUtils.textColor(),
                                fontSize = 13.sp,
                                fontWeight = FontWeight.SemiBold,
                            )
                            Text(
                                text = selectedLanguage?.name ?: Localization.translate("Keep the spoken language"),
                                color = SyncUtils.mutedTextColor(),
                                fontSize = 12.sp,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                            )
                        }
                    }

                    // On tablets both buttons keep a fixed 160 dp width beside the weighted
                    // column, and on phones they split the row evenly. This Change language button
                    // invokes onDismiss, and the Start button below invokes onSecondaryAction.
                    Button(
                        onClick = onDismiss,
                        modifier = if (isTablet) Modifier.width(160.dp) else Modifier.weight(1.0f),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = SyncUtils.controlColor(),
                            contentColor = SyncUtils.textColor(),
                        ),
                    ) {
                        Text(text = "Change language")
                    }

                    Button(
                        onClick = onSecondaryAction,
                        modifier = if (isTablet) Modifier.width(160.dp) else Modifier.weight(1.0f),
                        colors = ButtonDefaults.buttonColors(
                            containerColor = SyncUtils.controlColor(),
                            contentColor = SyncUtils.textColor(),
                        ),
                    ) {
                        Text(text = "Start")
                    }
                }
            }
        }
    }

    // The composable body runs under the caller's composer (the compiled lambda is no Function3 to cast to).
    override fun invoke(item: LazyItemScope, composer: Composer, intValue: Int) {
        ComposerCalls.run(composer) { item.content() }
    }
}
