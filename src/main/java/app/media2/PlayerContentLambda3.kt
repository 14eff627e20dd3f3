/*
 * Draws one of several small Compose content blocks, picked by index, for PIN entry, TV menus,
 * live subtitles, language and style pickers, job status, settings and saved recordings. A caller
 * builds an instance with an index and two captured values, then calls it as a three-argument
 * function with a layout scope, a Composer and changed flags. invoke wraps content in a composable
 * body, and content dispatches on index, either drawing inline or handing off to a helper method.
 * Every branch casts the captures to the types its block expects, so the index and the captures
 * must agree. Each block first tests the changed flags and may skip to the end of its group
 * instead of drawing.
 */
package app.media2

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Headphones
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Movie
import androidx.compose.material.icons.filled.Subtitles
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Icon as TvIcon
import androidx.tv.material3.Text as TvText
import java.io.File

/**
 * Content blocks for player, TV and settings screens, chosen by [index].
 * [firstCapture] and [secondCapture] hold the values each block works with.
 */
class PlayerContentLambda3(
    val index: Int,
    val firstCapture: Any?,
    val secondCapture: Any?
) : (Any?, Any?, Any?) -> Any {

    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        // The block runs in a composable body of its own, in the composer handed in. When that body
        // restarts on its own (a state it read changed), it runs with bit 0 of the flags set, as a
        // restarted composable does, so that its skip check does not skip the redraw.
        var changed = p3
        // Under Compose's calling convention, a composable lambda with no parameters takes a
        // Composer and an Int of flags. The body gets p1, p2 and changed from the enclosing call,
        // not as arguments.
        val body: @Composable () -> Unit = { content(p1, p2, changed); changed = (p3 as Number).toInt() or 1 }
        @Suppress("UNCHECKED_CAST")
        (body as (Composer, Int) -> Unit).invoke(p2 as Composer, 1)
        // The drawn UI is the effect; Unit only satisfies the Any return type.
        return Unit
    }

    /**
     * Dispatches on index. In each branch p1 is cast to the block's layout scope, p2 to the
     * Composer and p3 to the changed flags, and a wrong type throws ClassCastException. Branches
     * 5, 6 and 9 to 16 hand off to helpers that read the captures themselves; the other branches
     * read them here.
     */
    @Composable
    private fun content(p1: Any?, p2: Any?, p3: Any?): Any {
        // Every branch returns this same value, whether it drew or skipped.
        val result = Unit
        val second = secondCapture
        val first = firstCapture
        when (index) {
            0 -> {
                p1 as RowScope
                val state = p2 as Composer
                val intValue = (p3 as Number).toInt()
                // A block skips only when the flags masked with 0x11 equal 16, meaning bit 4 is
                // set and bit 0 is clear. Flags 16 can skip, 17 cannot because bit 0 forces the
                // redraw, and 0 cannot. Even then it skips only if the composer reports skipping.
                if ((intValue and 0x11) == 16) {
                    if (state.skipping) {
                        // skipToGroupEnd keeps the UI emitted on the previous pass and returns
                        // before the captures are cast.
                        state.skipToGroupEnd()
                        return result
                    }
                }

                // firstCapture may be null. Null, or any mode other than Create, falls through to
                // the Unlock label.
                val mode = first as PinScreenMode?
                val checking = second as MutableState<Boolean>

                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The spinner depends on SettingsFlags.isChecking, while the label below reads
                    // checking.value directly.
                    if (SettingsFlags.isChecking(checking)) {
                        // LocalContentColor.current gives the spinner the color of the content
                        // around it.
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            color = LocalContentColor.current,
                            strokeWidth = 2.dp
                        )
                    }
                    // A running check takes priority over the mode, so a Create screen shows
                    // Checking… while checking.value is true.
                    Text(
                        text = StringResources.localized(if (checking.value) {
                            "Checking…"
                        } else if (mode == PinScreenMode.Create) {
                            "Create PIN"
                        } else {
                            "Unlock"
                        })
                    )
                }
                return result
            }

            1 -> {
                p1 as BoxScope
                val state = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    if (state.skipping) {
                        state.skipToGroupEnd()
                        return result
                    }
                }
                // first is the icon to draw. second is a focus state, typed here as read-only
                // State so this block never writes it.
                val icon = first as ImageVector
                val focused: State<Boolean> = second as MutableState<Boolean>
                Row(
                    Modifier.fillMaxSize().padding(horizontal = 13.dp),
                    Arrangement.spacedBy(8.dp),
                    Alignment.CenterVertically
                ) {
                    // Focus overrides the theme: when focused.value is true, icon and text are
                    // both black. Otherwise SettingsFlags.dark picks the dark or light theme
                    // color.
                    val tint = if (focused.value) Color.Black
                    else if (SettingsFlags.dark) Color(4294309624L) else Color(4278913804L)
                    // With a null content description the icon is decorative, and the text beside
                    // it carries the meaning for accessibility.
                    TvIcon(icon, null, Modifier.size(19.dp), tint)
                    // maxLines 1 with Ellipsis keeps the label on one line inside the padded row.
                    TvText(
                        "Watch Live",
                        color = if (focused.value) Color.Black
                        else if (SettingsFlags.dark) Color(4294309624L) else Color(4278913804L),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
                return result
            }

            2 -> {
                p1 as BoxScope
                val state = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    if (state.skipping) {
                        state.skipToGroupEnd()
                        return result
                    }
                }
                // second holds the row's focus state and first the category whose label and icon
                // are shown.
                val category = first as TvCategory
                val focused: State<Boolean> = second as MutableState<Boolean>
                Row(
                    Modifier.padding(16.dp),
                    Arrangement.spacedBy(14.dp),
                    Alignment.CenterVertically
                ) {
                    // The icon is chosen by the category's ordinal, not its name, so reordering
                    // TvCategory's entries changes which icon each one gets. Ordinals 0, 2, 3 and
                    // anything above 7 use Home.
                    val icon = when (category.ordinal) {
                        1 -> Icons.Filled.DateRange
                        4 -> Icons.Filled.Favorite
                        5 -> Icons.Filled.History
                        6 -> Icons.Filled.Folder
                        7 -> Icons.Filled.Explore
                        else -> Icons.Filled.Home
                    }
                    // Same focus rule as the Watch Live block: black when focused, otherwise the
                    // theme color.
                    val tint = if (focused.value) Color.Black
                    else if (SettingsFlags.dark) Color(4294309624L) else Color(4278913804L)
                    TvIcon(icon, null, Modifier.size(22.dp), tint)
                    TvText(
                        StringResources.localized(category.label),
                        color = if (focused.value) Color.Black
                        else if (SettingsFlags.dark) Color(4294309624L) else Color(4278913804L),
                        fontSize = 18.sp
                    )
                }
                return result
            }

            3 -> {
                p1 as BoxScope
                val state = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    if (state.skipping) {
                        state.skipToGroupEnd()
                        return result
                    }
                }
                // Both captures are nullable, but option is force-unwrapped below, so this block
                // needs a non-null option. A null selected just means no row shows the check mark.
                val option = first as TvChoiceOption?
                val selected = second as TvChoiceOption?
                Column(Modifier.padding(16.dp), Arrangement.spacedBy(5.dp)) {
                    // The mark is appended after localization, so it is not part of the looked-up
                    // string. For example, if option equals selected, the row shows the localized
                    // label, two spaces and ✓.
                    TvText(
                        StringResources.localized(option!!.label) + (if (option == selected) "  ✓" else ""),
                        color = if (SettingsFlags.dark) Color(4294309624L) else Color(4278913804L),
                        fontSize = 18.sp,
                        fontWeight = FontWeight.Medium
                    )
                    // The description is shown as is, without StringResources.localized, in the
                    // secondary theme color.
                    TvText(
                        option.description,
                        color = if (SettingsFlags.dark) Color(4288389288L) else Color(4283783263L),
                        fontSize = 13.sp
                    )
                }
                return result
            }

            4 -> {
                p1 as ColumnScope
                val state = p2 as Composer
                val intValue = (p3 as Number).toInt()
                // The state is cast before the skip check, so a wrong capture type fails even on a
                // pass that would skip.
                val subtitleState = first as LiveSubtitleState?
                if ((intValue and 0x11) == 16) {
                    if (state.skipping) {
                        state.skipToGroupEnd()
                        return result
                    }
                }
                // isCatchingUp takes priority over status. Otherwise a null state reads as Idle,
                // Ready and Failed get their own titles, and every other status shows the
                // processing title.
                val title = if (subtitleState != null && subtitleState.isCatchingUp()) {
                    "Subtitles catching up"
                } else {
                    when (subtitleState?.status) {
                        null, LiveSubtitleStatus.Idle -> "Choose subtitles for this live channel."
                        LiveSubtitleStatus.Ready -> "Subtitles ready"
                        LiveSubtitleStatus.Failed -> "Couldn’t create subtitles"
                        else -> "Processing live subtitles…"
                    }
                }
                Text(
                    StringResources.localized(title),
                    color = if (SettingsFlags.dark) Color(4294309624L) else Color(4278913804L),
                    fontSize = 18.sp,
                    fontWeight = FontWeight.SemiBold
                )
                // At most one explanatory line appears under the title. A Failed status shows the
                // error text; otherwise the pause notice shows while isPreparing is true.
                if (subtitleState != null && subtitleState.status == LiveSubtitleStatus.Failed) {
                    Text(
                        StringResources.localizedMessage(subtitleState.errorMessage),
                        color = if (SettingsFlags.dark) Color(4288389288L) else Color(4283783263L)
                    )
                } else if (subtitleState != null && subtitleState.isPreparing()) {
                    Text(
                        StringResources.localized("Playback is paused while Ray prepares subtitles. Playback will start automatically when they are ready."),
                        color = if (SettingsFlags.dark) Color(4288389288L) else Color(4283783263L)
                    )
                }
                // The bar depends only on isPreparing, separately from the explanatory-line choice
                // above.
                if (subtitleState != null && subtitleState.isPreparing()) {
                    val progress = subtitleState.progress
                    // A null progress gives an indeterminate bar. A value gives a determinate bar,
                    // passed through the lambda form of the API.
                    if (progress == null) {
                        LinearProgressIndicator(Modifier.fillMaxWidth())
                    } else {
                        LinearProgressIndicator(progress = { progress }, modifier = Modifier.fillMaxWidth())
                    }
                }
                // The action button shows when there is no state or isActive is false.
                // secondCapture is cast to the click callback only here, so it is needed only when
                // the button is drawn.
                if (subtitleState == null || !subtitleState.isActive()) {
                    Button(
                        onClick = second as () -> Unit,
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(4279271154L),
                            contentColor = Color(4294967295L)
                        )
                    ) {
                        // The button content receives the same possibly null state.
                        LiveSubtitleButtonContent(subtitleState)
                    }
                }
                return result
            }

            // Branches 5 and 6 hand off with the same casts, and the helpers apply the skip rule
            // themselves.
            5 -> return phoneSubtitleScopeSection(p1 as RowScope, p2 as Composer, (p3 as Number).toInt())
            6 -> return phoneChoiceRows(p1 as RowScope, p2 as Composer, (p3 as Number).toInt())

            7 -> {
                p1 as BoxScope
                val state = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    if (state.skipping) {
                        state.skipToGroupEnd()
                        return result
                    }
                }
                // Focus only switches the close icon between black and white.
                val panel = first as TvPanel
                val focused: State<Boolean> = second as MutableState<Boolean>
                Box(Modifier.size(30.dp), contentAlignment = Alignment.Center) {
                    // The panel title goes into the icon's content description. For example, a
                    // panel titled Guide is described as Close Guide.
                    TvIcon(
                        Icons.Filled.Close,
                        "Close ${panel.title}",
                        Modifier.size(14.dp),
                        if (focused.value) Color.Black else Color.White
                    )
                }
                return result
            }

            8 -> {
                p1 as BoxScope
                val state = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    if (state.skipping) {
                        state.skipToGroupEnd()
                        return result
                    }
                }
                val item = first as TvMenuItem
                val focused: State<Boolean> = second as MutableState<Boolean>
                // CenterStart centers the label vertically at the start edge, inset 18 dp by its
                // own padding.
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.CenterStart) {
                    TvText(
                        StringResources.localized(item.label),
                        Modifier.padding(horizontal = 18.dp),
                        color = if (focused.value) Color.Black else Color.White,
                        fontSize = 18.sp
                    )
                }
                return result
            }

            // Indices 9 to 16 each map to one helper, each taking the scope type its block is laid
            // out in.
            9 -> return d(p1 as BoxScope, p2 as Composer, (p3 as Number).toInt())
            10 -> return e(p1 as LazyItemScope, p2 as Composer, (p3 as Number).toInt())
            11 -> return f(p1 as LazyItemScope, p2 as Composer, (p3 as Number).toInt())
            12 -> return g(p1 as BoxScope, p2 as Composer, (p3 as Number).toInt())
            13 -> return h(p1 as BoxScope, p2 as Composer, (p3 as Number).toInt())
            14 -> return i(p1 as ColumnScope, p2 as Composer, (p3 as Number).toInt())
            15 -> return j(p1 as ColumnScope, p2 as Composer, (p3 as Number).toInt())
            16 -> return k(p1 as BoxScope, p2 as Composer, (p3 as Number).toInt())

            else -> {
                // Any index not matched above, including negatives and values above 16, draws the
                // subtitle plan summary. Those indices therefore need a SubtitlePlan and a List in
                // the captures.
                p1 as BoxScope
                val state = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    if (state.skipping) {
                        state.skipToGroupEnd()
                        return result
                    }
                }
                val plan = first as SubtitlePlan
                // languages is only passed to languageDisplayName, together with the plan's target
                // language.
                val languages = second as List<*>
                Row(
                    Modifier.fillMaxSize().padding(horizontal = 16.dp),
                    Arrangement.spacedBy(14.dp),
                    Alignment.CenterVertically
                ) {
                    Icon(Icons.Filled.Subtitles, null, Modifier.size(24.dp), SettingsFlags.accentColor())
                    // Weight 1f gives the text column the width left after the icon and the Change
                    // label, so the summary ellipsizes instead of pushing Change off the row.
                    Column(Modifier.weight(1f), Arrangement.spacedBy(3.dp)) {
                        Text(
                            StringResources.localized("Subtitle plan"),
                            color = SettingsFlags.accentColor(),
                            fontSize = 15.sp,
                            fontWeight = FontWeight.Bold
                        )
                        // The summary joins tier, language set, target language name and line
                        // count with bullets. Any tier other than sunlight shows Moonlight, and
                        // any set other than extended shows Standard languages. For example, tier
                        // sunlight, set standard and 40 lines reads Sunlight • Standard languages
                        // • the language name • Subtitle lines: 40.
                        Text(
                            (if (plan.tier == "sunlight") "Sunlight" else "Moonlight") + " • " +
                                StringResources.localized(
                                    if (plan.languageSet == "extended") "Extended languages" else "Standard languages"
                                ) + " • " +
                                StringResources.localized(languageDisplayName(plan.targetLanguage, languages)) + " • " +
                                StringResources.localized("Subtitle lines") + ": " + plan.lineCount,
                            color = SettingsFlags.secondaryTextColor(),
                            fontSize = 12.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // Change is only a label; no click handler is attached within this block.
                    Text(
                        StringResources.localized("Change"),
                        color = SettingsFlags.accentColor(),
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
                return result
            }
        }
    }

    /**
     * Draws one tile per TvLanguageOption entry, each showing an Aa sample in that option's font
     * and its label. Tapping a tile passes its option to the captured callback. The skip test
     * combines both conditions in one expression but follows the same rule as content.
     */
    @Composable
    private fun phoneSubtitleScopeSection(scope: RowScope, composer: Composer, changedFlags: Int): Any {
        if ((changedFlags and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
        // A null selected leaves every tile unhighlighted. Otherwise equality picks the
        // highlighted tile.
        val selected = firstCapture as TvLanguageOption?
        val onSelect = secondCapture as (TvLanguageOption) -> Unit
        Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp)) {
            // Every entry always gets a tile, each with weight 1f of the row, so tiles narrow as
            // entries are added.
            TvLanguageOption.entries.forEach { option ->
                val active = selected == option
                Column(
                    modifier = Modifier
                        .weight(1f)
                        .height(44.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(
                            if (active) Color(if (SettingsFlags.dark) 4280624421L else 4294046453L)
                            else Color(if (SettingsFlags.dark) 4279834905L else 4294967295L)
                        )
                        .clickable { onSelect(option) },
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The sample text is the same on every tile; only fontFamily changes, so each
                    // tile previews its option's font.
                    Text(
                        text = StringResources.localized("Aa"),
                        color = if (SettingsFlags.dark) Color(4294309624L) else Color(4278913804L),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = option.fontFamily
                    )
                    // The option label is shown without localization, at 9 sp on a single line.
                    Text(
                        text = option.label,
                        color = if (SettingsFlags.dark) Color(4294309624L) else Color(4278913804L),
                        fontSize = 9.sp,
                        fontWeight = FontWeight.SemiBold,
                        maxLines = 1
                    )
                }
            }
        }
        }
        return Unit
    }

    /**
     * Draws one tile per TvSettingsChoice entry with an AA sample in that choice's color. The
     * selected tile gets a thicker border and a check badge, and taps go to the captured callback
     * with the tapped choice.
     */
    @Composable
    private fun phoneChoiceRows(scope: RowScope, composer: Composer, changedFlags: Int): Any {
        if ((changedFlags and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
        val selected = firstCapture as TvSettingsChoice?
        val onSelect = secondCapture as (TvSettingsChoice) -> Unit
        Row(Modifier.fillMaxWidth(), Arrangement.spacedBy(8.dp)) {
            TvSettingsChoice.entries.forEach { choice ->
                val active = selected == choice
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .height(44.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(Color(if (SettingsFlags.dark) 4279834905L else 4294967295L))
                        .border(
                            (if (active) 1.5 else 0.75).dp,
                            Color(if (SettingsFlags.dark) 4294309624L else 4278913804L)
                                .copy(alpha = if (active) 0.42f else 0.12f),
                            RoundedCornerShape(10.dp)
                        )
                        .clickable { onSelect(choice) },
                    contentAlignment = Alignment.Center
                ) {
                    // Custom draws its sample with a four-color linear gradient brush instead of a
                    // single text color.
                    if (choice == TvSettingsChoice.Custom) {
                        Text(
                            text = StringResources.localized("AA"),
                            style = TextStyle(
                                brush = Brush.linearGradient(
                                    listOf(
                                        Color(4294234115L),
                                        Color(4280735611L),
                                        Color(4279271154L),
                                        Color(4293999309L)
                                    )
                                ),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold
                            )
                        )
                    } else {
                        Text(
                            text = StringResources.localized("AA"),
                            style = TextStyle(
                                color = choice.textColor ?: Color(4279271154L),
                                fontSize = 16.sp,
                                fontWeight = FontWeight.SemiBold,
                                shadow = if (choice == TvSettingsChoice.White) {
                                    Shadow(color = Color.Black.copy(alpha = 0.82f), blurRadius = 3.5f)
                                } else {
                                    null
                                }
                            )
                        )
                    }
                    // The badge is aligned to the tile's top end through BoxScope.align and drawn
                    // after the text, so it sits above it.
                    if (active) {
                        Box(
                            Modifier
                                .align(Alignment.TopEnd)
                                .padding(4.dp)
                                .size(15.dp)
                                .clip(CircleShape)
                                .background(Color.White.copy(alpha = 0.92f)),
                            contentAlignment = Alignment.Center
                        ) {
                            Icon(Icons.Filled.Check, null, Modifier.size(10.dp), Color(4281151800L))
                        }
                    }
                }
            }
        }
        }
        return Unit
    }

    /**
     * Draws a compact 30 dp menu row for one TvState. A check precedes the title when the state
     * equals the selected one; otherwise a spacer of the same 10.5 dp size keeps titles lined up
     * across rows.
     */
    @Composable
    private fun d(scope: BoxScope, composer: Composer, changedFlags: Int): Any {
        if ((changedFlags and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
        val option = firstCapture as TvState
        val selected = secondCapture as TvState?
        Row(
            Modifier.fillMaxWidth().height(30.dp).padding(horizontal = 9.dp),
            Arrangement.spacedBy(4.5.dp),
            Alignment.CenterVertically
        ) {
            val isSelected = option == selected
            if (isSelected) {
                TvIcon(Icons.Filled.Check, null, Modifier.size(10.5.dp), Color.White)
            } else {
                Spacer(Modifier.size(10.5.dp))
            }
            // Selection also raises the title weight from Normal to SemiBold.
            TvText(
                option.title,
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = if (isSelected) FontWeight.SemiBold else FontWeight.Normal,
                lineHeight = 15.sp
            )
        }
        }
        return Unit
    }

    /**
     * Draws the Any row of a filter list. It counts as selected when the captured filter value is
     * null, and tapping it passes null to the callback.
     */
    @Composable
    private fun e(item: LazyItemScope, composer: Composer, changedFlags: Int): Any {
        // The callback is cast before the skip check, so a wrong capture type fails even on a pass
        // that would skip.
        val onSelect = secondCapture as (FilterValue?) -> Unit
        if ((changedFlags and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
        val isAnySelected = (firstCapture as FilterValue?) == null
        // currentComposer and 0 are passed explicitly as the trailing Composer and flags arguments
        // of ControlRenderer.option.
        ControlRenderer.option(
            "Any",
            "",
            isAnySelected,
            false,
            false,
            false,
            { onSelect(null) },
            currentComposer,
            0,
        )
        }
        return Unit
    }

    /**
     * Shows a message and a Try again button. The secondary constructor builds this block with the
     * retry key first and the message state second, the order read here.
     */
    @Composable
    private fun f(item: LazyItemScope, composer: Composer, changedFlags: Int): Any {
        if ((changedFlags and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
        // A null message shows as empty text.
        val message = (secondCapture as MutableState<String?>).value ?: ""
        TvText(
            message,
            Modifier.padding(9.dp),
            color = Color.White.copy(alpha = 0.65f),
            fontSize = 9.sp
        )
        val retryKey = firstCapture as MutableIntState
        // Each tap increments the captured MutableIntState, for example from 2 to 3, and
        // composables that read it recompose with the new value.
        ActionButton(
            text = "Try again",
            isPrimary = false,
            isCompact = false,
            onClick = { retryKey.intValue++ }
        )
        }
        return Unit
    }

    /**
     * Draws a one-line status row for a job. It shows a glyph, a status label with optional
     * detail, a seconds estimate until the result stage, and an arrow that reflects whether the
     * job's id is in the captured hidden list.
     */
    @Composable
    private fun g(scope: BoxScope, composer: Composer, changedFlags: Int): Any {
        if ((changedFlags and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
        val job = firstCapture as Step
        val hiddenJobs = secondCapture as SnapshotStateList<String>
        Row(
            Modifier.fillMaxWidth().padding(4.dp),
            Arrangement.spacedBy(4.dp),
            Alignment.CenterVertically
        ) {
            val paused = job.isPaused()
            val stage = job.stage
            val jobStatus = job.status
            // Paused takes priority over status. Otherwise the status ordinal picks the glyph,
            // with 0 and anything above 3 giving ◌.
            val glyph = if (paused) "Ⅱ" else when (jobStatus.ordinal) {
                1 -> "✓"
                2 -> "!"
                3 -> "■"
                else -> "◌"
            }
            TvText(
                glyph,
                color = if (jobStatus == CloudAuthBehaviour.Complete) Color(4287168449L)
                else Color.White.copy(alpha = 0.7f),
                fontSize = 10.sp
            )

            // In the result stage the status ordinal picks the label, and every ordinal other than
            // 1 and 2 reads Stopped. Other stages are tested in order against the lowercase stage
            // name, and the first match wins. For example, live_preparing contains prepar and
            // becomes Preparing audio before the later live test is reached. An unknown stage
            // falls through to Generating subtitles.
            val statusLabel = if (stage == "result") when (jobStatus.ordinal) {
                1 -> "Subtitles ready"
                2 -> "Couldn’t create subtitles"
                else -> "Stopped"
            } else {
                val lowerCase = stage.lowercase()
                when {
                    "authorizationrequired" in lowerCase -> "Paused"
                    lowerCase == "live_catching_up" -> "Subtitles catching up"
                    lowerCase == "live_ready" -> "Subtitles ready"
                    lowerCase == "paused" -> "Paused"
                    "reconnect" in lowerCase || "connection" in lowerCase -> "Waiting for connection"
                    lowerCase == "start" -> "Generating subtitles"
                    "prepar" in lowerCase -> "Preparing audio"
                    "check" in lowerCase -> "Preparing…"
                    "upload" in lowerCase || "sending" in lowerCase -> "Sending…"
                    "queu" in lowerCase -> "Queued"
                    "translat" in lowerCase -> "Translating"
                    "download" in lowerCase || "receiving" in lowerCase -> "Downloading"
                    "live" in lowerCase -> "Processing live subtitles…"
                    else -> "Generating subtitles"
                }
            }
            val localizedLabel = StringResources.localized(statusLabel)
            val detail = job.detail
            // Without detail the suffix stays null and orEmpty adds nothing, so the label never
            // ends in a bare separator.
            val detailSuffix = if (detail != null) " · $detail" else null
            TvText(
                localizedLabel + detailSuffix.orEmpty(),
                Modifier.weight(1f),
                color = Color.White,
                fontSize = 10.5.sp,
                fontWeight = FontWeight.Medium,
                lineHeight = 13.sp
            )

            // The estimate is dropped in the result stage. It is (estimatedEndAt − updatedAt) /
            // 1000 seconds, at least 1 and measured from updatedAt. An end 4500 ms after updatedAt
            // shows 4s, and an end before updatedAt shows 1s.
            val estimatedEnd = job.estimatedEndAt?.takeIf { stage != "result" }
            if (estimatedEnd != null) {
                TvText(
                    "${maxOf(1L, (estimatedEnd.toLong() - job.updatedAt) / 1000)}s",
                    color = Color.White.copy(alpha = 0.5f),
                    fontSize = 8.sp
                )
            }
            // The arrow points down (0°) when the job's id is in hiddenJobs and up (180°)
            // otherwise. Its description says Show or Hide to match.
            TvIcon(
                Icons.Filled.ExpandMore,
                StringResources.localized(if (hiddenJobs.contains(job.id)) "Show" else "Hide"),
                Modifier
                    .size(9.dp)
                    .graphicsLayer { rotationZ = if (hiddenJobs.contains(job.id)) 0f else 180f },
                Color.White
            )
        }
        }
        return Unit
    }

    /**
     * Draws a language row with a two-letter badge from the code, the display and native names,
     * the language sets that include it, and a Selected tag when its code matches the captured
     * one.
     */
    @Composable
    private fun h(scope: BoxScope, composer: Composer, changedFlags: Int): Any {
        if ((changedFlags and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
        val language = firstCapture as RayLanguage
        val selectedCode = secondCapture as String?
        Row(
            Modifier.fillMaxSize().padding(horizontal = 16.dp),
            Arrangement.spacedBy(16.dp),
            Alignment.CenterVertically
        ) {
            Box(
                Modifier
                    .size(38.dp)
                    .background(SettingsFlags.accentColor().copy(alpha = 0.08f), RoundedCornerShape(8.dp)),
                contentAlignment = Alignment.Center
            ) {
                // Takes the first two characters, then uppercases them. A code of pt-BR gives PT,
                // and a one-character code stays one character.
                TvText(
                    language.code().take(2).uppercase(),
                    color = SettingsFlags.accentColor().copy(alpha = 0.82f),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )
            }
            Column(Modifier.weight(1f), Arrangement.spacedBy(2.dp)) {
                TvText(
                    language.displayName(),
                    color = SettingsFlags.accentColor(),
                    fontSize = 16.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                val nativeName = language.nativeName
                // A blank native name falls back to the code.
                TvText(
                    if (nativeName.isBlank()) language.code() else nativeName,
                    color = SettingsFlags.secondaryTextColor(),
                    fontSize = 12.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
            }
            val standard = language.standard
            // Only standard is tested before the final branch, so a language in neither set still
            // reads Extended.
            val setLabel = if (standard && language.extended) "Standard · Extended" else if (standard) "Standard" else "Extended"
            TvText(
                setLabel,
                color = SettingsFlags.secondaryTextColor(),
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold
            )
            // Matching ignores case, so EN and en are equal. A null selectedCode never matches, so
            // no tag is shown.
            if (language.code().equals(selectedCode, ignoreCase = true)) {
                TvText(
                    StringResources.localized("Selected"),
                    color = SettingsFlags.accentColor(),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.SemiBold
                )
            }
        }
        }
        return Unit
    }

    /**
     * Draws the processing settings card and an availability line that depends on whether an
     * account session was captured.
     */
    @Composable
    private fun i(scope: ColumnScope, composer: Composer, changedFlags: Int): Any {
        if ((changedFlags and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
        SettingsCard(
            title = "Processing",
            value = "Ray Cloud",
            showAboutApp = true
        )
        // A null session asks the user to sign in; any session shows the available message.
        val availability = if ((firstCapture as AccountSession?) == null) {
            "Sign in to check availability"
        } else {
            secondCapture as ProductSelection
            "Cloud processing available"
        }
        TvText(
            availability,
            color = Color(if (SettingsFlags.dark) 4288389288L else 4283783263L),
            fontSize = 13.sp
        )
        }
        return Unit
    }

    /**
     * Draws the status section followed by the installation ID and account cards.
     */
    @Composable
    private fun j(scope: ColumnScope, composer: Composer, changedFlags: Int): Any {
        if ((changedFlags and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
        StatusSection(fontSize = 15.sp)

        // The installation ID may be null and is handed to SettingsCard as is.
        SettingsCard(
            title = "Installation ID",
            value = firstCapture as String?,
            showDeveloperSettings = true
        )
        // A null session, or one without an account name, shows Guest.
        val session = secondCapture as AccountSession?
        SettingsCard(
            title = "Account",
            value = session?.accountName ?: "Guest"
        )
        }
        return Unit
    }

    /**
     * Draws a saved-recording row. The file's extension picks the icon and title, and the
     * recording's interrupted flag and size make up the detail line.
     */
    @Composable
    private fun k(scope: BoxScope, composer: Composer, changedFlags: Int): Any {
        if ((changedFlags and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
        val file = firstCapture as File
        val recording = secondCapture as SavedRecording
        Row(
            Modifier.fillMaxSize().padding(horizontal = 16.dp),
            Arrangement.spacedBy(13.dp),
            Alignment.CenterVertically
        ) {
            // Only m4a counts as audio; every other extension gets the movie icon.
            val isAudio = file.extension == "m4a"
            val icon = if (isAudio) Icons.Filled.Headphones else Icons.Filled.Movie
            val color = if (SettingsFlags.dark) Color(4294309624L) else Color(4278913804L)
            Icon(icon, null, Modifier.size(25.dp), color)
            Column(Modifier.weight(1f)) {
                // m3u8 files show the recording's channel name; other files use recordingTitle.
                Text(
                    if (file.extension == "m3u8") recording.channelName else recordingTitle(file),
                    color = if (SettingsFlags.dark) Color(4294309624L) else Color(4278913804L),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                // An interrupted recording shows only that notice, without kind or size.
                val details = if (recording.interrupted) {
                    StringResources.localized("Recording interrupted")
                } else {
                    val kind = if (file.extension == "m3u8") {
                        StringResources.localized("Channel recording")
                    } else {
                        // The extension is shown in uppercase, for example MP4. A file with no
                        // extension gives an empty kind.
                        file.extension.uppercase()
                    }
                    val sizeBytes = recording.sizeBytes
                    // Size is whole kilobytes by integer division. 1,536,000 bytes shows 1500 KB,
                    // anything under 1024 bytes shows 0 KB, and a null size adds nothing.
                    val size = if (sizeBytes != null) " • ${sizeBytes.toLong() / 1024} KB" else null
                    kind + (size.orEmpty())
                }
                Text(
                    details,
                    color = Color(if (SettingsFlags.dark) 4288389288L else 4283783263L),
                    fontSize = 12.sp
                )
            }
        }
        }
        return Unit
    }

    /**
     * Builds the retry-message block at index 11, storing retryKey as firstCapture and message as
     * secondCapture, the order f reads them.
     */
    constructor(message: MutableState<String?>, retryKey: MutableIntState) : this(11, retryKey, message)
}
