/*
 * Composable box-scope content that draws one of three TV card pieces chosen by phase. Phase 0
 * writes a season header, "Specials" for 0 and "Season N" otherwise. Phase 1 builds a 39 dp box
 * with the number arg0 centered. Every other phase builds a 30 dp high row with an image from arg0
 * and, for the "Purple" token, a text label. The first two color arg0 differently when it equals
 * the value held in the MutableState arg1, and otherwise use one of two colors picked by
 * ChannelPanel.enabled. The name constructor always yields phase 2, while the state constructor
 * uses options directly as the phase.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Updater
import androidx.compose.ui.materialize
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.height
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy

class TvCardRenderer : Function3<Any?, Any?, Any?, Any?> {
    private val phase: Int
    private val arg0: Int
    private val arg1: Any?

    constructor(name: String, accent: Int) {
        phase = 2
        arg0 = accent
        arg1 = name
    }

    /**
     * options must be 0 or 1 here. Any other value takes the badge branch, which casts arg1 to
     * String and throws on the MutableState.
     */
    constructor(accent: Int, season: MutableState<Any?>, options: Int) {
        phase = options
        arg0 = accent
        arg1 = season
    }

    override fun invoke(
        p1: Any?, p2: Any?, p3: Any?
    ): Any? {
        val baseModifier: Modifier = Modifier
        when (phase) {
            0 -> {
                val scope = p1 as BoxScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                // Skip recomposition when nothing changed
                if (changed and 0x11 == 16) {
                    // The test needs bit 0x10 set and bit 0x01 clear. A changed value of 16 gives
                    // 16 and may skip while the composer is skipping; 17 or 0 always draw.
                    val impl = composer as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // Season 0 is labeled "Specials", and any other value, negatives included, shows
                // as "Season N".
                val seasonText = if (arg0 == 0) {
                    "Specials"
                } else {
                    "Season $arg0"
                }
                val selectedState = arg1 as MutableState<Any?>
                val seasonDefaults = SeasonDefaults.items
                // A null selection or a different season gets the unselected colors, and only an
                // equal season gets white.
                val selectedSeason = selectedState.value as Int?
                val headerColor = if (selectedSeason == null || selectedSeason != arg0) {
                    if (ChannelPanel.enabled) Color(4294309624L) else Color(4278913804L)
                } else {
                    Color(4294967295L)
                }
                val fontSize = 14.sp
                val fontWeight = FontWeight.SemiBold
                // The header is padded 18 dp at each side and 12 dp above and below, and set in 14
                // sp semibold.
                app.tv.TvText.text(
                    seasonText,
                    baseModifier.padding(horizontal = 18f.dp, vertical = 12f.dp),
                    headerColor,
                    fontSize,
                    fontWeight,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    199728,
                    0,
                    131024
                )
            }

            1 -> {
                val scope = p1 as BoxScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if (changed and 0x11 == 16) {
                    val impl = composer as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                // A fixed 39 dp square with its content centered, laid out as a box node built by
                // hand below.
                val boxModifier = baseModifier.size(39f.dp)
                val contentAlignment = Alignment.Center
                val selectedState = arg1 as MutableState<Any?>
                val measurePolicy = maybeCachedBoxMeasurePolicy(contentAlignment, false)
                val impl = composer as Composer
                val keyHash = impl.compoundKeyHash.hashCode()
                val localMap = impl.currentCompositionLocalMap
                val materialized = composer.materialize(boxModifier)
                val nodeFactory = ComposeUiNode.Constructor
                // Every impl.startReusableNode() here is closed by the impl.endNode() at the end of the branch;
                // keep the two calls paired when adding content.
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(nodeFactory)
                } else {
                    impl.useNode()
                }
                // These updaters run after createNode or useNode. The key hash is written only on
                // insert or when the remembered hash differs.
                Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != keyHash) {
                    run { impl.updateRememberedValue(keyHash); impl.apply(keyHash, setKeyHash) }
                }
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                // The state's value must be a Number, or the cast throws. A match picks the
                // selected color pair, which also depends on ChannelPanel.enabled.
                app.tv.TvText.text(
                    arg0.toString(),
                    null,
                    if (arg0 == (selectedState.value as Number).toInt()) {
                        Color(if (ChannelPanel.enabled) 4279308561L else 4294375418L)
                    } else if (ChannelPanel.enabled) Color(4294309624L) else Color(4278913804L),
                    14.sp,
                    FontWeight.SemiBold,
                    null,
                    0L,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    null,
                    composer,
                    199680,
                    0,
                    131026
                )
                // Closes the box node opened above, after its text has been emitted.
                impl.endNode()
            }

            else -> {
                // arg1 must be a String here, which holds for the name constructor.
                val token = arg1 as String
                val scope = p1 as BoxScope
                val composer = p2 as Composer
                val changed = (p3 as Number).toInt()
                if (changed and 0x11 == 16) {
                    val impl = composer as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return Unit
                    }
                }
                val badgeHeight = 30f
                // "Purple" gets 9 dp of horizontal padding and takes its width from its content.
                // Any other token is a fixed 30 by 30 dp square.
                val rowModifier = baseModifier.height(badgeHeight.dp)
                    .then(
                        if (token == "Purple") {
                            baseModifier.padding(horizontal = 9f.dp, vertical = 0f.dp)
                        } else {
                            baseModifier.width(badgeHeight.dp)
                        }
                    )
                val verticalAlignment = Alignment.CenterVertically
                val startArrangement = Arrangement.Start
                // Children are spaced 5 dp apart and centered both across and down the row.
                val measurePolicy = app.tv.MaterialCalls.rowMeasurePolicy(Arrangement.spacedBy(5f.dp, Alignment.CenterHorizontally), verticalAlignment, composer, 54)
                val impl = composer as Composer
                val keyHash = impl.compoundKeyHash.hashCode()
                val localMap = impl.currentCompositionLocalMap
                val materialized = composer.materialize(rowModifier)
                val nodeFactory = ComposeUiNode.Constructor
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(nodeFactory)
                } else {
                    impl.useNode()
                }
                Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != keyHash) {
                    run { impl.updateRememberedValue(keyHash); impl.apply(keyHash, setKeyHash) }
                }
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                // The image is 18 dp for "Purple" and 13 dp otherwise, drawn from the painter
                // built from arg0.
                val badgeSize = if (token == "Purple") 18f else 13f
                app.tv.MaterialCalls.image(
                    app.tv.MaterialCalls.painterResource(arg0, composer, 0),
                    token,
                    baseModifier.size(badgeSize.dp),
                    null,
                    null,
                    0f,
                    null,
                    composer,
                    0,
                    120
                )
                // The optional label sits between impl.startReplaceGroup(204568600) and impl.endReplaceGroup(). Keep both
                // calls whichever way the token compares, so the calls stay balanced.
                impl.startReplaceGroup(204568600)
                if (token == "Purple") {
                    // Only the "Purple" badge adds a white 10 sp label, whose text comes from
                    // StringResolveKt.resolveString("Purple").
                    app.tv.TvText.text(
                        StringResolveKt.resolveString(
                            "Purple", composer
                        ),
                        null,
                        Color.White,
                        10.sp,
                        null,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        3456,
                        0,
                        131058
                    )
                }
                impl.endReplaceGroup()
                // Closes the row node after the replace group has been closed.
                impl.endNode()
            }
        }
        return Unit
    }
}
