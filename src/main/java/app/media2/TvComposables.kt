/*
 * Draws one of 22 small pieces of TV screen content, such as cards, button labels, chips and
 * settings rows, chosen by the kind fixed at construction. Each piece takes its data from the
 * shared valueState. invoke receives a receiver, a Composer and an Int of changed flags. It casts
 * the last two, skips the whole body when the flags and the composer allow it, and otherwise
 * draws. Many branches emit a layout node by hand through the Composer in a strict order: start a
 * reusable node, create or reuse it, write its measure policy, composition locals, key hash and
 * modifier, emit its children, then end the node. The file-level opt-ins and suppressions give
 * access to the internal Compose APIs this needs, such as materialize, Updater and ComposeUiNode.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import app.tv.TvIcon
import app.tv.TvText
import androidx.compose.foundation.Image
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.material3.Icon
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.foundation.layout.defaultMinSize
import io.garronor.ray.R
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.background
import androidx.compose.runtime.Updater
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.materialize
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import app.tv.MaterialCalls
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.Alignment
import androidx.compose.runtime.MutableState
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Email
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.graphicsLayer

/**
 * TV card and button content lambdas, selected by [kind].
 */
class TvComposables(
    @JvmField val valueState: MutableState<Any?>,
    @JvmField val kind: Int,
) : Function3<Any?, Any?, Any?, Any?> {

    /**
     * Kind 15. Draws a single-line row, 52dp high with 16dp side padding, that shows the email
     * held in valueState, or a muted placeholder when that text is blank.
     */
    private fun emailCard(receiver: Any?, composerArg: Any?, changedArg: Any?): Any {
        val composer = composerArg as Composer
        val changedFlags = (changedArg as Number).toInt()
        // The body is skipped only when the flags masked with 0x11 equal 16 and the composer
        // reports skipping. skipToGroupEnd then keeps what was drawn before. For example,
        // changedFlags 16 masks to 16 and can skip, while 17 masks to 17 and 0 masks to 0, so both
        // of those draw.
        if ((changedFlags and 0x11) == 16 && (composer as Composer).skipping) {
            composer.skipToGroupEnd()
        } else {
            // Vertical padding is zero, so the whole 52dp goes to the row's content. The text is
            // centred inside that height by the CenterVertically alignment passed to the row
            // policy.
            val modifier = Modifier.fillMaxWidth(1.0f).height(52f.dp).padding(horizontal = 16f.dp, vertical = 0.0f.dp)
            val rowPolicy = MaterialCalls.rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, composer, 48)
            val impl = composer as Composer
            // compoundKeyHash identifies this position in the composition. It is compared with the
            // remembered value further down, so the node's key hash is written only on first
            // insertion or when it differs.
            val hashCode = impl.compoundKeyHash.hashCode()
            val localMap = impl.currentCompositionLocalMap
            // materialize runs before startReusableNode, while the composer is still outside the
            // node. Its result is only written to the node after the measure policy, locals and
            // key hash.
            val materialized = composer.materialize(modifier)
            val factory = ComposeUiNode.Constructor
            // Every startReusableNode here is matched by one endNode before returning. In between,
            // createNode runs when this spot is being inserted for the first time, and useNode
            // picks up the existing node on later passes. Children must be emitted after the
            // Updater writes and before endNode.
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(factory)
            } else {
                impl.useNode()
            }
            // Updater.set writes the measure policy to the node only when the node is new or the
            // value differs from the one set last time, so unchanged recompositions do no node
            // work.
            Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            // This spells out the same test Updater.set performs, for the key hash. On insertion,
            // or when the stored hash no longer matches, the new hash is remembered and applied;
            // otherwise nothing is written.
            if (impl.inserting || impl.rememberedValue() != hashCode) {
                run { impl.updateRememberedValue(hashCode); impl.apply(hashCode, setKeyHash) }
            }
            Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
            // valueState must hold a non-null String for kind 15. Null or any other type makes
            // this cast throw.
            val value = valueState.value as String
            // isBlank treats whitespace-only text as blank. So "   " shows the "Email address"
            // placeholder rather than three spaces.
            val text = if (value.isBlank()) "Email address" else value
            val fontSize = 15.sp
            // The colour repeats the blankness test. The placeholder gets a muted colour that
            // depends on ThemeState.darkMode, and real content is white in both themes.
            TvText.text(
                text, null,
                if ((valueState.value as String).isBlank()) Color(if (ThemeState.darkMode) 4286283913L else 4287270550L) else Color.White,
                fontSize, null, null, 0L, null, 0L, 2, false, 1, 0, null, null, composer, 3072, 3120, 120818
            )
            // Closes the row opened above; the text is its only child.
            impl.endNode()
        }
        return Unit
    }

    /**
     * Kind 16. Draws a 50dp row with a leading Email icon, the current address taking the
     * remaining width, and a trailing Edit icon labelled "Change email".
     */
    private fun emailChangeCard(receiver: Any?, composerArg: Any?, changedArg: Any?): Any {
        val composer = composerArg as Composer
        val changedFlags = (changedArg as Number).toInt()
        if ((changedFlags and 0x11) == 16 && (composer as Composer).skipping) {
            composer.skipToGroupEnd()
        } else {
            val modifierCompanion = Modifier
            val sized = modifierCompanion.fillMaxWidth(1.0f).height(50f.dp)
            // The value 16 serves as the side padding and as the size of both icons. Changing it
            // moves the padding and resizes both icons together.
            val horizontalPadding = 16f
            val modifier = sized.padding(horizontal = horizontalPadding.dp, vertical = 0.0f.dp)
            // spacedBy(10dp) puts 10dp between each pair of the three children, so there are two
            // gaps.
            val rowPolicy = MaterialCalls.rowMeasurePolicy(Arrangement.spacedBy(10f.dp), Alignment.CenterVertically, composer, 54)
            val impl = composer as Composer
            val hashCode = impl.compoundKeyHash.hashCode()
            val localMap = impl.currentCompositionLocalMap
            val materialized = composer.materialize(modifier)
            val factory = ComposeUiNode.Constructor
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(factory)
            } else {
                impl.useNode()
            }
            Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            if (impl.inserting || impl.rememberedValue() != hashCode) {
                run { impl.updateRememberedValue(hashCode); impl.apply(hashCode, setKeyHash) }
            }
            Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
            val leadingIcon = Icons.Filled.Email
            // The leading tint is a fixed colour that does not follow ThemeState.darkMode, unlike
            // the Edit icon's tint further down.
            val leadingTint = Color(4282030591L)
            TvIcon.icon(leadingIcon, null, modifierCompanion.size(horizontalPadding.dp), leadingTint, composer, 432)
            // Shown as is, with no placeholder. A blank address here gives an empty-looking middle
            // slot, unlike kinds 15 and 17.
            val value = valueState.value as String
            val fontSize = 15.sp
            val weight = FontWeight.SemiBold
            val textColor = Color.White
            if (!(1.0f > 0.0)) {
                throw IllegalArgumentException("invalid weight; must be greater than zero")
            }
            // LayoutWeightElement(1.0f, true) gives the text every width left after the icons and
            // gaps, which pushes the Edit icon to the end. For example, a 400dp row minus 32dp of
            // padding leaves 368dp; minus 32dp of icons and 20dp of gaps leaves 316dp for the
            // text.
            TvText.text(
                value, LayoutWeightElement(1.0f, true), textColor, fontSize, weight, null, 0L, null, 0L, 2, false, 1, 0,
                null, null, composer, 200064, 3120, 120784
            )
            // Only this icon gets a content description. The leading Email icon passes null.
            val changeIcon = Icons.Filled.Edit
            val changeTint = Color(if (ThemeState.darkMode) 4288389288L else 4283783263L)
            TvIcon.icon(changeIcon, "Change email", modifierCompanion.size(horizontalPadding.dp), changeTint, composer, 432)
            impl.endNode()
        }
        return Unit
    }

    /**
     * Kind 17. Has the same row shape as kind 15, but is 50dp high, uses a placeholder asking for
     * the code, and passes different integer arguments to TvText.text.
     */
    private fun codeEntryCard(receiver: Any?, composerArg: Any?, changedArg: Any?): Any {
        val composer = composerArg as Composer
        val changedFlags = (changedArg as Number).toInt()
        if ((changedFlags and 0x11) == 16 && (composer as Composer).skipping) {
            composer.skipToGroupEnd()
        } else {
            val modifier = Modifier.fillMaxWidth(1.0f).height(50f.dp).padding(horizontal = 16f.dp, vertical = 0.0f.dp)
            val rowPolicy = MaterialCalls.rowMeasurePolicy(Arrangement.Start, Alignment.CenterVertically, composer, 48)
            val impl = composer as Composer
            val hashCode = impl.compoundKeyHash.hashCode()
            val localMap = impl.currentCompositionLocalMap
            val materialized = composer.materialize(modifier)
            val factory = ComposeUiNode.Constructor
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(factory)
            } else {
                impl.useNode()
            }
            Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            if (impl.inserting || impl.rememberedValue() != hashCode) {
                run { impl.updateRememberedValue(hashCode); impl.apply(hashCode, setKeyHash) }
            }
            Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
            val value = valueState.value as String
            // A blank value, whitespace included, shows the placeholder. Any other text, of any
            // length, is shown unchanged.
            val text = if (value.isBlank()) "Enter your 6 digit code" else value
            val fontSize = 15.sp
            TvText.text(
                text, null,
                if ((valueState.value as String).isBlank()) Color(if (ThemeState.darkMode) 4286283913L else 4287270550L) else Color.White,
                fontSize, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058
            )
            // Ends the row started above, after its single text child.
            impl.endNode()
        }
        return Unit
    }

    /**
     * Kind 18. Fills the available space with a box that centres a translated "Browse" label.
     * valueState must hold a Boolean.
     */
    private fun browseCard(receiver: Any?, composerArg: Any?, changedArg: Any?): Any {
        val composer = composerArg as Composer
        val changedFlags = (changedArg as Number).toInt()
        if ((changedFlags and 0x11) == 16 && (composer as Composer).skipping) {
            composer.skipToGroupEnd()
        } else {
            val modifier = Modifier.fillMaxSize(1.0f)
            // A box policy that aligns children to the centre and passes false for propagating
            // minimum constraints to them.
            val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
            val impl = composer as Composer
            val hashCode = impl.compoundKeyHash.hashCode()
            val localMap = impl.currentCompositionLocalMap
            val materialized = composer.materialize(modifier)
            val factory = ComposeUiNode.Constructor
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(factory)
            } else {
                impl.useNode()
            }
            Updater<ComposeUiNode>(composer).set(boxPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            if (impl.inserting || impl.rememberedValue() != hashCode) {
                run { impl.updateRememberedValue(hashCode); impl.apply(hashCode, setKeyHash) }
            }
            Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
            // When valueState is true the label is black in both themes. Otherwise its colour
            // depends on ThemeState.darkMode.
            MaterialCalls.text(
                LanguageSettings.translate("Browse", composer), null,
                if (valueState.value as Boolean) Color.Black else Color(if (ThemeState.darkMode) 4294309624L else 4278913804L),
                15.sp, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 24576, 0, 262122
            )
            impl.endNode()
        }
        return Unit
    }

    /**
     * Kind 19. Draws a row holding a check mark or an empty circle, followed by the revocation
     * warning sentence, 12dp apart.
     */
    private fun revokeCard(receiver: Any?, composerArg: Any?, changedArg: Any?): Any {
        val composer = composerArg as Composer
        val changedFlags = (changedArg as Number).toInt()
        if ((changedFlags and 0x11) == 16 && (composer as Composer).skipping) {
            composer.skipToGroupEnd()
        } else {
            val modifier = Modifier.fillMaxSize(1.0f).padding(horizontal = 16f.dp, vertical = 0.0f.dp)
            val rowPolicy = MaterialCalls.rowMeasurePolicy(Arrangement.spacedBy(12f.dp), Alignment.CenterVertically, composer, 54)
            val impl = composer as Composer
            val hashCode = impl.compoundKeyHash.hashCode()
            val localMap = impl.currentCompositionLocalMap
            val materialized = composer.materialize(modifier)
            val factory = ComposeUiNode.Constructor
            impl.startReusableNode()
            if (impl.inserting) {
                impl.createNode(factory)
            } else {
                impl.useNode()
            }
            Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
            Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            val setKeyHash = ComposeUiNode.SetCompositeKeyHash
            if (impl.inserting || impl.rememberedValue() != hashCode) {
                run { impl.updateRememberedValue(hashCode); impl.apply(hashCode, setKeyHash) }
            }
            Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
            // The Boolean in valueState picks both the mark and its colour. When true, a fixed
            // colour is used regardless of theme. The 22sp size makes the mark larger than the
            // 15sp sentence beside it.
            TvText.text(
                LanguageSettings.translate(if (valueState.value as Boolean) "✓" else "○", composer), null,
                if (valueState.value as Boolean) Color(4294916914L) else if (ThemeState.darkMode) Color(4294309624L) else Color(4278913804L),
                22.sp, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058
            )
            // The sentence colour depends only on the theme, not on valueState, and its weight is
            // Medium.
            TvText.text(
                LanguageSettings.translate(
                    "I understand that account access will be revoked across devices and this action cannot be undone.",
                    composer
                ), null,
                if (ThemeState.darkMode) Color(4294309624L) else Color(4278913804L),
                15.sp, FontWeight.Medium, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer,
                199680, 0, 131026
            )
            impl.endNode()
        }
        return Unit
    }

    /**
     * Dispatches on kind, fixed at construction. valueState.value is cast to a different type per
     * branch, so it must hold what that branch expects or the cast throws ClassCastException.
     * Boolean: 0, 1, 4, 6, 8, 9, 10, 11, 13, 18, 19. String?: 2. LabelHolder: 3. HandoffPayload?:
     * 5. Filter: 7. MenuSection: 12. Non-null String: 15, 16, 17. RayPlaybackPreferenceState: 20.
     * Set: every other kind, negatives included. Every path returns Unit.
     */
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any {
        // The bare Modifier companion is the starting point for every modifier chain below. Kind 0
        // passes it unchanged as the row's own modifier.
        val modifierCompanion = Modifier
        val result = Unit
        // kind is fixed at construction, so each call to this object runs the same branch.
        // valueState supplies the data that varies between calls.
        when (kind) {
            // Kind 0. Draws a content-sized row with a copy icon and a "Copy" or "Copied" label.
            0 -> {
                val composer = composerArg as Composer
                val changedFlags = (changedArg as Number).toInt()
                // Same skip test as in the card methods: masked flags of 16 plus a skipping
                // composer return at once with the earlier output kept.
                if ((changedFlags and 0x11) == 16) {
                    val impl = composer as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return result
                    }
                }
                // spacedBy(6dp) separates the copy icon from its label.
                val rowPolicy = MaterialCalls.rowMeasurePolicy(Arrangement.spacedBy(6f.dp), Alignment.CenterVertically, composer, 54)
                val impl = composer as Composer
                val hashCode = impl.compoundKeyHash.hashCode()
                val localMap = impl.currentCompositionLocalMap
                // Because the modifier is bare, the row carries no size of its own and measures to
                // its two children.
                val materialized = composer.materialize(modifierCompanion)
                val factory = ComposeUiNode.Constructor
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != hashCode) {
                    run { impl.updateRememberedValue(hashCode); impl.apply(hashCode, setKeyHash) }
                }
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                val copyIcon = Icons.Filled.ContentCopy
                // The icon tint and the label colour use the same theme test, so the icon and the
                // label always match.
                val tint = if (ThemeState.darkMode) Color(4294309624L) else Color(4278913804L)
                MaterialCalls.icon(copyIcon, "Copy installation ID", modifierCompanion.size(16f.dp), tint, composer, 432, 0)
                // valueState must be a Boolean here. true switches the label to "Copied".
                MaterialCalls.text(
                    LanguageSettings.translate(if (valueState.value as Boolean) "Copied" else "Copy", composer), null,
                    if (ThemeState.darkMode) Color(4294309624L) else Color(4278913804L), 0L, null,
                    null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 262138
                )
                impl.endNode()
                return result
            }
            // Kind 1. Emits one text with no surrounding node; the Boolean chooses between "Stop
            // for now" and "Cancel".
            1 -> {
                val composer = composerArg as Composer
                val changedFlags = (changedArg as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val impl = composer as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return result
                    }
                }
                MaterialCalls.text(
                    LanguageSettings.translate(if (valueState.value as Boolean) "Stop for now" else "Cancel", composer), null,
                    if (ThemeState.darkMode) Color(4288389288L) else Color(4283783263L), 0L,
                    FontWeight.Medium, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262074
                )
                return result
            }
            // Kind 2. Shows the chosen playlist name, or a translated prompt when none is set.
            2 -> {
                val composer = composerArg as Composer
                val changedFlags = (changedArg as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val impl = composer as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return result
                    }
                }
                // A nullable cast: null is allowed and selects the prompt, but a non-String value
                // throws.
                val value = valueState.value as String?
                val impl = composer as Composer
                // translate is called only when value is null. Wrapping it in a replace group
                // keeps the slots of the text that follows in the same place whether or not
                // translate ran.
                impl.startReplaceGroup(1096838280)
                val label = value ?: LanguageSettings.translate("Choose M3U Playlist", impl)
                impl.endReplaceGroup()
                // The label is drawn at Medium weight with the positional arguments that follow.
                MaterialCalls.text(
                    label, null, 0L, 0L, FontWeight.Medium, null, 0L, null, 0L, 2, false, 1, 0, null, null, impl,
                    1572864, 24960, 241598
                )
                return result
            }
            // Kind 3. Draws a sort icon beside a label that comes from the LabelHolder in
            // valueState.
            3 -> {
                val composer = composerArg as Composer
                val changedFlags = (changedArg as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val impl = composer as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return result
                    }
                }
                // The sort icon is built once and cached on first use.
                var icon = SortByAlphaIcon.cached
                if (icon == null) {
                    // The viewport is 24 by 24 units with a 24dp default size, and all path
                    // coordinates below are in those units. The icon is drawn at 18dp through the
                    // size modifier at the call.
                    val builder = ImageVector.Builder("Filled.SortByAlpha", 24.0f.dp, 24.0f.dp, 24.0f, 24.0f, autoMirror = false)
                    val fill = SolidColor(Color.Black)
                    val path = PathBuilder()
                    // The path has five subpaths, each begun with moveTo and ended with close.
                    // Relative commands offset from the current point. For example, after
                    // moveTo(14.94, 4.66), horizontalLineToRelative(-4.72) ends at x 10.22.
                    path.moveTo(14.94f, 4.66f)
                    path.horizontalLineToRelative(-4.72f)
                    path.lineToRelative(2.36f, -2.36f)
                    path.close()
                    path.moveTo(10.25f, 19.37f)
                    path.horizontalLineToRelative(4.66f)
                    path.lineToRelative(-2.33f, 2.33f)
                    path.close()
                    path.moveTo(6.1f, 6.27f)
                    path.lineTo(1.6f, 17.73f)
                    path.horizontalLineToRelative(1.84f)
                    path.lineToRelative(0.92f, -2.45f)
                    path.horizontalLineToRelative(5.11f)
                    path.lineToRelative(0.92f, 2.45f)
                    path.horizontalLineToRelative(1.84f)
                    path.lineTo(7.74f, 6.27f)
                    path.lineTo(6.1f, 6.27f)
                    path.close()
                    path.moveTo(4.97f, 13.64f)
                    path.lineToRelative(1.94f, -5.18f)
                    path.lineToRelative(1.94f, 5.18f)
                    path.lineTo(4.97f, 13.64f)
                    path.close()
                    path.moveTo(15.73f, 16.14f)
                    path.horizontalLineToRelative(6.12f)
                    path.verticalLineToRelative(1.59f)
                    path.horizontalLineToRelative(-8.53f)
                    path.verticalLineToRelative(-1.29f)
                    path.lineToRelative(5.92f, -8.56f)
                    path.horizontalLineToRelative(-5.88f)
                    path.verticalLineToRelative(-1.6f)
                    path.horizontalLineToRelative(8.3f)
                    path.verticalLineToRelative(1.26f)
                    path.lineToRelative(-5.93f, 8.6f)
                    path.close()
                    // All five subpaths go into one path with one solid black fill and the
                    // builder's default fill type.
                    builder.addPath(path.nodes, fill = fill)
                    icon = builder.build()
                    // Stored only after build succeeds, so later calls reuse this exact
                    // ImageVector instance.
                    SortByAlphaIcon.cached = icon
                }
                // The icon is 18dp and has no content description.
                MaterialCalls.icon(icon, null, modifierCompanion.size(18f.dp), 0L, composer, 432, 8)
                // valueState must be a non-null LabelHolder; its label is passed through translate
                // before it is drawn.
                MaterialCalls.text(
                    LanguageSettings.translate((valueState.value as LabelHolder).label, composer), null, 0L, 0L,
                    FontWeight.Medium, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0, 262078
                )
                return result
            }
            4 -> {
                // Kinds 4 and 5 must be invoked with a BoxScope receiver, because the text is
                // aligned through it. Any other receiver fails this cast.
                val scope = receiver as BoxScope
                val composer = composerArg as Composer
                val changedFlags = (changedArg as Number).toInt()
                // Kinds 4 and 5 also take a BoxScope receiver. When bits 1 and 2 of
                // changedFlags are both clear, nothing has been said about the scope yet, so the
                // composer is asked: 4 is or-ed in if the scope changed, 2 if it did not. Any
                // value already in those bits is kept as passed.
                val dirty = if ((changedFlags and 6) == 0) {
                    changedFlags or (if ((composer as Composer).changed(scope)) 4 else 2)
                } else {
                    changedFlags
                }
                // Mask 0x13 looks at bits 0, 1 and 4. Skipping needs exactly 18: bits 4 and 1 set,
                // bit 0 clear. For example, changedFlags 16 with an unchanged scope gives dirty 18
                // and may skip. With a changed scope dirty is 20, and 20 masked with 19 gives 16,
                // so the text is redrawn.
                if ((dirty and 0x13) == 18) {
                    val impl = composer as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return result
                    }
                }
                // The Boolean in valueState swaps the label to "Starting…" while true.
                val label = LanguageSettings.translate(
                    if (valueState.value as Boolean) "Starting…" else "Add with phone",
                    composer
                )
                val color = if (ThemeState.darkMode) Color(4294309624L) else Color(4278913804L)
                val fontSize = 15.sp
                val weight = FontWeight.Medium
                // The modifier chain centres the text in the box through the scope and adds 18dp
                // on each side. TextAlign.Center also centres each line when the label wraps.
                MaterialCalls.text(
                    label,
                    with(scope) { modifierCompanion.align(Alignment.Center) }.padding(horizontal = 18f.dp, vertical = 0.0f.dp),
                    color, fontSize, weight, null, 0L, TextAlign.Center, 0L, 0, false, 0, 0, null, null, composer,
                    1597440, 0, 261032
                )
                return result
            }
            // Kind 5. Has the same centred box text as kind 4, but the label depends on a nullable
            // HandoffPayload.
            5 -> {
                val scope = receiver as BoxScope
                val composer = composerArg as Composer
                val changedFlags = (changedArg as Number).toInt()
                // Computed exactly as in kind 4, so a change of BoxScope still forces a redraw
                // even when the caller's flags said nothing about it.
                val dirty = if ((changedFlags and 6) == 0) {
                    changedFlags or (if ((composer as Composer).changed(scope)) 4 else 2)
                } else {
                    changedFlags
                }
                if ((dirty and 0x13) == 18) {
                    val impl = composer as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return result
                    }
                }
                // Only the payload's nullness is used. Any non-null payload shows "Cancel
                // handoff", whatever it contains.
                val label = LanguageSettings.translate(
                    if ((valueState.value as HandoffPayload?) == null) "Cancel" else "Cancel handoff",
                    composer
                )
                val color = if (ThemeState.darkMode) Color(4294309624L) else Color(4278913804L)
                val fontSize = 15.sp
                val weight = FontWeight.Medium
                MaterialCalls.text(
                    label,
                    with(scope) { modifierCompanion.align(Alignment.Center) }.padding(horizontal = 18f.dp, vertical = 0.0f.dp),
                    color, fontSize, weight, null, 0L, TextAlign.Center, 0L, 0, false, 0, 0, null, null, composer,
                    1597440, 0, 261032
                )
                return result
            }
            // Kind 6. Draws a full-width row with 20dp side and 15dp vertical padding, holding the
            // load-more label.
            6 -> {
                val composer = composerArg as Composer
                val changedFlags = (changedArg as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val impl = composer as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return result
                    }
                }
                val modifier = modifierCompanion.fillMaxWidth(1.0f).padding(horizontal = 20f.dp, vertical = 15f.dp)
                // With SpaceBetween and a single child, the label sits at the row's start.
                val rowPolicy = MaterialCalls.rowMeasurePolicy(Arrangement.SpaceBetween, Alignment.CenterVertically, composer, 54)
                val impl = composer as Composer
                val hashCode = impl.compoundKeyHash.hashCode()
                val localMap = impl.currentCompositionLocalMap
                val materialized = composer.materialize(modifier)
                val factory = ComposeUiNode.Constructor
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != hashCode) {
                    run { impl.updateRememberedValue(hashCode); impl.apply(hashCode, setKeyHash) }
                }
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                // true in valueState shows "Loading…" in place of "Load more channels".
                TvText.text(
                    LanguageSettings.translate(
                        if (valueState.value as Boolean) "Loading…" else "Load more channels",
                        composer
                    ), null,
                    if (ThemeState.darkMode) Color(4294309624L) else Color(4278913804L),
                    14.sp, FontWeight.Medium, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer,
                    199680, 0, 131026
                )
                impl.endNode()
                return result
            }
            // Kind 7. Draws a rounded empty-state panel saying that no tracks of the current
            // filter were found.
            7 -> {
                val composer = composerArg as Composer
                val changedFlags = (changedArg as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val impl = composer as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return result
                    }
                }
                // Only Filter.Audio selects the audio message. Every other Filter value falls
                // through to the subtitles message.
                val label = LanguageSettings.translate(
                    if ((valueState.value as Filter) == Filter.Audio) "No audio tracks found" else "No embedded subtitles found",
                    composer
                )
                val color = if (ThemeState.darkMode) Color(4288389288L) else Color(4283783263L)
                val fontSize = 13.sp
                val weight = FontWeight.Medium
                // Order matters here. The minimum height and the clip are applied before the
                // background, so the fill is drawn inside the 12dp rounded corners. The padding
                // added afterwards insets the text 14dp within that fill.
                val background = modifierCompanion.fillMaxWidth(1.0f).defaultMinSize(minHeight = 52f.dp).clip(RoundedCornerShape(12f.dp)).background(Color(if (ThemeState.darkMode) 4279834905L else 4294967295L), RectangleShape)
                val padding = 14f
                MaterialCalls.text(
                    label, background.padding(horizontal = padding.dp, vertical = padding.dp), color, fontSize, weight,
                    null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1597440, 0, 262056
                )
                return result
            }
            // Kind 8. Emits one Medium-weight text reading "Copied" when valueState is true, and
            // "Copy" otherwise.
            8 -> {
                val composer = composerArg as Composer
                val changedFlags = (changedArg as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val impl = composer as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return result
                    }
                }
                MaterialCalls.text(
                    LanguageSettings.translate(if (valueState.value as Boolean) "Copied" else "Copy", composer), null, 0L,
                    0L, FontWeight.Medium, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 1572864, 0,
                    262078
                )
                return result
            }
            // Kind 9. Shows a progress spinner while valueState is true, and the "Send invites"
            // label otherwise.
            9 -> {
                val composer = composerArg as Composer
                val changedFlags = (changedArg as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val impl = composer as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return result
                    }
                }
                if (valueState.value as Boolean) {
                    val impl = composer as Composer
                    // The two branches use distinct group keys. Flipping the Boolean therefore
                    // replaces the spinner with the text, or the reverse, instead of reusing one
                    // branch's slots for the other.
                    impl.startReplaceGroup(9798540)
                    ComposerCalls.run(impl) {
                        // The spinner is 18dp with a 2dp stroke, drawn in a fixed colour that
                        // ignores the theme.
                        CircularProgressIndicator(modifierCompanion.size(18f.dp), Color(4294967295L), 2f.dp)
                    }
                    impl.endReplaceGroup()
                } else {
                    val impl = composer as Composer
                    impl.startReplaceGroup(10061513)
                    MaterialCalls.text(
                        LanguageSettings.translate("Send invites", impl), null, 0L, 0L, FontWeight.Medium, null, 0L,
                        null, 0L, 0, false, 0, 0, null, null, impl, 1572864, 0, 262078
                    )
                    impl.endReplaceGroup()
                }
                return result
            }
            // Kind 10. Draws a 118 by 36dp row with a chevron image and a "Recent sessions" label,
            // both centred horizontally with 3dp between them.
            10 -> {
                val composer = composerArg as Composer
                val changedFlags = (changedArg as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val impl = composer as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return result
                    }
                }
                val modifier = modifierCompanion.width(118f.dp).height(36f.dp)
                val rowPolicy = MaterialCalls.rowMeasurePolicy(Arrangement.spacedBy(3f.dp, Alignment.CenterHorizontally), Alignment.CenterVertically, composer, 54)
                val impl = composer as Composer
                val hashCode = impl.compoundKeyHash.hashCode()
                val localMap = impl.currentCompositionLocalMap
                val materialized = composer.materialize(modifier)
                val factory = ComposeUiNode.Constructor
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != hashCode) {
                    run { impl.updateRememberedValue(hashCode); impl.apply(hashCode, setKeyHash) }
                }
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                val painter = MaterialCalls.painterResource(R.drawable.ray_cinema_detail_chevron_down, composer, 0)
                val tint = if (valueState.value as Boolean) Color.Black else Color.White
                // SrcIn keeps the drawable's shape but paints it entirely in the tint. The chevron
                // therefore turns black with the label when valueState is true, and white
                // otherwise.
                val tintFilter = BlendModeColorFilter(tint, BlendMode.SrcIn)
                MaterialCalls.image(
                    painter, null, modifierCompanion.size(16f.dp), null, null, 0.0f,
                    tintFilter, composer, 432, 56
                )
                val label = LanguageSettings.translate("Recent sessions", composer)
                val fontSize = 12.sp
                // The line height equals the 12sp font size, which keeps the single label line
                // tight inside the 36dp row.
                val lineHeight = 12.sp
                TvText.text(
                    label, null, if (valueState.value as Boolean) Color.Black else Color.White, fontSize, null,
                    null, 0L, null, lineHeight, 0, false, 0, 0, null, null, composer, 3072, 6, 130034
                )
                impl.endNode()
                return result
            }
            // Kind 11. Centres a 13sp translated "Browse" label in a box that fills the available
            // space, with 12dp side padding on the text.
            11 -> {
                val composer = composerArg as Composer
                val changedFlags = (changedArg as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val impl = composer as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return result
                    }
                }
                val modifier = modifierCompanion.fillMaxSize(1.0f)
                val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                val impl = composer as Composer
                val hashCode = impl.compoundKeyHash.hashCode()
                val localMap = impl.currentCompositionLocalMap
                val materialized = composer.materialize(modifier)
                val factory = ComposeUiNode.Constructor
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                Updater<ComposeUiNode>(composer).set(boxPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != hashCode) {
                    run { impl.updateRememberedValue(hashCode); impl.apply(hashCode, setKeyHash) }
                }
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                val label = LanguageSettings.translate("Browse", composer)
                // Black when valueState is true, white otherwise, independent of the theme.
                val color = if (valueState.value as Boolean) Color.Black else Color.White
                val fontSize = 13.sp
                TvText.text(
                    label, modifierCompanion.padding(horizontal = 12f.dp, vertical = 0.0f.dp), color, fontSize,
                    null, null, 0L, null, 0L, 0, false, 1, 0, null, null, composer, 3120, 3072, 122864
                )
                impl.endNode()
                return result
            }
            // Kind 12. Draws a 27dp row holding a back chevron and the current menu section's
            // label, 6dp apart.
            12 -> {
                val composer = composerArg as Composer
                val changedFlags = (changedArg as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val impl = composer as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return result
                    }
                }
                val modifier = modifierCompanion.fillMaxWidth(1.0f).height(27f.dp).padding(horizontal = 9f.dp, vertical = 0.0f.dp)
                val rowPolicy = MaterialCalls.rowMeasurePolicy(Arrangement.spacedBy(6f.dp), Alignment.CenterVertically, composer, 54)
                val impl = composer as Composer
                val hashCode = impl.compoundKeyHash.hashCode()
                val localMap = impl.currentCompositionLocalMap
                val materialized = composer.materialize(modifier)
                val factory = ComposeUiNode.Constructor
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != hashCode) {
                    run { impl.updateRememberedValue(hashCode); impl.apply(hashCode, setKeyHash) }
                }
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                val painter = MaterialCalls.painterResource(R.drawable.ray_cinema_chevron_right, composer, 0)
                // valueState must hold a MenuSection. Its ordinal, not the value itself, decides
                // where the chevron leads.
                val ordinal = (valueState.value as MenuSection).ordinal
                // Section that the back chevron returns to.
                val target: MenuSection? = when (ordinal) {
                    0 -> null
                    // Example: a section at ordinal 3 maps to MenuSection.Style, so the
                    // description becomes "Back to " plus Style's label. Ordinals above 7 throw
                    // NoWhenBranchMatchedException.
                    1, 7 -> MenuSection.Main
                    2, 3, 4, 5, 6 -> MenuSection.Style
                    else -> throw NoWhenBranchMatchedException()
                }
                // For ordinal 0 the target is null, so the image gets no content description.
                val description = target?.let { "Back to " + it.label }
                val iconModifier = modifierCompanion.size(15f.dp)
                impl.startReplaceGroup(-458421820)
                // The layer block is created on first composition and read back afterwards.
                // graphicsLayer therefore receives the same block instance on every recomposition.
                var remembered = impl.rememberedValue()
                if (remembered === Composer.Empty) {
                    remembered = ModifierLambdas(29)
                    impl.updateRememberedValue(remembered)
                }
                val layerBlock = remembered as GraphicsLayerScope.() -> Unit
                impl.endReplaceGroup()
                // The chevron is 15dp and is drawn through that graphics layer. Its description is
                // null when there is no target section.
                MaterialCalls.image(
                    painter, description, iconModifier.graphicsLayer(layerBlock), null, null, 0.0f,
                    null, composer, 384, 120
                )
                // The label is white at 11sp SemiBold, in both themes.
                TvText.text(
                    LanguageSettings.translate((valueState.value as MenuSection).label, composer), null,
                    Color.White, 11.sp, FontWeight.SemiBold, null, 0L, null, 0L, 0, false, 0, 0,
                    null, null, composer, 200064, 0, 131026
                )
                impl.endNode()
                return result
            }
            // Kind 13. Centres a 20dp Home icon in a fixed 44 by 36dp box. Its tint is black when
            // valueState is true and white otherwise.
            13 -> {
                val composer = composerArg as Composer
                val changedFlags = (changedArg as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val impl = composer as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return result
                    }
                }
                val modifier = modifierCompanion.size(44f.dp, 36f.dp)
                val boxPolicy = maybeCachedBoxMeasurePolicy(Alignment.Center, false)
                val impl = composer as Composer
                val hashCode = impl.compoundKeyHash.hashCode()
                val localMap = impl.currentCompositionLocalMap
                val materialized = composer.materialize(modifier)
                val factory = ComposeUiNode.Constructor
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                Updater<ComposeUiNode>(composer).set(boxPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != hashCode) {
                    run { impl.updateRememberedValue(hashCode); impl.apply(hashCode, setKeyHash) }
                }
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                val homeIcon = Icons.Filled.Home
                val tint = if (valueState.value as Boolean) Color.Black else Color.White
                TvIcon.icon(homeIcon, "Home", modifierCompanion.size(20f.dp), tint, composer, 432)
                impl.endNode()
                return result
            }
            // Kind 14. Has the same 118 by 36dp row as kind 10, but shows a History vector icon
            // tinted directly instead of a drawable with a colour filter.
            14 -> {
                val composer = composerArg as Composer
                val changedFlags = (changedArg as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val impl = composer as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return result
                    }
                }
                val modifier = modifierCompanion.width(118f.dp).height(36f.dp)
                val rowPolicy = MaterialCalls.rowMeasurePolicy(Arrangement.spacedBy(3f.dp, Alignment.CenterHorizontally), Alignment.CenterVertically, composer, 54)
                val impl = composer as Composer
                val hashCode = impl.compoundKeyHash.hashCode()
                val localMap = impl.currentCompositionLocalMap
                val materialized = composer.materialize(modifier)
                val factory = ComposeUiNode.Constructor
                impl.startReusableNode()
                if (impl.inserting) {
                    impl.createNode(factory)
                } else {
                    impl.useNode()
                }
                Updater<ComposeUiNode>(composer).set(rowPolicy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != hashCode) {
                    run { impl.updateRememberedValue(hashCode); impl.apply(hashCode, setKeyHash) }
                }
                Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                val historyIcon = Icons.Filled.History
                val tint = if (valueState.value as Boolean) Color.Black else Color.White
                TvIcon.icon(historyIcon, null, modifierCompanion.size(16f.dp), tint, composer, 432)
                val label = LanguageSettings.translate("Recent sessions", composer)
                val fontSize = 12.sp
                // Text and icon share the Boolean test, so they switch between black and white
                // together.
                TvText.text(
                    label, null, if (valueState.value as Boolean) Color.Black else Color.White, fontSize, null,
                    null, 0L, null, 0L, 0, false, 1, 0, null, null, composer, 3072, 3072, 122866
                )
                impl.endNode()
                return result
            }
            // Kinds 15 to 19 pass all three arguments unchanged to the private card methods, which
            // run their own skip test.
            15 -> return emailCard(receiver, composerArg, changedArg)
            16 -> return emailChangeCard(receiver, composerArg, changedArg)
            17 -> return codeEntryCard(receiver, composerArg, changedArg)
            18 -> return browseCard(receiver, composerArg, changedArg)
            19 -> return revokeCard(receiver, composerArg, changedArg)
            // Kind 20. Draws the player-controls row followed by a 13sp explanation line.
            20 -> {
                val composer = composerArg as Composer
                val changedFlags = (changedArg as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val impl = composer as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return result
                    }
                }
                // valueState must be a RayPlaybackPreferenceState. The label of its controls value
                // is translated and then shown as the row's value.
                val controls = LanguageSettings.translate((valueState.value as RayPlaybackPreferenceState).controls.label, composer)
                // The row's title is passed as a literal, with the translated controls label as
                // its value and trailingOn set.
                ComposerCalls.run(composer) { infoRow("Player controls", controls, trailingOn = true) }
                TvText.text(
                    LanguageSettings.translate(
                        "How long the playback controls remain visible after remote or touch input.",
                        composer
                    ), null,
                    if (ThemeState.darkMode) Color(4288389288L) else Color(4283783263L),
                    13.sp, null, null, 0L, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058
                )
                return result
            }
            else -> {
                // Every kind not listed above lands here, negatives included, and draws the
                // subtitle language toggle row.
                val composer = composerArg as Composer
                val changedFlags = (changedArg as Number).toInt()
                if ((changedFlags and 0x11) == 16) {
                    val impl = composer as Composer
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return result
                    }
                }
                // The cast fails unless valueState holds a Set. A membership test on that set
                // decides whether the row shows as on.
                val enabled = (valueState.value as Set<*>).contains("")
                val impl = composer as Composer
                impl.startReplaceGroup(-786555560)
                // changed compares valueState with the instance recorded on the previous pass. The
                // toggle action is rebuilt on first composition or when a different state object
                // arrives, so it does not keep acting on an old one.
                val stateChanged = impl.changed(valueState)
                var remembered = impl.rememberedValue()
                if (stateChanged || remembered === Composer.Empty) {
                    remembered = StateMutationAction(valueState, 0)
                    impl.updateRememberedValue(remembered)
                }
                val onToggle = remembered as Function0<Any?>
                impl.endReplaceGroup()
                // The title and subtitle are passed as literals, with the computed on-state and
                // the remembered toggle action.
                StudioSubtitleUi.toggleOptionRow(
                    "Keep the spoken language",
                    "Create subtitles without translating",
                    enabled, onToggle, impl, 54
                )
                return result
            }
        }
    }
}
