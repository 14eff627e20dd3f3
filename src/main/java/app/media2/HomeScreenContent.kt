package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color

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
        // composerImpl.f(scope) is true, otherwise 2. Any other value of those bits is used as
        // passed.
        val dirty = if ((changed and 6) == 0) changed or (if ((composer as ComposerImpl).f(scope)) 4 else 2) else changed
        // Nothing changed: let the composer skip this group
        if ((dirty and 0x13) == 18 && (composer as ComposerImpl).E()) {
            (composer as ComposerImpl).V()
        } else {
            val padding = 48f
            // The 48 of padding is taken off each side. For example, 960 from c() gives a
            // contentWidth of 864, and every row below is sized from that.
            val contentWidth = (scope as androidx.compose.foundation.layout.c_2).c() - 2 * padding
            val center = d3.c_2.W
            val boxScope = androidx.compose.foundation.layout.b_2.a
            val modifier = Modifier
            val heroModifier = androidx.compose.foundation.layout.d_2.i(
                androidx.compose.foundation.layout.d_2.g(
                    androidx.compose.foundation.layout.a_2.k(0.0f, 115f, 1, boxScope.a(modifier, center)),
                    0.72f
                ),
                255f
            )
            val boxPolicy = o1.r_2.d(d3.c_2.U, false)
            val composerImpl = composer as ComposerImpl
            // Box holding the featured backdrop
            val boxKey = composerImpl.T.hashCode()
            val boxLocals = composerImpl.l()
            val boxModifier = d3.a_2.c(heroModifier, composer)
            val constructor = c4.k_2.b
            // Each container opens a node with f0() and must close it with p(true) in reverse
            // nesting order. The order is box, header, info column with its nested button row,
            // then grid. Adding or removing a container means moving its matching p(true) as well.
            composerImpl.f0()
            if (composerImpl.S) {
                composerImpl.k(constructor)
            } else {
                composerImpl.p0()
            }
            val setMeasurePolicy = c4.k_2.f
            r2.b_2.F(boxPolicy, composer, setMeasurePolicy)
            val setLocals = c4.k_2.e
            r2.b_2.F(boxLocals, composer, setLocals)
            val setCompositeKey = c4.k_2.g
            // The composite key is written only on the S path or when the stored value differs
            // from boxKey. Otherwise the slot is left alone.
            if (composerImpl.S || composerImpl.P() != boxKey) {
                f.e_2.q(boxKey, composerImpl, boxKey, setCompositeKey)
            }
            val setModifier = c4.k_2.d
            r2.b_2.F(boxModifier, composer, setModifier)
            val backdropModifier = androidx.compose.foundation.layout.d_2.e(modifier, 1.0f)
            HomeSections.FeaturedBackdrop(videoItem, null, backdropModifier, composer, 384, 2)
            composerImpl.p(true)
            val gradientModifier = androidx.compose.foundation.layout.d_2.i(
                androidx.compose.foundation.layout.d_2.g(modifier, 1.0f),
                385f
            )
            // Both the first and second gradient stops come from the same colour value. The second
            // is the result of k3.r_2.c(0.95f, ...) on it, and the third is k3.r_2.l.
            val darkColor = Color(4278519045L)
            val fadedColor = k3.r_2.c(0.95f, Color(4278519045L))
            val transparentColor = k3.r_2.l
            val gradientColors = arrayOf(k3.r_2(darkColor), k3.r_2(fadedColor), k3.r_2(transparentColor))
            o1.r_2.a(
                androidx.compose.foundation.a_2.a(gradientModifier, jd.u_2.r(ii.n_2.h(gradientColors)), null, 6),
                composer,
                6
            )
            // Header row: brand, mode and recent-session chips
            val headerModifier = androidx.compose.foundation.layout.d_2.i(
                androidx.compose.foundation.layout.d_2.u(
                    androidx.compose.foundation.layout.a_2.j(padding, 24f, modifier),
                    contentWidth
                ),
                padding
            )
            val centerVertically = d3.c_2.e0
            val headerPolicy = o1.o1_2.a(o1.m_2.a, centerVertically, composer, 48)
            val headerKey = composerImpl.T.hashCode()
            val headerLocals = composerImpl.l()
            val headerNodeModifier = d3.a_2.c(headerModifier, composer)
            composerImpl.f0()
            if (composerImpl.S) {
                composerImpl.k(constructor)
            } else {
                composerImpl.p0()
            }
            r2.b_2.F(headerPolicy, composer, setMeasurePolicy)
            r2.b_2.F(headerLocals, composer, setLocals)
            if (composerImpl.S || composerImpl.P() != headerKey) {
                f.e_2.q(headerKey, composerImpl, headerKey, setCompositeKey)
            }
            r2.b_2.F(headerNodeModifier, composer, setModifier)
            val white = k3.r_2.e
            val brandSize = kd.wd_2.b(25)
            val boldWeight = r4.s_2.c0
            ea.j0_2.a("Ray", null, white, brandSize, boldWeight, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 200070, 0, 131026)
            // The weight is 1.0, which passes the greater-than-zero check and is below
            // Float.MAX_VALUE. The element gets weight 1.0 with fill set, so it takes the room the
            // brand text and chips leave.
            if (!(1.0f > 0.0)) {
                p1.a_2.a("invalid weight; must be greater than zero")
            }
            o1.g_2.d(LayoutWeightElement(true, if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f), composer)
            val modesIcon = ld.d7_2.a()
            // b0(-448569846) opens a group that p(false) closes after the cached value is read.
            // Every b0 below is paired the same way and must stay paired.
            composerImpl.b0(-448569846)
            val onModes = onModeSelected
            val modesChanged = composerImpl.f(onModes)
            var keyHandler = composerImpl.P()
            val empty = Composer.Empty
            // The key handler is cached in the composer slot. It is rebuilt only when
            // onModeSelected changes or the slot still holds the empty marker Composer.Empty, so other
            // passes reuse the same instance.
            if (modesChanged || keyHandler === empty) {
                keyHandler = ActionLambda(onModes, 4)
                composerImpl.m0(keyHandler)
            }
            val onKey = keyHandler as Function1<Any?, Any?>
            composerImpl.p(false)
            HomeButtons.IconChip(modesIcon, "Modes", null, androidx.compose.ui.input.key.a_2.b(modifier, onKey), onModes, composer, 48, 12)
            // The 8 is shared by the d_2.u spacer between the two chips and the card shape from
            // RoundedCornerShape, so changing it changes both.
            val cardCorner = 8f
            o1.g_2.d(androidx.compose.foundation.layout.d_2.u(modifier, cardCorner), composer)
            HomeButtons.IconChip(ld.x6_2.a(), "Recent sessions", null, null, onRecentClick, composer, 48, 28)
            composerImpl.p(true)
            val sessionBarModifier = androidx.compose.foundation.layout.d_2.r(
                contentWidth,
                40f,
                androidx.compose.foundation.layout.a_2.j(padding, 82f, modifier)
            )
            HomeSections.SessionBar(sessionState, onSessionSelected, onSessionsChanged, onModeSelected, sessionBarModifier, composer, 0)
            // Featured item details
            val infoModifier = androidx.compose.foundation.layout.d_2.u(
                androidx.compose.foundation.layout.a_2.j(padding, 150f, modifier),
                0.55f * contentWidth
            )
            val spacing = 10f
            // infoModifier is 0.55 of contentWidth. For example, 864 gives 475.2.
            val infoPolicy = o1.w.a(o1.m_2.g(spacing), d3.c_2.g0, composer, 6)
            val infoKey = composerImpl.T.hashCode()
            val infoLocals = composerImpl.l()
            val infoNodeModifier = d3.a_2.c(infoModifier, composer)
            composerImpl.f0()
            if (composerImpl.S) {
                composerImpl.k(constructor)
            } else {
                composerImpl.p0()
            }
            r2.b_2.F(infoPolicy, composer, setMeasurePolicy)
            r2.b_2.F(infoLocals, composer, setLocals)
            if (composerImpl.S || composerImpl.P() != infoKey) {
                f.e_2.q(infoKey, composerImpl, infoKey, setCompositeKey)
            }
            r2.b_2.F(infoNodeModifier, composer, setModifier)
            // One flag drives both the caption above the title and the first button's label. True
            // gives "CONTINUE WATCHING" and "Resume"; false gives "Your videos" and "Watch".
            val resumable = continueWatching
            ea.j0_2.a(
                Translations.translate(if (resumable) "CONTINUE WATCHING" else "Your videos", composer), null,
                k3.r_2.c(0.68f, white), kd.wd_2.b(11), boldWeight, null, 0L, null, 0L, 0, false, 0, 0, null, null,
                composer, 200064, 0, 131026
            )
            val item = videoItem
            ea.j0_2.a(
                item.title, null, white, kd.wd_2.b(34), boldWeight, null, 0L, null, kd.wd_2.b(37), 2, false, 2, 0,
                null, null, composer, 200064, 3126, 119762
            )
            val description = item.description
            // The subtitle is shown instead of the description whenever dj.p_2.I(description) is
            // true.
            ea.j0_2.a(
                if (dj.p_2.I(description)) item.subtitle else description, null, k3.r_2.c(0.68f, white),
                kd.wd_2.b(14), null, null, 0L, null, 0L, 2, false, 2, 0, null, null, composer, 3456, 3120, 120818
            )
            // Watch/Resume and Details buttons
            val buttonSpacing = o1.m_2.g(spacing)
            val top = d3.c_2.d0
            val buttonPolicy = o1.o1_2.a(buttonSpacing, top, composer, 6)
            val buttonKey = composerImpl.T.hashCode()
            val buttonLocals = composerImpl.l()
            val buttonNodeModifier = d3.a_2.c(modifier, composer)
            composerImpl.f0()
            if (composerImpl.S) {
                composerImpl.k(constructor)
            } else {
                composerImpl.p0()
            }
            r2.b_2.F(buttonPolicy, composer, setMeasurePolicy)
            r2.b_2.F(buttonLocals, composer, setLocals)
            if (composerImpl.S || composerImpl.P() != buttonKey) {
                f.e_2.q(buttonKey, composerImpl, buttonKey, setCompositeKey)
            }
            r2.b_2.F(buttonNodeModifier, composer, setModifier)
            val watchLabel = if (resumable) "Resume" else "Watch"
            val watchIcon = ld.f8_2.a()
            composerImpl.b0(1593957248)
            val resume = onResume
            // The non-short-circuit `or` runs both f(resume) and h(item) on every pass. The cached
            // action is rebuilt if either the callback or the item changes.
            val resumeChanged = composerImpl.f(resume) or composerImpl.h(item)
            var resumeAction = composerImpl.P()
            if (resumeChanged || resumeAction === empty) {
                resumeAction = ItemActionLambda(resume, item, 2)
                composerImpl.m0(resumeAction)
            }
            val onWatch = resumeAction as Function0<Any?>
            composerImpl.p(false)
            HomeButtons.ActionButton(0, null, watchLabel, watchIcon, composer, onWatch)
            val detailsIcon = ld.x7_2.a()
            composerImpl.b0(1593960509)
            val details = onDetails
            val detailsChanged = composerImpl.f(details) or composerImpl.h(item)
            var detailsAction = composerImpl.P()
            if (detailsChanged || detailsAction === empty) {
                detailsAction = ItemActionLambda(details, item, 3)
                composerImpl.m0(detailsAction)
            }
            val onShowDetails = detailsAction as Function0<Any?>
            composerImpl.p(false)
            HomeButtons.ActionButton(6, null, "Details", detailsIcon, composer, onShowDetails)
            // The first p(true) closes the button row and the second closes the info column.
            composerImpl.p(true)
            composerImpl.p(true)
            // First four library items
            val videosTitle = Translations.translate("Your videos", composer)
            val titleSize = kd.wd_2.b(19)
            ea.j0_2.a(
                videosTitle, androidx.compose.foundation.layout.a_2.j(padding, 340f, modifier), white, titleSize,
                boldWeight, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 200112, 0, 131024
            )
            val gridModifier = androidx.compose.foundation.layout.d_2.u(
                androidx.compose.foundation.layout.a_2.j(padding, 375f, modifier),
                contentWidth
            )
            val gridPolicy = o1.o1_2.a(o1.m_2.g(12f), top, composer, 6)
            val gridKey = composerImpl.T.hashCode()
            val gridLocals = composerImpl.l()
            val gridNodeModifier = d3.a_2.c(gridModifier, composer)
            composerImpl.f0()
            if (composerImpl.S) {
                composerImpl.k(constructor)
            } else {
                composerImpl.p0()
            }
            r2.b_2.F(gridPolicy, composer, setMeasurePolicy)
            r2.b_2.F(gridLocals, composer, setLocals)
            if (composerImpl.S || composerImpl.P() != gridKey) {
                f.e_2.q(gridKey, composerImpl, gridKey, setCompositeKey)
            }
            r2.b_2.F(gridNodeModifier, composer, setModifier)
            composerImpl.b0(-448506295)
            // When recentItems is empty, the grid row is still emitted but holds no cards.
            @Suppress("UNCHECKED_CAST")
            for (entry in ii.m_2.Z(recentItems, 4) as List<MediaItem>) {
                if (!(1.0f > 0.0)) {
                    p1.a_2.a("invalid weight; must be greater than zero")
                }
                // Every card has the same weight of 1.0, so the cards split the row evenly. Fewer
                // entries make each card wider.
                val cardModifier = HomeButtons.focusBorder(
                    androidx.compose.foundation.layout.d_2.i(
                        LayoutWeightElement(true, if (1.0f > Float.MAX_VALUE) Float.MAX_VALUE else 1.0f),
                        143f
                    ),
                    composer
                )
                val cardShape = RoundedCornerShape(cardCorner)
                val cardColor = Color(4279242769L)
                val cardContentColor = k3.r_2.l
                // This group sits inside the loop, so each entry gets its own cached click action
                // keyed on onDetails and that entry.
                composerImpl.b0(1593975930)
                val cardChanged = composerImpl.f(details) or composerImpl.h(entry)
                var cardAction = composerImpl.P()
                if (cardChanged || cardAction === empty) {
                    // Card clicks pass the loop's entry to onDetails, not the featured videoItem.
                    cardAction = ItemActionLambda(details, entry, 4)
                    composerImpl.m0(cardAction)
                }
                val onCardClick = cardAction as Function0<Any?>
                composerImpl.p(false)
                HomeButtons.CardButton(
                    onCardClick, null, cardModifier, false, cardShape, cardColor, 0L, 1.06f, cardContentColor, null, null,
                    z2.d_2.e(-118493196, ItemContentLambda(4, entry, modeLabel, modeDescription), composer),
                    composer, 113442816, 48, 1610
                )
            }
            composerImpl.p(false)
            composerImpl.p(true)
        }
        return Unit
    }
}
