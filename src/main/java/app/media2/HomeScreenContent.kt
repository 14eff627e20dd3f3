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
import androidx.compose.ui.materializeModifier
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
) : Function3<Any?, Any?, Any?, Any?> {

    override fun invoke(scopeArg: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val scope = scopeArg as o1.v_2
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
            val padding = 48f
            // The 48 of padding is taken off each side. For example, 960 from c() gives a
            // contentWidth of 864, and every row below is sized from that.
            val contentWidth = (scope as androidx.compose.foundation.layout.c_2).c() - 2 * padding
            val center = Alignment.TopEnd
            val boxScope = androidx.compose.foundation.layout.b_2.a
            val modifier = Modifier
            val heroModifier = androidx.compose.foundation.layout.a_2.k(0.0f, 115f, 1, boxScope.a(modifier, center)).fillMaxWidth(0.72f).height(255f.dp)
            val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
            val composerImpl = composer as ComposerImpl
            // Box holding the featured backdrop
            val boxKey = composerImpl.compoundKeyHash.hashCode()
            val boxLocals = composerImpl.currentCompositionLocalMap
            val boxModifier = composer.materializeModifier(heroModifier)
            val constructor = ComposeUiNode.Constructor
            // Each container opens a node with f0() and must close it with p(true) in reverse
            // nesting order. The order is box, header, info column with its nested button row,
            // then grid. Adding or removing a container means moving its matching p(true) as well.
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
            // The composite key is written only on the S path or when the stored value differs
            // from boxKey. Otherwise the slot is left alone.
            if (composerImpl.inserting || composerImpl.rememberedValue() != boxKey) {
                composerImpl.updateRememberedValue(boxKey); composerImpl.apply(boxKey, setCompositeKey)
            }
            val setModifier = ComposeUiNode.SetModifier
            Updater<ComposeUiNode>(composer).set(boxModifier, setModifier)
            val backdropModifier = modifier.fillMaxSize(1.0f)
            HomeSections.FeaturedBackdrop(videoItem, null, backdropModifier, composer, 384, 2)
            composerImpl.endNode()
            val gradientModifier = modifier.fillMaxWidth(1.0f).height(385f.dp)
            // Both the first and second gradient stops come from the same colour value. The second
            // is the result of ....copy(alpha = 0.95f) on it, and the third is Color.Transparent.
            val darkColor = Color(4278519045L)
            val fadedColor = Color(4278519045L).copy(alpha = 0.95f)
            val transparentColor = Color.Transparent
            val gradientColors = arrayOf(k3.r_2(darkColor), k3.r_2(fadedColor), k3.r_2(transparentColor))
            o1.r_2.a(
                androidx.compose.foundation.a_2.a(gradientModifier, jd.u_2.r(ii.n_2.h(gradientColors)), null, 6),
                composer,
                6
            )
            // Header row: brand, mode and recent-session chips
            val headerModifier = androidx.compose.foundation.layout.a_2.j(padding, 24f, modifier).width(contentWidth.dp).height(padding.dp)
            val centerVertically = Alignment.CenterVertically
            val headerPolicy = rowMeasurePolicy(o1.m_2.a, centerVertically, composer, 48)
            val headerKey = composerImpl.compoundKeyHash.hashCode()
            val headerLocals = composerImpl.currentCompositionLocalMap
            val headerNodeModifier = composer.materializeModifier(headerModifier)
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
            val boldWeight = r4.s_2.c0
            ea.j0_2.a("Ray", null, white, brandSize, boldWeight, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 200070, 0, 131026)
            // The weight is 1.0, which passes the greater-than-zero check and is below
            // Float.MAX_VALUE. The element gets weight 1.0 with fill set, so it takes the room the
            // brand text and chips leave.
            if (!(1.0f > 0.0)) {
                throw IllegalArgumentException("invalid weight; must be greater than zero")
            }
            Spacer(LayoutWeightElement(true, if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f), composer)
            val modesIcon = ld.d7_2.a()
            // b0(-448569846) opens a group that p(false) closes after the cached value is read.
            // Every b0 below is paired the same way and must stay paired.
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
            HomeButtons.IconChip(modesIcon, "Modes", null, androidx.compose.ui.input.key.a_2.b(modifier, onKey), onModes, composer, 48, 12)
            // The 8 is shared by the d_2.u spacer between the two chips and the card shape from
            // RoundedCornerShape, so changing it changes both.
            val cardCorner = 8f
            Spacer(modifier.width(cardCorner.dp), composer)
            HomeButtons.IconChip(ld.x6_2.a(), "Recent sessions", null, null, onRecentClick, composer, 48, 28)
            composerImpl.endNode()
            val sessionBarModifier = androidx.compose.foundation.layout.d_2.r(
                contentWidth,
                40f,
                androidx.compose.foundation.layout.a_2.j(padding, 82f, modifier)
            )
            HomeSections.SessionBar(sessionState, onSessionSelected, onSessionsChanged, onModeSelected, sessionBarModifier, composer, 0)
            // Featured item details
            val infoModifier = androidx.compose.foundation.layout.a_2.j(padding, 150f, modifier).width((0.55f * contentWidth).dp)
            val spacing = 10f
            // infoModifier is 0.55 of contentWidth. For example, 864 gives 475.2.
            val infoPolicy = columnMeasurePolicy(Arrangement.spacedBy(spacing.dp), Alignment.Start, composer, 6)
            val infoKey = composerImpl.compoundKeyHash.hashCode()
            val infoLocals = composerImpl.currentCompositionLocalMap
            val infoNodeModifier = composer.materializeModifier(infoModifier)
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
            // One flag drives both the caption above the title and the first button's label. True
            // gives "CONTINUE WATCHING" and "Resume"; false gives "Your videos" and "Watch".
            val resumable = continueWatching
            ea.j0_2.a(
                Translations.translate(if (resumable) "CONTINUE WATCHING" else "Your videos", composer), null,
                white.copy(alpha = 0.68f), 11.sp, boldWeight, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                composer, 200064, 0, 131026
            )
            val item = videoItem
            ea.j0_2.a(
                item.title, null, white, 34.sp, boldWeight, null, 0L, null, 37.sp, 2, false, 2, 0,
                null, null, composer, 200064, 3126, 119762
            )
            val description = item.description
            // The subtitle is shown instead of the description whenever description.isBlank() is
            // true.
            ea.j0_2.a(
                if (description.isBlank()) item.subtitle else description, null, white.copy(alpha = 0.68f),
                14.sp, null, null, 0L, null, 0L, 2, false, 2, 0, null, null, composer, 3456, 3120, 120818
            )
            // Watch/Resume and Details buttons
            val buttonSpacing = Arrangement.spacedBy(spacing.dp)
            val top = Alignment.Top
            val buttonPolicy = rowMeasurePolicy(buttonSpacing, top, composer, 6)
            val buttonKey = composerImpl.compoundKeyHash.hashCode()
            val buttonLocals = composerImpl.currentCompositionLocalMap
            val buttonNodeModifier = composer.materializeModifier(modifier)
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
            val watchIcon = ld.f8_2.a()
            composerImpl.startReplaceGroup(1593957248)
            val resume = onResume
            // The non-short-circuit `or` runs both f(resume) and h(item) on every pass. The cached
            // action is rebuilt if either the callback or the item changes.
            val resumeChanged = composerImpl.changed(resume) or composerImpl.changedInstance(item)
            var resumeAction = composerImpl.rememberedValue()
            if (resumeChanged || resumeAction === empty) {
                resumeAction = ItemActionLambda(resume, item, 2)
                composerImpl.updateRememberedValue(resumeAction)
            }
            val onWatch = resumeAction as Function0<Any?>
            composerImpl.endReplaceGroup()
            HomeButtons.ActionButton(0, null, watchLabel, watchIcon, composer, onWatch)
            val detailsIcon = ld.x7_2.a()
            composerImpl.startReplaceGroup(1593960509)
            val details = onDetails
            val detailsChanged = composerImpl.changed(details) or composerImpl.changedInstance(item)
            var detailsAction = composerImpl.rememberedValue()
            if (detailsChanged || detailsAction === empty) {
                detailsAction = ItemActionLambda(details, item, 3)
                composerImpl.updateRememberedValue(detailsAction)
            }
            val onShowDetails = detailsAction as Function0<Any?>
            composerImpl.endReplaceGroup()
            HomeButtons.ActionButton(6, null, "Details", detailsIcon, composer, onShowDetails)
            // The first p(true) closes the button row and the second closes the info column.
            composerImpl.endNode()
            composerImpl.endNode()
            // First four library items
            val videosTitle = Translations.translate("Your videos", composer)
            val titleSize = 19.sp
            ea.j0_2.a(
                videosTitle, androidx.compose.foundation.layout.a_2.j(padding, 340f, modifier), white, titleSize,
                boldWeight, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 200112, 0, 131024
            )
            val gridModifier = androidx.compose.foundation.layout.a_2.j(padding, 375f, modifier).width(contentWidth.dp)
            val gridPolicy = rowMeasurePolicy(Arrangement.spacedBy(12f.dp), top, composer, 6)
            val gridKey = composerImpl.compoundKeyHash.hashCode()
            val gridLocals = composerImpl.currentCompositionLocalMap
            val gridNodeModifier = composer.materializeModifier(gridModifier)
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
            composerImpl.startReplaceGroup(-448506295)
            // When recentItems is empty, the grid row is still emitted but holds no cards.
            @Suppress("UNCHECKED_CAST")
            for (entry in ii.m_2.Z(recentItems, 4) as List<MediaItem>) {
                if (!(1.0f > 0.0)) {
                    throw IllegalArgumentException("invalid weight; must be greater than zero")
                }
                // Every card has the same weight of 1.0, so the cards split the row evenly. Fewer
                // entries make each card wider.
                val cardModifier = HomeButtons.focusBorder(
                    LayoutWeightElement(true, if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f).height(143f.dp),
                    composer
                )
                val cardShape = RoundedCornerShape(cardCorner)
                val cardColor = Color(4279242769L)
                val cardContentColor = Color.Transparent
                // This group sits inside the loop, so each entry gets its own cached click action
                // keyed on onDetails and that entry.
                composerImpl.startReplaceGroup(1593975930)
                val cardChanged = composerImpl.changed(details) or composerImpl.changedInstance(entry)
                var cardAction = composerImpl.rememberedValue()
                if (cardChanged || cardAction === empty) {
                    // Card clicks pass the loop's entry to onDetails, not the featured videoItem.
                    cardAction = ItemActionLambda(details, entry, 4)
                    composerImpl.updateRememberedValue(cardAction)
                }
                val onCardClick = cardAction as Function0<Any?>
                composerImpl.endReplaceGroup()
                HomeButtons.CardButton(
                    onCardClick, null, cardModifier, false, cardShape, cardColor, 0L, 1.06f, cardContentColor, null, null,
                    rememberComposableLambda(-118493196, true, ItemContentLambda(4, entry, modeLabel, modeDescription), composer, 54),
                    composer, 113442816, 48, 1610
                )
            }
            composerImpl.endReplaceGroup()
            composerImpl.endNode()
        }
        return Unit
    }
}
