/*
 * Draws a home screen inside a box-with-constraints scope in layers: a featured backdrop at the
 * top end under a vertical gradient, a header row with a brand label and two icon chips, a session
 * bar, a details column for the featured item with two action buttons, and a row of up to four
 * item cards. HomeScreenContent holds every input, and its invoke builds these layers in a fixed
 * order. Each layout node is opened with startReusableNode and closed by a matching endNode. Click
 * and key callbacks are cached in composer slots inside replace groups and rebuilt only when their
 * inputs change. Positions come from fixed top paddings, and widths come from the scope's
 * maxWidth.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.runtime.Updater
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.materialize
import androidx.compose.ui.unit.sp
import androidx.compose.ui.Alignment
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

/**
 * All inputs are read-only vals fixed at construction, so showing different content needs a new
 * instance. continueWatching switches the labels, videoItem fills the backdrop and details column,
 * and recentItems feeds the card row.
 */
class HomeScreenContent(
    @JvmField val sessionState: LibrarySegment,
    @JvmField val onSessionSelected: Function1<Any?, Any?>,
    @JvmField val onSessionsChanged: FocusRequester,
    @JvmField val onModeSelected: Function0<Any?>,
    @JvmField val videoItem: MediaItem,
    @JvmField val onRecentClick: Function0<Any?>,
    @JvmField val continueWatching: Boolean,
    @JvmField val onResume: Function1<Any?, Any?>,
    @JvmField val onDetails: Function1<Any?, Any?>,
    @JvmField val recentItems: List<MediaItem>,
    @JvmField val modeLabel: Map<*, *>,
    @JvmField val modeDescription: Set<*>,
) {

    /**
     * The caller must pass a BoxWithConstraintsScope, a Composer backed by ComposerImpl and a
     * numeric changed mask. Any other argument type throws ClassCastException at the casts below,
     * before anything is emitted.
     */
    @Composable
    operator fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val scope = scopeArg as BoxWithConstraintsScope
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        // When bits 1–2 of changed are both clear, the scope's status is derived here: 4 if
        // composerImpl.changed(scope) is true, otherwise 2. Any other value of those bits is used as
        // passed.
        val dirty = if ((changed and 6) == 0) changed or (if ((composer as ComposerImpl).changed(scope)) 4 else 2) else changed
        // Nothing changed: let the composer skip this group
        if ((dirty and 0x13) == 18 && (composer as ComposerImpl).skipping) {
            (composer as ComposerImpl).skipToGroupEnd()
        } else {
            // The 48 is used as the start inset of each section and as the header row's height,
            // and it is subtracted twice from the width below.
            val padding = 48f
            // maxWidth is in dp, so a 960 dp scope gives contentWidth 960 − 2 × 48 = 864. That
            // width is used by the header, the session bar and the card row.
            val contentWidth = scope.maxWidth.value - 2 * padding
            val center = Alignment.TopEnd
            val boxScope = scope
            val modifier = Modifier
            // The backdrop box sits at the top-end corner, 115 dp down, 72% of the scope width and
            // 255 dp tall. It therefore spans 115 to 370 dp from the top, beside and behind the
            // details column that starts at 150 dp.
            val heroModifier = with(boxScope) { modifier.align(center) }.padding(top = 115f.dp).fillMaxWidth(0.72f).height(255f.dp)
            val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            val composerImpl = composer as ComposerImpl
            // Box holding the featured backdrop
            val boxKey = composerImpl.compoundKeyHash.hashCode()
            val boxLocals = composerImpl.currentCompositionLocalMap
            // materialize resolves any composed elements of the modifier against this composer
            // before the modifier is stored on the node.
            val boxModifier = composer.materialize(heroModifier)
            val constructor = ComposeUiNode.Constructor
            // Every node here follows the same order: open a reusable node, create it on first
            // insertion or reuse the existing one, then set policy, locals, key and modifier. The
            // Updater calls act on the node just opened. endNode must follow its children, or
            // later nodes attach to the wrong parent.
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor)
            } else {
                composerImpl.useNode()
            }
            val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
            Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
            val setLocals = ComposeUiNode.SetResolvedCompositionLocals
            Updater<ComposeUiNode>(composer).set(boxLocals, setLocals)
            val setCompositeKey = ComposeUiNode.SetCompositeKeyHash
            // The composite key hash is remembered in a slot and applied only on insertion or when
            // it differs, so an unchanged pass makes no write to the node.
            if (composerImpl.inserting || composerImpl.rememberedValue() != boxKey) {
                composerImpl.updateRememberedValue(boxKey); composerImpl.apply(boxKey, setCompositeKey)
            }
            val setModifier = ComposeUiNode.SetModifier
            Updater<ComposeUiNode>(composer).set(boxModifier, setModifier)
            val backdropModifier = modifier.fillMaxSize(1.0f)
            // Emitted between the box's useNode and endNode, the backdrop becomes that box's only
            // child and fills it.
            HomeSections.FeaturedBackdrop(videoItem, null, backdropModifier)
            composerImpl.endNode()
            val gradientModifier = modifier.fillMaxWidth(1.0f).height(385f.dp)
            // Both the first and second gradient stops come from the same colour value. The second
            // is the result of ....copy(alpha = 0.95f) on it, and the third is Color.Transparent.
            val darkColor = Color(4278519045L)
            val fadedColor = Color(4278519045L).copy(alpha = 0.95f)
            val transparentColor = Color.Transparent
            val gradientColors = arrayOf(darkColor, fadedColor, transparentColor)
            // This box is emitted after the backdrop box, so the enclosing box draws it over the
            // backdrop. It covers the top 385 dp across the full width, and the header and session
            // bar emitted later are drawn on top of it.
            Box(gradientModifier.background(Brush.verticalGradient(listOf(*gradientColors))))
            // Header row: brand, mode and recent-session chips
            val headerModifier = modifier.padding(start = padding.dp, top = 24f.dp).width(contentWidth.dp).height(padding.dp)
            val centerVertically = Alignment.CenterVertically
            // Children line up from the start and are centred in the 48 dp height, so the header
            // spans 24 to 72 dp from the top.
            val headerPolicy = rowMeasurePolicy(Arrangement.Start, centerVertically)
            val headerKey = composerImpl.compoundKeyHash.hashCode()
            val headerLocals = composerImpl.currentCompositionLocalMap
            val headerNodeModifier = composer.materialize(headerModifier)
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor)
            } else {
                composerImpl.useNode()
            }
            Updater<ComposeUiNode>(composer).set(headerPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(headerLocals, setLocals)
            if (composerImpl.inserting || composerImpl.rememberedValue() != headerKey) {
                composerImpl.updateRememberedValue(headerKey); composerImpl.apply(headerKey, setCompositeKey)
            }
            Updater<ComposeUiNode>(composer).set(headerNodeModifier, setModifier)
            val white = Color.White
            val brandSize = 25.sp
            val boldWeight = FontWeight.Bold
            Text("Ray", color = white, fontSize = brandSize, fontWeight = boldWeight)
            // The weight must be positive and is capped at Float.MAX_VALUE. With weight 1 and fill
            // true, the spacer takes all row width left after the brand text and chips, which
            // pushes the chips to the end.
            if (!(1.0f > 0.0)) {
                throw IllegalArgumentException("invalid weight; must be greater than zero")
            }
            Spacer(LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true))
            val modesIcon = Icons.Filled.Menu
            // The replace group gives the cached key handler its own slot range, so the handler's
            // slot position stays fixed between passes.
            composerImpl.startReplaceGroup(-448569846)
            val onModes = onModeSelected
            val modesChanged = composerImpl.changed(onModes)
            var keyHandler = composerImpl.rememberedValue()
            val empty = Composer.Empty
            // The key handler is cached in the composer slot. It is rebuilt only when
            // onModeSelected changes or the slot still holds the empty marker Composer.Empty, so other
            // passes reuse the same instance.
            if (modesChanged || keyHandler === empty) {
                keyHandler = ActionLambda(onModes, 4)
                composerImpl.updateRememberedValue(keyHandler)
            }
            val onKey = keyHandler as Function1<Any?, Any?>
            composerImpl.endReplaceGroup()
            // onKeyEvent treats the event as consumed only when the handler returns exactly true;
            // a false, null or non-Boolean result lets the event pass on.
            HomeButtons.IconChip(modesIcon, "Modes", null, modifier.onKeyEvent { onKey(it) == true }, onModes)
            // The 8 is shared by the d_2.u spacer between the two chips and the card shape from
            // RoundedCornerShape, so changing it changes both.
            val cardCorner = 8f
            Spacer(modifier.width(cardCorner.dp))
            // This chip gets no key handler, only onRecentClick.
            HomeButtons.IconChip(Icons.Filled.History, "Recent sessions", null, null, onRecentClick)
            composerImpl.endNode()
            // The session bar is 82 dp down and 40 dp tall, so it starts below the header, which
            // ends at 72 dp, and spans contentWidth.
            val sessionBarModifier = modifier.padding(start = padding.dp, top = 82f.dp).size(contentWidth.dp, 40f.dp)
            // onSessionsChanged is a FocusRequester and is passed through unchanged.
            // onModeSelected is the same callback that the Modes chip uses.
            HomeSections.SessionBar(sessionState, onSessionSelected, onSessionsChanged, onModeSelected, sessionBarModifier)
            // Featured item details
            val infoModifier = modifier.padding(start = padding.dp, top = 150f.dp).width((0.55f * contentWidth).dp)
            val spacing = 10f
            // The 10 dp spacing separates the label, title, description and button row, and the
            // same value spaces the two buttons.
            val infoPolicy = columnMeasurePolicy(Arrangement.spacedBy(spacing.dp), Alignment.Start)
            val infoKey = composerImpl.compoundKeyHash.hashCode()
            val infoLocals = composerImpl.currentCompositionLocalMap
            val infoNodeModifier = composer.materialize(infoModifier)
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor)
            } else {
                composerImpl.useNode()
            }
            Updater<ComposeUiNode>(composer).set(infoPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(infoLocals, setLocals)
            if (composerImpl.inserting || composerImpl.rememberedValue() != infoKey) {
                composerImpl.updateRememberedValue(infoKey); composerImpl.apply(infoKey, setCompositeKey)
            }
            Updater<ComposeUiNode>(composer).set(infoNodeModifier, setModifier)
            // continueWatching picks both texts: true gives CONTINUE WATCHING and Resume, and
            // false gives Your videos and Watch.
            val resumable = continueWatching
            Text(Translations.translate(if (resumable) "CONTINUE WATCHING" else "Your videos"), color = white.copy(alpha = 0.68f), fontSize = 11.sp, fontWeight = boldWeight)
            val item = videoItem
            // Long titles are cut to two lines and end with an ellipsis.
            Text(item.title, color = white, fontSize = 34.sp, fontWeight = boldWeight, lineHeight = 37.sp, overflow = TextOverflow.Ellipsis, maxLines = 2)
            val description = item.description
            // The subtitle is shown instead of the description whenever description.isBlank() is
            // true.
            Text(if (description.isBlank()) item.subtitle else description, color = white.copy(alpha = 0.68f), fontSize = 14.sp, overflow = TextOverflow.Ellipsis, maxLines = 2)
            // Watch/Resume and Details buttons
            val buttonSpacing = Arrangement.spacedBy(spacing.dp)
            val top = Alignment.Top
            val buttonPolicy = rowMeasurePolicy(buttonSpacing, top)
            val buttonKey = composerImpl.compoundKeyHash.hashCode()
            val buttonLocals = composerImpl.currentCompositionLocalMap
            // The row gets the bare Modifier, so it wraps its two buttons instead of stretching.
            val buttonNodeModifier = composer.materialize(modifier)
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor)
            } else {
                composerImpl.useNode()
            }
            Updater<ComposeUiNode>(composer).set(buttonPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(buttonLocals, setLocals)
            if (composerImpl.inserting || composerImpl.rememberedValue() != buttonKey) {
                composerImpl.updateRememberedValue(buttonKey); composerImpl.apply(buttonKey, setCompositeKey)
            }
            Updater<ComposeUiNode>(composer).set(buttonNodeModifier, setModifier)
            val watchLabel = if (resumable) "Resume" else "Watch"
            val watchIcon = Icons.Filled.PlayArrow
            composerImpl.startReplaceGroup(1593957248)
            val resume = onResume
            // Each composer changed call reads and updates its own slot. The non-short-circuit or
            // makes both calls run on every pass. With ||, a true first result would skip the
            // second slot and shift every later slot read.
            val resumeChanged = composerImpl.changed(resume) or composerImpl.changedInstance(item)
            var resumeAction = composerImpl.rememberedValue()
            if (resumeChanged || resumeAction === empty) {
                // The action captures onResume together with the current item, so a new item
                // instance rebuilds it and a click uses the item now shown.
                resumeAction = ItemActionLambda(resume, item, 2)
                composerImpl.updateRememberedValue(resumeAction)
            }
            val onWatch = resumeAction as Function0<Any?>
            composerImpl.endReplaceGroup()
            HomeButtons.ActionButton(null, watchLabel, watchIcon, onWatch)
            val detailsIcon = Icons.Filled.Info
            composerImpl.startReplaceGroup(1593960509)
            val details = onDetails
            // This follows the same pattern as the resume action, keyed on onDetails and the item.
            val detailsChanged = composerImpl.changed(details) or composerImpl.changedInstance(item)
            var detailsAction = composerImpl.rememberedValue()
            if (detailsChanged || detailsAction === empty) {
                detailsAction = ItemActionLambda(details, item, 3)
                composerImpl.updateRememberedValue(detailsAction)
            }
            val onShowDetails = detailsAction as Function0<Any?>
            composerImpl.endReplaceGroup()
            HomeButtons.ActionButton(null, "Details", detailsIcon, onShowDetails)
            // The first endNode closes the button row and the second closes the details column.
            // Dropping or reordering either would put the title and card row under the wrong
            // parent.
            composerImpl.endNode()
            composerImpl.endNode()
            // First four library items
            val videosTitle = Translations.translate("Your videos")
            val titleSize = 19.sp
            // The section title sits at 340 dp, inside the backdrop's span that ends at 370 dp,
            // and the card row starts 35 dp lower at 375 dp.
            Text(videosTitle, modifier.padding(start = padding.dp, top = 340f.dp), color = white, fontSize = titleSize, fontWeight = boldWeight)
            val gridModifier = modifier.padding(start = padding.dp, top = 375f.dp).width(contentWidth.dp)
            // Cards are spaced 12 dp apart and share the width by weight. With 864 dp and four
            // items, each card is (864 − 3 × 12) / 4 = 207 dp; with two items, each is (864 − 12)
            // / 2 = 426 dp.
            val gridPolicy = rowMeasurePolicy(Arrangement.spacedBy(12f.dp), top)
            val gridKey = composerImpl.compoundKeyHash.hashCode()
            val gridLocals = composerImpl.currentCompositionLocalMap
            val gridNodeModifier = composer.materialize(gridModifier)
            composerImpl.startReusableNode()
            if (composerImpl.inserting) {
                composerImpl.createNode(constructor)
            } else {
                composerImpl.useNode()
            }
            Updater<ComposeUiNode>(composer).set(gridPolicy, setMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(gridLocals, setLocals)
            if (composerImpl.inserting || composerImpl.rememberedValue() != gridKey) {
                composerImpl.updateRememberedValue(gridKey); composerImpl.apply(gridKey, setCompositeKey)
            }
            Updater<ComposeUiNode>(composer).set(gridNodeModifier, setModifier)
            // The loop has its own replace group, so a change in the number of cards stays inside
            // this group.
            composerImpl.startReplaceGroup(-448506295)
            @Suppress("UNCHECKED_CAST")
            for (entry in recentItems.take(4)) {
                if (!(1.0f > 0.0)) {
                    throw IllegalArgumentException("invalid weight; must be greater than zero")
                }
                val cardModifier = HomeButtons.focusBorder(
                    LayoutWeightElement(if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f, true).height(143f.dp)
                )
                val cardShape = RoundedCornerShape(cardCorner)
                val cardColor = Color(4279242769L)
                val cardContentColor = Color.Transparent
                // Each iteration opens a group with the same key, so cached actions are matched by
                // position. changedInstance(entry) rebuilds the action when a different item moves
                // into that position.
                composerImpl.startReplaceGroup(1593975930)
                // Cards reuse onDetails, so clicking a card opens details for that card's entry
                // rather than starting playback.
                val cardChanged = composerImpl.changed(details) or composerImpl.changedInstance(entry)
                var cardAction = composerImpl.rememberedValue()
                if (cardChanged || cardAction === empty) {
                    cardAction = ItemActionLambda(details, entry, 4)
                    composerImpl.updateRememberedValue(cardAction)
                }
                val onCardClick = cardAction as Function0<Any?>
                composerImpl.endReplaceGroup()
                HomeButtons.CardButton(
                    onCardClick, null, cardModifier, false, cardShape, cardColor, 0L, 1.06f, cardContentColor, null, null,
                    ItemContentLambda(4, entry, modeLabel, modeDescription)
                )
            }
            composerImpl.endReplaceGroup()
            composerImpl.endNode()
        }
        // Unit is returned on both the skipped and the drawn path.
        return Unit
    }
}
