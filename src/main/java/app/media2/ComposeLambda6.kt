/*
 * Draws one of seven Compose layouts from a single function object, choosing by the integer kind
 * and reading its inputs back out of four untyped fields. The secondary constructors fill those
 * fields for kinds 0, 2 and 5, while every other layout is built through the primary constructor.
 * All fields are fixed at construction, so showing a different layout means creating a new
 * instance. At composition, invoke casts data, action and hasContent to the types its branch
 * expects, and passes the Boolean state to that branch, where it changes sizing, selection or
 * visibility. Only the last branch reads the scope argument.
 */
package app.media2

import android.text.format.DateUtils
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Circle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ClosedCaptionDisabled
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.tv.material3.Icon as TvIcon
import androidx.tv.material3.Text as TvText

/** Composable content for cards, sheets and list items; [kind] selects which one is drawn. */
class ComposeLambda6(
    @JvmField val state: Boolean,
    @JvmField val data: Any?,
    @JvmField val action: Any?,
    @JvmField val hasContent: Any?,
    @JvmField val kind: Int,
) : @Composable (Any?) -> Unit {

    /**
     * Stores the account in data, the policy in action and the callback in hasContent, and selects
     * kind 0, the product list.
     */
    constructor(gp: AccountInfo, h8: ProcessingPolicy, state: Boolean, c: (DrawerTab) -> Unit) :
        this(state, gp, h8, c, 0)

    /**
     * Selects kind 2, with the nullable string as data and the focus requester as action. A null
     * string is stored as is, and later marks the button as selected.
     */
    constructor(s1: String?, state: Boolean, t: FocusRequester, c: (String?) -> Unit) :
        this(state, s1, t, c, 2)

    /**
     * Selects kind 5, the media row. The nullable progress and long are stored unchanged, so a
     * null reaches the row's own fallbacks: no progress fraction, no playback position and a
     * placeholder for the last-played time.
     */
    constructor(kv1: MediaItem, oy1: ProgressInfo?, l: Long?, state: Boolean) :
        this(state, kv1, oy1, l, 5)

    /**
     * Each branch casts the fields back to the types its constructor stored. A field of another
     * type throws ClassCastException at the cast, or at first use for the unchecked function and
     * MutableState casts. Any kind outside 0 to 5, negatives included, takes the dialog branch,
     * which also needs scope to be a BoxWithConstraintsScope.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    override operator fun invoke(scope: Any?) {
        when (kind) {
            0 -> {
                val account = data as AccountInfo
                val selection = action as ProcessingPolicy
                val onSelect = hasContent as (DrawerTab) -> Unit
                Column(
                    modifier = Modifier.padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    Text(
                        text = "Available Products".translate(),
                        fontSize = 24.sp,
                        fontWeight = FontWeight.SemiBold,
                    )
                    // Adds one row per entry, in experienceOrder's order. The loop variable is a
                    // fresh val on each pass, so each row's click lambda passes its own entry to
                    // onSelect rather than the last one.
                    for (p in experienceOrder) {
                        // The status text is looked up for the account and entry on every
                        // recomposition, not remembered.
                        val status: String = getUpgradeStatus(account, p)
                        ServiceStatusRow(p, status, selection, state, { onSelect(p) })
                    }
                }
            }
            1 -> {
                val content = data as @Composable ColumnScope.() -> Unit
                val title = action as String
                val onDismiss = hasContent as () -> Unit
                // When state is true the sheet takes the full available height. Otherwise it grows
                // with its content up to 720dp. navigationBarsPadding keeps its bottom clear of
                // the system navigation bar.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(if (state) Modifier.fillMaxHeight() else Modifier.heightIn(max = 720.dp))
                        .navigationBarsPadding(),
                ) {
                    // The title is centred across the whole 48dp header, and the close button is
                    // aligned to the end inside the same Box. This keeps the title centred
                    // regardless of the button's width.
                    Box(
                        modifier = Modifier.fillMaxWidth().height(48.dp),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            title.translate(),
                            color = Color(if (isDarkTheme) 0xFFF5F6F8 else 0xFF0B0B0C),
                            fontSize = 20.sp,
                            fontWeight = FontWeight.SemiBold,
                        )
                        IconButton(
                            onClick = onDismiss,
                            modifier = Modifier.align(Alignment.CenterEnd).padding(end = 12.dp),
                        ) {
                            Icon(imageVector = Icons.Filled.Close, contentDescription = title)
                        }
                    }
                    // verticalScroll comes before the paddings, so the 24dp side padding and the
                    // 8dp/34dp top and bottom padding sit inside the scrolled content and move
                    // with it. Only this area scrolls; the header stays fixed.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .verticalScroll(rememberScrollState())
                            .padding(horizontal = 24.dp)
                            .padding(top = 8.dp, bottom = 34.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // content runs in this Column's ColumnScope, so the caller's children get
                        // the 12dp spacing between them.
                        content()
                    }
                }
            }
            2 -> {
                val sourceFilter = data as String?
                val focusRequester = action as FocusRequester
                val onSelect = hasContent as (String?) -> Unit
                // The button counts as selected only while the source filter is null. Clicking it
                // reports null through onSelect. The modifier lets other code move focus to this
                // button through the requester.
                BrowseScreen.ActionButton(
                    null,
                    "All sources".translate(),
                    sourceFilter == null,
                    state,
                    Modifier.focusRequester(focusRequester),
                    { onSelect(null) },
                )
            }
            3 -> {
                val icon = data as ImageVector?
                val label = action as String
                val focused = hasContent as MutableState<Boolean>
                // With state true the row is icon-only: the label below is skipped and the
                // horizontal padding drops from 12dp to 11dp.
                Row(
                    modifier = Modifier.height(40.dp).padding(horizontal = if (state) 11.dp else 12.dp),
                    horizontalArrangement = Arrangement.spacedBy(7.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // A null icon gives a text-only row. If state is also true, the row has no
                    // children at all, only its 40dp height and padding.
                    if (icon != null) {
                        // Reading focused.value here and in the label makes both recompose when
                        // focus changes. Focused content is black; otherwise the colour follows
                        // isDarkTheme.
                        TvIcon(
                            imageVector = icon,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                            tint = if (focused.value) Color.Black
                            else if (isDarkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                        )
                    }
                    if (!state) {
                        TvText(
                            text = label.translate(),
                            color = if (focused.value) Color.Black
                            else if (isDarkTheme) Color(0xFFF5F6F8) else Color(0xFF0B0B0C),
                            fontSize = 13.sp,
                            fontWeight = FontWeight.Medium,
                            maxLines = 1,
                        )
                    }
                }
            }
            4 -> {
                val subtitleState = data as PhonePlayerTracks
                val onDismiss = action as () -> Unit
                val player = hasContent as ExoPlayer
                // Off counts as selected only when state is false and no listed subtitle is marked
                // selected. So an empty subtitle list with state false shows Off as selected.
                val isSelected: Boolean = !state && subtitleState.subtitles.none { it.selected }
                // A click rebuilds the player's current track selection parameters with the whole
                // text track type disabled, keeping its other settings. onDismiss runs only after
                // the player has the new parameters.
                PlanOption(
                    title = "Off",
                    description = "Disable subtitles",
                    selected = isSelected,
                    icon = Icons.Filled.ClosedCaptionDisabled,
                    onClick = {
                        player.trackSelectionParameters = player.trackSelectionParameters
                            .buildUpon()
                            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                            .build()
                        onDismiss()
                    },
                )
            }
            5 -> {
                val item = data as MediaItem
                val progress = action as ProgressInfo?
                val lastPlayed = hasContent as Long?
                Box(modifier = Modifier.fillMaxSize()) {
                    // Children of the full-size Box are placed by absolute offsets rather than by
                    // a Row, so each column has a fixed x position: thumbnail at 6dp, text at
                    // 87dp, date added at 360dp, last played at 563.5dp and source at 774dp. The
                    // thumbnail gets the progress fraction, or null when there is no progress.
                    MediaThumbnail(
                        item,
                        progress?.progressFraction,
                        Modifier.offset(6.dp, 6.dp).size(72.dp, 42.dp).clip(RoundedCornerShape(2.dp)),
                    )
                    // Both text lines are limited to one line and ellipsized within 250dp, so they
                    // end at 337dp (87 + 250), before the date column starts at 360dp.
                    Column(
                        modifier = Modifier.offset(87.dp, 15.5.dp).width(250.dp),
                        verticalArrangement = Arrangement.spacedBy(1.dp),
                    ) {
                        TvText(
                            item.title,
                            color = Color.White,
                            fontSize = 10.sp,
                            lineHeight = 12.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                        // Once playback has started, the position is shown in front of the subtitle.
                        val detail: String? = progress?.takeIf { it.positionMs > 0L }
                            ?.let { formatPlaybackTime(it.positionMs) + " / " + item.subtitle }
                            ?: item.subtitle.takeUnless { it.isBlank() }
                        // Blank parts are dropped before joining. For example, with positionMs 0,
                        // a blank subtitle and non-blank details, the line shows only the details
                        // with no separator. When both are blank, the text is empty.
                        TvText(
                            listOfNotNull(detail, item.details.takeUnless { it.isBlank() })
                                .joinToString("   \u00b7   "),
                            color = Color.White,
                            fontSize = 9.5.sp,
                            lineHeight = 11.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                    // dateAdded is stored in seconds.
                    val addedText = item.dateAdded.takeIf { it > 0L }
                        ?.let {
                            // A dateAdded of 0 or below gives the placeholder instead. A value of
                            // 90 becomes 90000 ms before formatting. The day minimum resolution
                            // keeps the span in days or coarser, never hours or minutes, and the
                            // abbreviated relative form is used.
                            DateUtils.getRelativeTimeSpanString(
                                it * 1000L,
                                System.currentTimeMillis(),
                                DateUtils.DAY_IN_MILLIS,
                                DateUtils.FORMAT_ABBREV_RELATIVE,
                            ).toString()
                        }
                        ?: "\u2014"
                    TvText(
                        addedText,
                        modifier = Modifier.offset(360.dp, 21.dp),
                        color = Color.White,
                        fontSize = 10.sp,
                    )
                    val lastPlayedText = lastPlayed
                        ?.let {
                            // lastPlayed is passed as epoch milliseconds without scaling, unlike
                            // dateAdded. Only null falls back to the placeholder.
                            DateUtils.getRelativeTimeSpanString(
                                it,
                                System.currentTimeMillis(),
                                DateUtils.DAY_IN_MILLIS,
                                DateUtils.FORMAT_ABBREV_RELATIVE,
                            ).toString()
                        }
                        ?: "\u2014"
                    TvText(
                        lastPlayedText,
                        modifier = Modifier.offset(563.5.dp, 21.dp),
                        color = Color.White,
                        fontSize = 10.sp,
                    )
                    // The source row is 80dp wide starting at 774dp, with the icon first and the
                    // label ellipsized to a single line.
                    Row(
                        modifier = Modifier.offset(774.dp, 17.dp).width(80.dp),
                        horizontalArrangement = Arrangement.spacedBy(4.dp, Alignment.Start),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        TvIcon(
                            imageVector = sourceBadge(item).icon,
                            contentDescription = null,
                            modifier = Modifier.size(12.dp),
                            tint = Color(0xFF55B9F3),
                        )
                        // Local items always show "Downloads" as the label, while the icon still
                        // comes from sourceBadge.
                        TvText(
                            if (item.kind == ItemOrigin.Local) "Downloads" else sourceBadge(item).label,
                            color = Color.White,
                            fontSize = 10.sp,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                        )
                    }
                    // When state is true, an 8dp dot is drawn at x 340dp, y 8dp, just left of the
                    // date-added column at 360dp.
                    if (state) {
                        TvIcon(
                            imageVector = Icons.Filled.Circle,
                            contentDescription = null,
                            modifier = Modifier.offset(340.dp, 8.dp).size(8.dp),
                            tint = Color(0xFFFF3B32),
                        )
                    }
                }
            }
            else -> {
                // Only this branch reads scope. Any other scope type fails here.
                val constraints = scope as BoxWithConstraintsScope
                val dialogModel = data as DialogModel
                val title = action as String
                val onDismiss = hasContent as () -> Unit
                // widthIn comes before fillMaxWidth, so the surface fills the width but never
                // exceeds 900dp when state is true, or 600dp otherwise. For example, with state
                // false, a 1280dp-wide box gives 600dp and a 500dp box gives 500dp. heightIn caps
                // it at the box's maximum height.
                Surface(
                    modifier = Modifier
                        .widthIn(max = if (state) 900.dp else 600.dp)
                        .fillMaxWidth()
                        .heightIn(max = constraints.maxHeight),
                    shape = RoundedCornerShape(24.dp),
                    color = Color(if (isDarkTheme) 0xFF191919 else 0xFFFFFFFF),
                ) {
                    // The same state flag that picks the width cap is passed on to DialogBody.
                    DialogBody(state, dialogModel, title, onDismiss)
                }
            }
        }
    }
}
