package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import callbacks.ProgressCallback
import checks.Preconditions
import collections.ListUtils
import collections.ListUtils2
import graphics.ColorKt_Color
import graphics.ColorPalette
import icons.AppIcons
import images.ChannelImage
import imageviews.ChannelImageComposable
import layout.Arrangements
import layout.BoxLayout
import layout.ColumnLayout
import layout.RowLayout
import measure.ImagePlaceholders
import nodes.NodeUpdates
import runtime.Composer
import runtime.ComposerImpl
import runtime.HashUtils
import shapes.RoundedCornerShape
import text.StringUtils
import theme.FontSizes
import typography.ButtonDefaults
import ui.Alignment
import ui.ComposedModifier
import ui.Modifier
import app.ui.callbacks.ComposeNodeSetters
import widgets.IconComposables
import app.ui.shape.TextComposables
import java.util.Locale

// Card content: variant 0 stacks the logo above the texts, variant 1 lays them out in a row.
class ChannelCardContent2 : ProgressCallback {
    val variant: Int
    val channel: Channel
    val painter: ChannelImage
    val isFavorite: Boolean
    val subtitle: String?

    constructor(channel: Channel, painter: ChannelImage, isFavorite: Boolean, subtitle: String?) {
        // Stacked layout: the logo box sits above the name and subtitle column.
        variant = 0
        this.channel = channel
        this.painter = painter
        this.isFavorite = isFavorite
        this.subtitle = subtitle
    }

