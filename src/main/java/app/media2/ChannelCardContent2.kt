/*
 * Renders one channel card by driving the Composer directly, emitting layout nodes and their
 * children without calling composable layout functions. The constructor used fixes the layout for
 * the life of the object, and invoke takes the composer and change flags from its second and third
 * arguments; the first is not read. Each layout node is opened with startReusableNode, configured
 * through the ComposeUiNode setters, filled with children and closed with endNode, so every start
 * must be matched in the same nesting order. Text and icon children are emitted inside
 * ComposerCalls.run blocks, and conditional children sit in replace groups with fixed keys.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import app.dispatch2.note
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import java.util.Locale
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.Alignment
import androidx.tv.material3.Text as TvText
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material3.Icon
import androidx.compose.runtime.Updater
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.materialize
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow

// Card content: variant 0 stacks the logo above the texts, variant 1 lays them out in a row.
class ChannelCardContent2 : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Fixed by the constructor: 0 for the constructor taking channel first, 1 for the one taking
     * isFavorite first. invoke treats any value other than 0 as the row layout.
     */
    val variant: Int
    val channel: Channel
    val painter: ChannelImage
    val isFavorite: Boolean
    /**
     * When non-null this text is shown as the second line exactly as given, even if blank. Only
     * null makes invoke build that line from the channel's own fields.
     */
    val subtitle: String?

    constructor(channel: Channel, painter: ChannelImage, isFavorite: Boolean, subtitle: String?) {
        variant = 0
        this.channel = channel
        this.painter = painter
        this.isFavorite = isFavorite
        this.subtitle = subtitle
    }

    /**
     * Both branches return Unit and begin with the same skip test. With changedParam 16, the mask
     * gives 16 and 0x11 = 16, so if the composer also reports skipping, the group is skipped and
     * the existing nodes stay as they are. With 17 or 0 the card is recomposed in full.
     */
    override fun invoke(receiver: Any?, composerParam: Any?, changedParam: Any?): Any {
        when (variant) {
            0 -> {
                val composer = composerParam as Composer
                val changed = (changedParam as Number).toInt()
                // skipToGroupEnd jumps over every node and group below, so none of channel,
                // painter or subtitle is read on this path.
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val item = channel
                    val isLive = item.isLive
                    val arrangement = Arrangement.Top
                    val start = Alignment.Start
                    val columnPolicy = ComposerCalls.columnMeasurePolicy(arrangement, start, composer, 0)
                    val composerImpl = composer
                    // The key hash, locals and materialized modifier are captured before
                    // startReusableNode. They are written into the node right after it is created
                    // or reused.
                    val keyHash = composerImpl.compoundKeyHash
                    val locals = composerImpl.currentCompositionLocalMap
                    val modifier = Modifier
                    val columnModifier = composer.materialize(modifier)
                    val nodeFactory = ComposeUiNode.Constructor
                    composerImpl.startReusableNode()
                    // When inserting, a fresh node is built from the factory. Otherwise the node
                    // already in the slot table is reused, and only the setters below change it.
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeFactory)
                    } else {
                        composerImpl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater<ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(composer).set(locals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // The key hash is applied only when the node is new or the remembered hash
                    // differs. This avoids a node update on recompositions where the position is
                    // unchanged.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                        composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    Updater<ComposeUiNode>(composer).set(columnModifier, setModifier)
                    // Live channels get a fixed 76dp logo strip; others keep a 16:9 box, so a card
                    // 320dp wide gets a logo area 180dp tall. The background is chained after the
                    // size, so it fills that area.
                    val fullWidth = modifier.fillMaxWidth(1.0f)
                    val category = item.category
                    val logoModifier = (fullWidth.then(
                            if (isLive) modifier.height(76f.dp)
                            else modifier.aspectRatio(1.7777778f)
                        )).background(ChannelPanel.surfaceColor(), RectangleShape)
                    // Logo box
                    val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val boxKeyHash = composerImpl.compoundKeyHash
                    val boxLocals = composerImpl.currentCompositionLocalMap
                    val boxModifier = composer.materialize(logoModifier)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeFactory)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(boxLocals, setLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != boxKeyHash) {
                        composerImpl.updateRememberedValue(boxKeyHash); composerImpl.apply(boxKeyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(boxModifier, setModifier)
                    // Image and initials sit in replace groups with distinct keys. When logoUrl
                    // flips between null and non-null, the old branch's slots are dropped rather
                    // than reused by the other child.
                    if (item.logoUrl != null) {
                        composerImpl.startReplaceGroup(-61493481)
                        // The 34dp horizontal and 18dp vertical insets keep the cropped image
                        // clear of the logo area's edges.
                        val imageModifier = modifier.fillMaxSize(1.0f).padding(horizontal = 34f.dp, vertical = 18f.dp)
                        ComposerCalls.run(composer) { Image(painter, null, imageModifier, contentScale = ContentScale.Crop) }
                        composerImpl.endReplaceGroup()
                    } else {
                        composerImpl.startReplaceGroup(-61093085)
                        // Takes at most the first two characters: "news" gives "NE", a one-letter
                        // name gives that letter, and an empty name gives an empty string.
                        // Locale.ROOT keeps the casing independent of the device language.
                        val initials = item.name.take(2).uppercase(Locale.ROOT)
                        val initialsSize = 26.sp
                        val initialsWeight = FontWeight.Bold
                        ComposerCalls.run(composer) {
                            TvText(initials, color = AuthFormActions.categoryColor(category), fontSize = initialsSize, fontWeight = initialsWeight)
                        }
                        composerImpl.endReplaceGroup()
                    }
                    // Each overlay is wrapped in a replace group even when its condition is false.
                    // The group structure therefore stays the same across recompositions, and only
                    // the contents appear or vanish.
                    composerImpl.startReplaceGroup(-279055163)
                    // BoxScopeInstance supplies align(), which pins each overlay to a corner of
                    // the enclosing logo box instead of the box's centered default.
                    val boxScope = BoxScopeInstance
                    if (isLive) {
                        var liveLabel = ""
                        // The label is fetched inside a run block with access to the composer. The
                        // var carries the result out to the text call below.
                        ComposerCalls.run(composer) { liveLabel = StringResources.localized("LIVE") }
                        val liveSize = 9.sp
                        val liveWeight = FontWeight.Bold
                        val liveTextColor = ChannelPanel.onAccentColor()
                        // Modifier order matters here. The outer 8dp padding insets the badge from
                        // the corner, the rounded background is drawn inside it, and the inner
                        // 6dp/2dp padding spaces the text from the badge edge.
                        val liveModifier = (((with(boxScope) { modifier.align(Alignment.TopStart) }).padding(8f.dp)).background(ChannelPanel.accentColor(), RoundedCornerShape(5f.dp))).padding(horizontal = 6f.dp, vertical = 2f.dp)
                        ComposerCalls.run(composer) {
                            TvText(liveLabel, liveModifier, color = liveTextColor, fontSize = liveSize, fontWeight = liveWeight)
                        }
                    }
                    composerImpl.endReplaceGroup()
                    composerImpl.startReplaceGroup(-279036050)
                    if (isFavorite) {
                        val favoriteIcon = Icons.Filled.Favorite
                        val favoriteTint = ColorPalette.highlight
                        // The heart goes at the top end with a 10dp inset and a 20dp size,
                        // opposite the LIVE badge at the top start.
                        val iconModifier = ((with(boxScope) { modifier.align(Alignment.TopEnd) }).padding(10f.dp)).size(20f.dp)
                        ComposerCalls.run(composer) { Icon(favoriteIcon, "Favorite", iconModifier, favoriteTint) }
                    }
                    composerImpl.endReplaceGroup()
                    // Closes the logo box, so the text column below becomes the outer column's
                    // second child.
                    composerImpl.endNode()
                    // Name and subtitle
                    val textModifier = modifier.padding(horizontal = 12f.dp, vertical = 10f.dp)
                    // Name and info lines are spaced 4dp apart and aligned to the start edge.
                    val textPolicy = ComposerCalls.columnMeasurePolicy(Arrangement.spacedBy(4f.dp), start, composer, 6)
                    val textKeyHash = composerImpl.compoundKeyHash
                    val textLocals = composerImpl.currentCompositionLocalMap
                    val textColumnModifier = composer.materialize(textModifier)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeFactory)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(textPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(textLocals, setLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != textKeyHash) {
                        composerImpl.updateRememberedValue(textKeyHash); composerImpl.apply(textKeyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(textColumnModifier, setModifier)
                    val nameLabel = item.name
                    val nameSize = 15.sp
                    val nameWeight = FontWeight.SemiBold
                    ComposerCalls.run(composer) {
                        TvText(nameLabel, color = ChannelPanel.textColor(), fontSize = nameSize, fontWeight = nameWeight, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    }
                    // With no subtitle, the line is built from detail and category. listOfNotNull
                    // drops nulls, the loop drops blank strings, and the rest are joined with a
                    // bullet. Detail "Sports" with category "  " gives "Sports"; with both missing
                    // the result is empty, and an empty line is still emitted.
                    var infoText = subtitle
                    if (infoText == null) {
                        val parts: Iterable<*> = listOfNotNull(*arrayOf(item.detail, category))
                        val nonBlank = ArrayList<Any?>()
                        for (part in parts) {
                            if (!(part as String).isBlank()) {
                                nonBlank.add(part)
                            }
                        }
                        infoText = nonBlank.joinToString(" \u2022 ")
                    }
                    val infoSize = 12.sp
                    val infoLine = infoText
                    ComposerCalls.run(composer) {
                        // The info color is chosen by ChannelPanel.isDark, using the same pair of
                        // values as the row layout.
                        TvText(infoLine, color = Color(if (ChannelPanel.isDark) 4288389288L else 4283783263L), fontSize = infoSize, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    }
                    // The first endNode closes the text column; the second closes the outer column
                    // opened at the top of this branch.
                    composerImpl.endNode()
                    composerImpl.endNode()
                }
                return Unit
            }
            else -> {
                val composer = composerParam as Composer
                val changed = (changedParam as Number).toInt()
                if ((changed and 0x11) == 16 && composer.skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = Modifier
                    // The row is 68dp tall with 10dp padding on every side, leaving 48dp of
                    // content height. That matches the logo box's height, so the logo fills the
                    // row vertically.
                    val rowSize = (modifier.fillMaxWidth(1.0f)).height(68f.dp)
                    val padding = 10f
                    val rowModifier = rowSize.padding(padding.dp)
                    val centerVertically = Alignment.CenterVertically
                    // Row children are centered vertically and spaced 16dp apart.
                    val rowPolicy = app.tv.MaterialCalls.rowMeasurePolicy(Arrangement.spacedBy(16f.dp), centerVertically, composer, 54)
                    val composerImpl = composer
                    val keyHash = composerImpl.compoundKeyHash
                    val locals = composerImpl.currentCompositionLocalMap
                    val materializedRow = composer.materialize(rowModifier)
                    val nodeFactory = ComposeUiNode.Constructor
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeFactory)
                    } else {
                        composerImpl.useNode()
                    }
                    val setMeasurePolicy = ComposeUiNode.SetMeasurePolicy
                    Updater<ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
                    val setLocals = ComposeUiNode.SetResolvedCompositionLocals
                    Updater<ComposeUiNode>(composer).set(locals, setLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                        composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKeyHash)
                    }
                    val setModifier = ComposeUiNode.SetModifier
                    Updater<ComposeUiNode>(composer).set(materializedRow, setModifier)
                    // Logo box
                    val logoModifier = (modifier.width(60f.dp).height(48f.dp)).background(Color(if (ChannelPanel.isDark) 4280098334L else 4293915382L), RoundedCornerShape(padding.dp))
                    val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                    val boxKeyHash = composerImpl.compoundKeyHash
                    val boxLocals = composerImpl.currentCompositionLocalMap
                    val boxModifier = composer.materialize(logoModifier)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeFactory)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(boxPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(boxLocals, setLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != boxKeyHash) {
                        composerImpl.updateRememberedValue(boxKeyHash); composerImpl.apply(boxKeyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(boxModifier, setModifier)
                    val item = channel
                    if (item.logoUrl != null) {
                        composerImpl.startReplaceGroup(678540446)
                        // An 8dp inset on every side of the 60x48dp box leaves a 44x32dp area for
                        // the cropped image.
                        val imageModifier = modifier.fillMaxSize(1.0f).padding(8f.dp)
                        ComposerCalls.run(composer) { Image(painter, null, imageModifier, contentScale = ContentScale.Crop) }
                        composerImpl.endReplaceGroup()
                    } else {
                        composerImpl.startReplaceGroup(678854817)
                        val initials = item.name.take(2).uppercase(Locale.ROOT)
                        ComposerCalls.run(composer) {
                            // Initials follow the same two-character rule as the column layout.
                            // The color is picked by ChannelPanel.isDark, the same pair used for
                            // the name.
                            TvText(initials, color = if (ChannelPanel.isDark) Color(4294309624L) else Color(4278913804L), fontSize = 20.sp, fontWeight = FontWeight.Bold)
                        }
                        composerImpl.endReplaceGroup()
                    }
                    // Closes the logo box. The weighted text column that follows is the row's
                    // second child.
                    composerImpl.endNode()
                    // With the constant weight 1 this check never throws. It keeps the same
                    // precondition a weight modifier enforces.
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // Name and subtitle
                    val weightElement = LayoutWeightElement(1.0f, true)
                    val textPolicy = ComposerCalls.columnMeasurePolicy(Arrangement.spacedBy(4f.dp), Alignment.Start, composer, 6)
                    val textKeyHash = composerImpl.compoundKeyHash
                    val textLocals = composerImpl.currentCompositionLocalMap
                    // The weight element alone is materialized as the text column's whole
                    // modifier, with no padding, unlike the column layout.
                    val textColumnModifier = composer.materialize(weightElement)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeFactory)
                    } else {
                        composerImpl.useNode()
                    }
                    Updater<ComposeUiNode>(composer).set(textPolicy, setMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(textLocals, setLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != textKeyHash) {
                        composerImpl.updateRememberedValue(textKeyHash); composerImpl.apply(textKeyHash, setKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(textColumnModifier, setModifier)
                    ComposerCalls.run(composer) {
                        TvText(item.name, color = if (ChannelPanel.isDark) Color(4294309624L) else Color(4278913804L), fontSize = 16.sp, fontWeight = FontWeight.Medium, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    }
                    var infoText = subtitle
                    if (infoText == null) {
                        // This is the same fallback as in the column layout, with note added as a
                        // third part. Detail "HD", category null and note "Free" give "HD • Free".
                        val parts: Iterable<*> = listOfNotNull(*arrayOf(item.detail, item.category, item.note))
                        val nonBlank = ArrayList<Any?>()
                        for (part in parts) {
                            if (!(part as String).isBlank()) {
                                nonBlank.add(part)
                            }
                        }
                        infoText = nonBlank.joinToString(" \u2022 ")
                    }
                    val infoLine = infoText
                    ComposerCalls.run(composer) {
                        TvText(infoLine, color = Color(if (ChannelPanel.isDark) 4288389288L else 4283783263L), fontSize = 13.sp, overflow = TextOverflow.Ellipsis, maxLines = 1)
                    }
                    // Closes the text column, so the heart and the Watch label become direct
                    // children of the row.
                    composerImpl.endNode()
                    // The replace group is entered whether or not the channel is a favorite,
                    // keeping the row's group structure stable.
                    composerImpl.startReplaceGroup(741245809)
                    if (isFavorite) {
                        val favoriteIcon = Icons.Filled.Favorite
                        val favoriteTint = ColorPalette.highlight
                        ComposerCalls.run(composer) { Icon(favoriteIcon, "Favorite", modifier.size(22f.dp), favoriteTint) }
                    }
                    composerImpl.endReplaceGroup()
                    var watchLabel = ""
                    // The localized label is fetched through the composer, like the LIVE label in
                    // the column layout.
                    ComposerCalls.run(composer) { watchLabel = StringResources.localized("Watch") }
                    val watchColor = if (ChannelPanel.isDark) Color(4294309624L) else Color(4278913804L)
                    val watchSize = 14.sp
                    val watchWeight = FontWeight.Medium
                    ComposerCalls.run(composer) {
                        // 12dp of horizontal padding gives the Watch label space on both sides
                        // within the row.
                        TvText(watchLabel, modifier.padding(horizontal = 12f.dp), color = watchColor, fontSize = watchSize, fontWeight = watchWeight)
                    }
                    // Closes the row opened at the top of this branch, balancing its
                    // startReusableNode.
                    composerImpl.endNode()
                }
                return Unit
            }
        }
    }

    /**
     * Takes the same four values as the other constructor, but with isFavorite first. That
     * argument order alone selects the row layout, variant 1.
     */
    constructor(isFavorite: Boolean, channel: Channel, painter: ChannelImage, subtitle: String?) {
        variant = 1
        this.isFavorite = isFavorite
        this.channel = channel
        this.painter = painter
        this.subtitle = subtitle
    }
}