    /**
     * Both variants emit nested layout nodes by hand. Every startReusableNode must be matched by a
     * later end(true), and every startReplaceGroup by end(false), in reverse order of opening, or
     * the composer's group stack goes out of step.
     */
    override fun invoke(receiver: Any?, composerParam: Any?, changedParam: Any?): Any {
        when (variant) {
            0 -> {
                val composer = composerParam as Composer
                val changed = (changedParam as Number).toInt()
                // When the masked change flags equal 16 and the composer reports it may skip, the
                // whole card is skipped. Otherwise the entire node tree below is emitted again.
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val item = channel
                    val isLive = item.isLive
                    val arrangement = Arrangements.top
                    val start = Alignment.start
                    val columnPolicy = ColumnLayout.measurePolicy(arrangement, start, composer, 0)
                    val composerImpl = composer as ComposerImpl
                    val keyHash = java.lang.Long.hashCode(composerImpl.compoundKeyHash)
                    val locals = composerImpl.currentLocals()
                    val modifier = Modifier
                    val columnModifier = ComposedModifier.materialize(modifier, composer)
                    val nodeFactory = ComposeNodeSetters.nodeFactory
                    // A node is created only while the composer is inserting. On later passes the
                    // existing node is reused, and its measure policy, locals, key hash and
                    // modifier are updated in that order.
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeFactory)
                    } else {
                        composerImpl.useNode()
                    }
                    val setMeasurePolicy = ComposeNodeSetters.setMeasurePolicy
                    HashUtils.update(columnPolicy, composer, setMeasurePolicy)
                    val setLocals = ComposeNodeSetters.setLocals
                    HashUtils.update(locals, composer, setLocals)
                    val setKeyHash = ComposeNodeSetters.setKeyHash
                    // The key hash is written only when a node is first inserted or the remembered
                    // value differs from the current one. This keeps recompositions from rewriting
                    // an unchanged hash.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                        NodeUpdates.updateKeyHash(keyHash, composerImpl, keyHash, setKeyHash)
                    }
                    val setModifier = ComposeNodeSetters.setModifier
                    HashUtils.update(columnModifier, composer, setModifier)
                    val fullWidth = androidx.compose.foundation.layout.d_2.g(modifier, 1.0f)
                    val category = item.category
                    // Live channels pass a fixed 76f here. Others pass 1.7777778, which equals
                    // 16/9. Both are combined with the full-width modifier and the panel surface
                    // colour.
                    val logoModifier = androidx.compose.foundation.a_2.b(
                        fullWidth.then(
                            if (isLive) androidx.compose.foundation.layout.d_2.i(modifier, 76f)
                            else androidx.compose.foundation.layout.a_2.e(modifier, 1.7777778f)
                        ),
                        ChannelPanel.surfaceColor(),
                        ColorKt_Color.rectangleShape
                    )
                    // Logo box
                    val boxPolicy = BoxLayout.measurePolicy(Alignment.center, false)
                    val boxKeyHash = java.lang.Long.hashCode(composerImpl.compoundKeyHash)
                    val boxLocals = composerImpl.currentLocals()
                    val boxModifier = ComposedModifier.materialize(logoModifier, composer)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeFactory)
                    } else {
                        composerImpl.useNode()
                    }
                    HashUtils.update(boxPolicy, composer, setMeasurePolicy)
                    HashUtils.update(boxLocals, composer, setLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != boxKeyHash) {
                        NodeUpdates.updateKeyHash(boxKeyHash, composerImpl, boxKeyHash, setKeyHash)
                    }
                    HashUtils.update(boxModifier, composer, setModifier)
                    // Each branch opens its own replace group with a distinct key. Flipping
                    // logoUrl between null and non-null therefore swaps the whole branch's content
                    // instead of reusing the other branch's slots.
                    if (item.logoUrl != null) {
                        composerImpl.startReplaceGroup(-61493481)
                        val imageModifier = androidx.compose.foundation.layout.a_2.n(
                            34f, 18f,
                            androidx.compose.foundation.layout.d_2.e(modifier, 1.0f)
                        )
                        ChannelImageComposable.image(painter, null, imageModifier, ImagePlaceholders.crop, composer, 1573296)
                        composerImpl.end(false)
                    } else {
                        composerImpl.startReplaceGroup(-61093085)
                        // The first two characters of the name are upper-cased with Locale.ROOT,
                        // so the result does not follow the device locale's case rules. For
                        // example "news" gives "NE", "a" gives "A", and an empty name gives an
                        // empty label.
                        val initials = StringUtils.take(2, item.name).uppercase(Locale.ROOT)
                        val initialsSize = FontSizes.sp(26)
                        val initialsWeight = ButtonDefaults.bold
                        TextComposables.text(
                            initials, null, AuthFormActions.categoryColor(category), initialsSize,
                            initialsWeight, null, 0L, null, 0L, 0,
                            false, 0, 0, null, null, composer, 199680, 0, 131026
                        )
                        composerImpl.end(false)
                    }
                    // This group is opened even when isLive is false, so the slots that follow
                    // keep the same position whether or not the badge is shown.
                    composerImpl.startReplaceGroup(-279055163)
                    val boxScope = androidx.compose.foundation.layout.b_2.a
                    if (isLive) {
                        // The badge text is looked up through StringResources, so the shown label
                        // follows the active language rather than the literal "LIVE".
                        val liveLabel = StringResources.localized("LIVE", composer)
                        val liveSize = FontSizes.sp(9)
                        val liveWeight = ButtonDefaults.bold
                        val liveTextColor = ChannelPanel.onAccentColor()
                        TextComposables.text(
                            liveLabel,
                            androidx.compose.foundation.layout.a_2.n(
                                6f, 2f,
                                androidx.compose.foundation.a_2.b(
                                    androidx.compose.foundation.layout.a_2.m(boxScope.a(modifier, Alignment.topStart), 8f),
                                    ChannelPanel.accentColor(),
                                    RoundedCornerShape.create(5f)
                                )
                            ),
                            liveTextColor, liveSize, liveWeight, null, 0L, null, 0L, 0, false,
                            0, 0, null, null, composer, 199680, 0, 131024
                        )
                    }
                    composerImpl.end(false)
                    // As with the live badge, this group is always opened; only its content
                    // depends on isFavorite.
                    composerImpl.startReplaceGroup(-279036050)
                    if (isFavorite) {
                        val favoriteIcon = AppIcons.favorite()
                        val favoriteTint = ColorPalette.highlight
                        IconComposables.icon(
                            favoriteIcon, "Favorite",
                            androidx.compose.foundation.layout.d_2.q(
                                androidx.compose.foundation.layout.a_2.m(boxScope.a(modifier, Alignment.topEnd), 10f),
                                20f
                            ),
                            favoriteTint, composer, 3120
                        )
                    }
                    composerImpl.end(false)
                    // Closes the logo box. Everything after this line is a sibling inside the
                    // outer column.
                    composerImpl.end(true)
                    // Name and subtitle
                    val textModifier = androidx.compose.foundation.layout.a_2.n(12f, 10f, modifier)
                    val textPolicy = ColumnLayout.measurePolicy(Arrangements.spacedBy(4f), start, composer, 6)
                    val textKeyHash = java.lang.Long.hashCode(composerImpl.compoundKeyHash)
                    val textLocals = composerImpl.currentLocals()
                    val textColumnModifier = ComposedModifier.materialize(textModifier, composer)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeFactory)
                    } else {
                        composerImpl.useNode()
                    }
                    HashUtils.update(textPolicy, composer, setMeasurePolicy)
                    HashUtils.update(textLocals, composer, setLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != textKeyHash) {
                        NodeUpdates.updateKeyHash(textKeyHash, composerImpl, textKeyHash, setKeyHash)
                    }
                    HashUtils.update(textColumnModifier, composer, setModifier)
                    val nameLabel = item.name
                    val nameSize = FontSizes.sp(15)
                    val nameWeight = ButtonDefaults.semiBold
                    TextComposables.text(
                        nameLabel, null, ChannelPanel.textColor(), nameSize, nameWeight,
                        null, 0L, null, 0L, 2, false, 1, 0,
                        null, null, composer, 199680, 3120, 120786
                    )
                    // The fallback applies only when subtitle is null. A non-null subtitle, even
                    // an empty one, is shown exactly as given.
                    var infoText = subtitle
                    if (infoText == null) {
                        // Blank parts are dropped before joining, so no stray separators appear.
                        // For example detail "HD" with category "" gives "HD"; "HD" with "News"
                        // gives "HD • News"; two blank parts give "".
                        val parts: Iterable<*> = ListUtils.of(arrayOf(item.detail, category))
                        val nonBlank = ArrayList<Any?>()
                        for (part in parts) {
                            if (!StringUtils.isBlank(part as String)) {
                                nonBlank.add(part)
                            }
                        }
                        infoText = ListUtils2.joinToString(nonBlank, " \u2022 ", null, null, null, 62)
                    }
                    val infoSize = FontSizes.sp(12)
                    TextComposables.text(
                        infoText, null,
                        ColorKt_Color.color(if (ChannelPanel.isDark) 4288389288L else 4283783263L), infoSize,
                        null, null, 0L, null, 0L, 2, false, 1, 0,
                        null, null, composer, 3072, 3120, 120818
                    )
                    // The first end(true) closes the name/subtitle column. The second closes the
                    // outer column opened at the top of this branch.
                    composerImpl.end(true)
                    composerImpl.end(true)
                }
                return Unit
            }
            else -> {
                val composer = composerParam as Composer
                val changed = (changedParam as Number).toInt()
                // This uses the same skip check as variant 0. Skipping bypasses every node, so
                // nothing below runs on that pass.
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).isSkipping()) {
                    composer.skipToGroupEnd()
                } else {
                    val modifier = Modifier
                    val rowSize = androidx.compose.foundation.layout.d_2.i(
                        androidx.compose.foundation.layout.d_2.g(modifier, 1.0f), 68f
                    )
                    // This one value is used both for the row's padding and for the logo box's
                    // corner radius, so changing it changes both.
                    val padding = 10f
                    val rowModifier = androidx.compose.foundation.layout.a_2.m(rowSize, padding)
                    val centerVertically = Alignment.centerVertically
                    val rowPolicy = RowLayout.measurePolicy(Arrangements.spacedBy(16f), centerVertically, composer, 54)
                    val composerImpl = composer as ComposerImpl
                    val keyHash = java.lang.Long.hashCode(composerImpl.compoundKeyHash)
                    val locals = composerImpl.currentLocals()
                    val materializedRow = ComposedModifier.materialize(rowModifier, composer)
                    val nodeFactory = ComposeNodeSetters.nodeFactory
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeFactory)
                    } else {
                        composerImpl.useNode()
                    }
                    val setMeasurePolicy = ComposeNodeSetters.setMeasurePolicy
                    HashUtils.update(rowPolicy, composer, setMeasurePolicy)
                    val setLocals = ComposeNodeSetters.setLocals
                    HashUtils.update(locals, composer, setLocals)
                    val setKeyHash = ComposeNodeSetters.setKeyHash
                    if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                        NodeUpdates.updateKeyHash(keyHash, composerImpl, keyHash, setKeyHash)
                    }
                    val setModifier = ComposeNodeSetters.setModifier
                    HashUtils.update(materializedRow, composer, setModifier)
                    // Logo box
                    val logoModifier = androidx.compose.foundation.a_2.b(
                        androidx.compose.foundation.layout.d_2.i(
                            androidx.compose.foundation.layout.d_2.u(modifier, 60f), 48f
                        ),
                        ColorKt_Color.color(if (ChannelPanel.isDark) 4280098334L else 4293915382L),
                        RoundedCornerShape.create(padding)
                    )
                    val boxPolicy = BoxLayout.measurePolicy(Alignment.center, false)
                    val boxKeyHash = java.lang.Long.hashCode(composerImpl.compoundKeyHash)
                    val boxLocals = composerImpl.currentLocals()
                    val boxModifier = ComposedModifier.materialize(logoModifier, composer)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeFactory)
                    } else {
                        composerImpl.useNode()
                    }
                    HashUtils.update(boxPolicy, composer, setMeasurePolicy)
                    HashUtils.update(boxLocals, composer, setLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != boxKeyHash) {
                        NodeUpdates.updateKeyHash(boxKeyHash, composerImpl, boxKeyHash, setKeyHash)
                    }
                    HashUtils.update(boxModifier, composer, setModifier)
                    val item = channel
                    if (item.logoUrl != null) {
                        composerImpl.startReplaceGroup(678540446)
                        val imageModifier = androidx.compose.foundation.layout.a_2.m(
                            androidx.compose.foundation.layout.d_2.e(modifier, 1.0f), 8f
                        )
                        ChannelImageComposable.image(painter, null, imageModifier, ImagePlaceholders.crop, composer, 1573296)
                        composerImpl.end(false)
                    } else {
                        composerImpl.startReplaceGroup(678854817)
                        val initials = StringUtils.take(2, item.name).uppercase(Locale.ROOT)
                        TextComposables.text(
                            initials, null,
                            if (ChannelPanel.isDark) ColorKt_Color.color(4294309624L) else ColorKt_Color.color(4278913804L),
                            FontSizes.sp(20), ButtonDefaults.bold, null, 0L, null, 0L, 0,
                            false, 0, 0, null, null, composer, 199680, 0, 131026
                        )
                        composerImpl.end(false)
                    }
                    composerImpl.end(true)
                    // A weight must be greater than zero. Changing the 1.0f below to zero or a
                    // negative value would fail here, before the weight element is built.
                    if (!(1.0f > 0.0)) {
                        Preconditions.fail("invalid weight; must be greater than zero")
                    }
                    // Name and subtitle
                    val weightElement = LayoutWeightElement(true, 1.0f)
                    val textPolicy = ColumnLayout.measurePolicy(Arrangements.spacedBy(4f), Alignment.start, composer, 6)
                    val textKeyHash = java.lang.Long.hashCode(composerImpl.compoundKeyHash)
                    val textLocals = composerImpl.currentLocals()
                    // Unlike the other nodes, this column is materialized from the weight element
                    // alone, with no padding or size modifier.
                    val textColumnModifier = ComposedModifier.materialize(weightElement, composer)
                    composerImpl.startReusableNode()
                    if (composerImpl.inserting) {
                        composerImpl.createNode(nodeFactory)
                    } else {
                        composerImpl.useNode()
                    }
                    HashUtils.update(textPolicy, composer, setMeasurePolicy)
                    HashUtils.update(textLocals, composer, setLocals)
                    if (composerImpl.inserting || composerImpl.rememberedValue() != textKeyHash) {
                        NodeUpdates.updateKeyHash(textKeyHash, composerImpl, textKeyHash, setKeyHash)
                    }
                    HashUtils.update(textColumnModifier, composer, setModifier)
                    TextComposables.text(
                        item.name, null,
                        if (ChannelPanel.isDark) ColorKt_Color.color(4294309624L) else ColorKt_Color.color(4278913804L),
                        FontSizes.sp(16), ButtonDefaults.medium, null, 0L, null, 0L, 2, false, 1, 0,
                        null, null, composer, 199680, 3120, 120786
                    )
                    var infoText = subtitle
                    if (infoText == null) {
                        // The row variant also appends note to the fallback text; the stacked
                        // variant only uses detail and category. The same blank filtering and " •
                        // " separator apply.
                        val parts: Iterable<*> = ListUtils.of(arrayOf(item.detail, item.category, item.note))
                        val nonBlank = ArrayList<Any?>()
                        for (part in parts) {
                            if (!StringUtils.isBlank(part as String)) {
                                nonBlank.add(part)
                            }
                        }
                        infoText = ListUtils2.joinToString(nonBlank, " \u2022 ", null, null, null, 62)
                    }
                    TextComposables.text(
                        infoText, null,
                        ColorKt_Color.color(if (ChannelPanel.isDark) 4288389288L else 4283783263L), FontSizes.sp(13),
                        null, null, 0L, null, 0L, 2, false, 1, 0,
                        null, null, composer, 3072, 3120, 120818
                    )
                    // Closes the text column. The favourite icon and Watch label that follow are
                    // placed directly in the row.
                    composerImpl.end(true)
                    // The group is opened whether or not the channel is a favourite, so the Watch
                    // label keeps a stable slot position.
                    composerImpl.startReplaceGroup(741245809)
                    if (isFavorite) {
                        val favoriteIcon = AppIcons.favorite()
                        val favoriteTint = ColorPalette.highlight
                        IconComposables.icon(
                            favoriteIcon, "Favorite",
                            androidx.compose.foundation.layout.d_2.q(modifier, 22f),
                            favoriteTint, composer, 3504
                        )
                    }
                    composerImpl.end(false)
                    // The label is resolved through StringResources like the live badge, so the
                    // literal "Watch" is only the lookup key.
                    val watchLabel = StringResources.localized("Watch", composer)
                    val watchColor = if (ChannelPanel.isDark) ColorKt_Color.color(4294309624L) else ColorKt_Color.color(4278913804L)
                    val watchSize = FontSizes.sp(14)
                    val watchWeight = ButtonDefaults.medium
                    TextComposables.text(
                        watchLabel, androidx.compose.foundation.layout.a_2.o(12f, 0.0f, 2, modifier),
                        watchColor, watchSize, watchWeight, null, 0L,
                        null, 0L, 0, false, 0, 0, null, null, composer, 199728, 0, 131024
                    )
                    // Closes the row opened at the top of this branch.
                    composerImpl.end(true)
                }
                return Unit
            }
        }
    }

    /**
     * Parameter order alone picks the layout: this constructor (isFavorite first) always builds
     * the row variant 1, and the one with channel first always builds the stacked variant 0.
     * Swapping arguments at a call site silently switches the layout.
     */
    constructor(isFavorite: Boolean, channel: Channel, painter: ChannelImage, subtitle: String?) {
        // Row layout: the logo box, text column, optional favourite icon and Watch label sit side
        // by side.
        variant = 1
        this.isFavorite = isFavorite
        this.channel = channel
        this.painter = painter
        this.subtitle = subtitle
    }
}
