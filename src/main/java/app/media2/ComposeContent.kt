/*
 * Renders small UI fragments (labels, button contents, list-item texts and one rounded box)
 * through a single invoke that switches on index. Callers pass the layout scope, the Composer and
 * the changed flags as untyped arguments. Each branch casts them, checks the flags and the
 * composer to decide whether it can skip, and otherwise emits Material Text, Icon or Spacer calls.
 * Label strings go through LanguageSettings.translate, and colours are chosen by
 * SyncUtils.enabled. Branch 2 differs from the rest: it builds its own layout node by hand and
 * runs the child content inside that node.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class, androidx.compose.ui.ExperimentalComposeUiApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.media2

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import icons.DeviceIcons
import icons.SupportIcons
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.runtime.Updater
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.text.style.TextAlign
import text.FontWeights
import androidx.compose.ui.Alignment
import androidx.compose.ui.materialize
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.sp
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.background

/**
 * One Function3 type backs many composable contents, and index picks the branch. Each instance must
 * carry the index of the content it stands for; the companion holds them. An index with no branch,
 * negative or above 28, renders the "Show hidden" label.
 */
class ComposeContent(
    @JvmField val index: Int,
) : kotlin.jvm.functions.Function3<Any?, Any?, Any?, Any?> {
    /**
     * Every index returns Unit. A null or wrongly typed argument fails at the branch's cast before
     * anything is emitted. Depending on the branch, the scope must be a ColumnScope, a RowScope, a
     * LazyItemScope or, for index 2, a Function2.
     */
    override fun invoke(
        scope: Any?,
        composerArg: Any?,
        changedArg: Any?,
    ): Any? {
        // The cases are the constants 0 to 28. Any other value, including 29 and negative numbers,
        // falls to else.
        when (index) {
            0 -> {
                // The scope is cast but never read. The cast only makes sure the caller passed a
                // ColumnScope.
                scope as ColumnScope
                val composer = composerArg as Composer
                // changedArg may be any Number. toInt keeps only the integer part.
                val changed = (changedArg as Number).toInt()
                // This skips when bit 0 of changed is clear, bit 4 is set and the composer reports
                // skipping. For example, 16 and 0x11 gives 16, so it can skip, while 17 and 0x11
                // gives 17, so it renders. Because && short-circuits, the ComposerImpl cast and
                // the skipping read happen only after the mask matches. The scope is never checked
                // for changes here, unlike in index 2.
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    // skipToGroupEnd keeps what this group emitted last time instead of emitting
                    // it again.
                    composer.skipToGroupEnd()
                } else {
                    // Both strings go to deviceLabel untranslated, while the other branches pass
                    // their labels through LanguageSettings.translate.
                    ComposerCalls.run(composer) { deviceLabel("Processing", "Nova Hosted") }
                }
            }
            1 -> {
                // Branches that take a RowScope place their children one after another in the
                // caller's row.
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The order is an 18 dp icon, a 9 dp gap, then the translated label. The bare
                    // Modifier is the base for both sizes, so neither size carries over to the
                    // other.
                    val icon = SupportIcons.icon()
                    val modifier = Modifier
                    // No content description is given; the Text that follows carries the label.
                    ComposerCalls.run(composer) { Icon(icon, null, modifier = modifier.size(18f.dp)) }
                    ComposerCalls.run(composer) { Spacer(modifier.width(9f.dp)) }
                    ComposerCalls.run(composer) { Text(LanguageSettings.translate("Email Support", composer), fontWeight = FontWeights.labelWeight) }
                }
            }
            2 -> {
                // Here the scope argument is the child content itself. It is called below with the
                // composer and its own changed flags.
                val innerField = scope as kotlin.jvm.functions.Function2<Any?, Any?, Any?>
                val composer = composerArg as Composer
                var changed = (changedArg as Number).toInt()
                // When bits 1 and 2 are both clear, the caller gave no verdict on innerField. The
                // composer then compares it with the value from the last composition and sets 4 if
                // it differs, or 2 if it is the same.
                if ((changed and 6) == 0) {
                    changed = changed or (if ((composer as ComposerImpl).changed(innerField)) 4 else 2)
                }
                // Skipping needs bits 1 and 4 set and bit 0 clear. Starting from 16: 16 and 6 is
                // 0, and an unchanged innerField turns it into 18. Then 18 and 0x13 is 18, so a
                // skipping composer skips. A changed innerField gives 20 instead, and 20 and 0x13
                // is 16, so the box is emitted again.
                if ((changed and 0x13) == 18 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val fillWidth = Modifier.fillMaxWidth(1.0f)
                    // The value 14 is used both as the corner radius and as the horizontal
                    // padding.
                    val spacing = 14f
                    // The order matters. clip comes first, so the background is cut to the rounded
                    // corners. padding comes after background, so the coloured area also covers
                    // the 14 dp inset. The fill is one of two fixed colours chosen by
                    // SyncUtils.enabled.
                    val modifier =
                        fillWidth.clip(RoundedCornerShape(spacing.dp)).background(Color(if (SyncUtils.enabled) 4280295456L else 4293849332L), RectangleShape).padding(horizontal = spacing.dp)
                    // This measure policy places the inner field at the top start of the box.
                    val measurePolicy = androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy(Alignment.TopStart, false)
                    // Emits a box layout node that hosts the inner field.
                    val composerImpl = composer as ComposerImpl
                    // compoundKeyHash is an Int, so hashCode returns the same number. It is handed
                    // to the key-hash setter below.
                    val keyHash = composerImpl.compoundKeyHash.hashCode()
                    // These composition locals are stored on the node through
                    // SetResolvedCompositionLocals.
                    val localMap = composerImpl.currentCompositionLocalMap
                    // materialize resolves composed elements of the chain with this composer, so
                    // the chain can be stored on the node.
                    val materialized = composer.materialize(modifier)
                    val factory = ComposeUiNode.Constructor
                    // startReusableNode must come before createNode or useNode, and endNode must
                    // close it after the child content. That pairing is what makes the nodes
                    // emitted by innerField children of this box.
                    composerImpl.startReusableNode()
                    // On first composition a new ComposeUiNode is built from the factory. On
                    // recomposition the node already in this slot is reused.
                    if (composerImpl.inserting) {
                        composerImpl.createNode(factory)
                    } else {
                        composerImpl.useNode()
                    }
                    // Updater.set runs its setter only when the node was just inserted or the
                    // value differs from the one remembered for it.
                    Updater<ComposeUiNode>(composer).set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = ComposeUiNode.SetCompositeKeyHash
                    // This is the same check as Updater.set, written out for the key hash. The new
                    // hash is remembered before apply, so the next pass compares against it.
                    if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                        composerImpl.updateRememberedValue(keyHash); composerImpl.apply(keyHash, setKeyHash)
                    }
                    // The node stores the materialized chain, not the raw modifier.
                    Updater<ComposeUiNode>(composer).set(materialized, ComposeUiNode.SetModifier)
                    // Only bits 1 to 3 of changed are forwarded. In the traces above, 18 reaches
                    // the child as 2 and 20 as 4; bits 0 and 4 are dropped.
                    innerField.invoke(composer, changed and 0xe)
                    // This closes the node opened by startReusableNode. Without it, the composer's
                    // node starts and ends would not match.
                    composerImpl.endNode()
                }
            }
            3 -> {
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The icon tint and the label colour use the same pair of values, so both
                    // switch together with SyncUtils.enabled.
                    ComposerCalls.run(composer) { Icon(DeviceIcons.icon(), null, tint = if (SyncUtils.enabled) Color(4294309624L) else Color(4278913804L)) }
                    ComposerCalls.run(composer) { Spacer(Modifier.width(10f.dp)) }
                    ComposerCalls.run(composer) { Text(LanguageSettings.translate("Sign in with a nearby device", composer), color = if (SyncUtils.enabled) Color(4294309624L) else Color(4278913804L)) }
                }
            }
            4 -> {
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This uses the same colour pair as index 3, applied to the label only, with
                    // the label weight.
                    ComposerCalls.run(composer) { Text(LanguageSettings.translate("View Language Directory", composer), color = Color(if (SyncUtils.enabled) 4294309624L else 4278913804L), fontWeight = FontWeights.labelWeight) }
                }
            }
            5 -> {
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ComposerCalls.run(composer) { Text(LanguageSettings.translate("Change Email", composer), color = Color(if (SyncUtils.enabled) 4294309624L else 4278913804L)) }
                }
            }
            6 -> {
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Indexes 6, 10 and 13 all render plain translated Cancel text. They are
                    // separate branches, so a style change made in one does not reach the others.
                    val translate = LanguageSettings.translate("Cancel", composer)
                    ComposerCalls.run(composer) { Text(translate) }
                }
            }
            7 -> {
                // The cast requires this to be called as lazy-list item content; the scope itself
                // is not read.
                scope as LazyItemScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This heading uses 20 sp with the title weight, larger than the 14 sp and 15
                    // sp text in other branches.
                    ComposerCalls.run(composer) { Text(LanguageSettings.translate("Recent recordings", composer), color = Color(if (SyncUtils.enabled) 4294309624L else 4278913804L), fontSize = 20.sp, fontWeight = FontWeights.titleWeight) }
                }
            }
            8 -> {
                scope as LazyItemScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val translate = LanguageSettings.translate("No recordings yet.", composer)
                    // A second colour pair, also chosen by SyncUtils.enabled, is used for this
                    // text and for indexes 17, 18 and 22.
                    ComposerCalls.run(composer) { Text(translate, color = Color(if (SyncUtils.enabled) 4288389288L else 4283783263L), fontSize = 14.sp) }
                }
            }
            9 -> {
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Close appears in 9, 12, 14, 15 and 16 with different styling. Index 9 uses
                    // the label weight, 12 is plain, 15 adds the colour pair, and 14 and 16 also
                    // add 12 dp of padding.
                    ComposerCalls.run(composer) { Text(LanguageSettings.translate("Close", composer), fontWeight = FontWeights.labelWeight) }
                }
            }
            10 -> {
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ComposerCalls.run(composer) { Text(LanguageSettings.translate("Cancel", composer)) }
                }
            }
            11 -> {
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val translate = LanguageSettings.translate("Sources", composer)
                    ComposerCalls.run(composer) { Text(translate) }
                }
            }
            12 -> {
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val translate = LanguageSettings.translate("Close", composer)
                    ComposerCalls.run(composer) { Text(translate) }
                }
            }
            13 -> {
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val translate = LanguageSettings.translate("Cancel", composer)
                    ComposerCalls.run(composer) { Text(translate) }
                }
            }
            14 -> {
                // The cast requires a ColumnScope, as index 0 does; the other Close branches take
                // a RowScope.
                scope as ColumnScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val label = LanguageSettings.translate("Close", composer)
                    val color = Color(if (SyncUtils.enabled) 4294309624L else 4278913804L)
                    // The 12 dp padding applies on all four sides of the label.
                    ComposerCalls.run(composer) { Text(label, modifier = Modifier.padding(12f.dp), color = color) }
                }
            }
            15 -> {
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ComposerCalls.run(composer) { Text(LanguageSettings.translate("Close", composer), color = Color(if (SyncUtils.enabled) 4294309624L else 4278913804L)) }
                }
            }
            16 -> {
                // The body of this branch is the same as index 14; the two instances differ only
                // by their index.
                scope as ColumnScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val label = LanguageSettings.translate("Close", composer)
                    val color = Color(if (SyncUtils.enabled) 4294309624L else 4278913804L)
                    ComposerCalls.run(composer) { Text(label, modifier = Modifier.padding(12f.dp), color = color) }
                }
            }
            17 -> {
                scope as LazyItemScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The whole notice is passed as one string. With no maxLines set, the Text
                    // wraps it across as many lines as the item width needs.
                    val translate = LanguageSettings.translate("Some saved sources need a refresh to verify their Live TV, Movies and Series categories.", composer)
                    ComposerCalls.run(composer) { Text(translate, color = Color(if (SyncUtils.enabled) 4288389288L else 4283783263L), fontSize = 14.sp) }
                }
            }
            18 -> {
                scope as LazyItemScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val label = LanguageSettings.translate("No groups match your search.", composer)
                    val color = Color(if (SyncUtils.enabled) 4288389288L else 4283783263L)
                    // This shows the same text as index 22, but with 12 dp of padding that 22 does
                    // not have.
                    ComposerCalls.run(composer) { Text(label, modifier = Modifier.padding(12f.dp), color = color) }
                }
            }
            19 -> {
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ComposerCalls.run(composer) { Text(LanguageSettings.translate("Done", composer)) }
                }
            }
            20 -> {
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // The string here is Try Again with a capital A, while index 27 passes Try
                    // again, so the two calls to translate receive different input.
                    val translate = LanguageSettings.translate("Try Again", composer)
                    ComposerCalls.run(composer) { Text(translate) }
                }
            }
            21 -> {
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ComposerCalls.run(composer) { Text(LanguageSettings.translate("Load more", composer)) }
                }
            }
            22 -> {
                scope as LazyItemScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This uses the secondary colour pair with the default size, unlike the 14 sp
                    // in indexes 8 and 17.
                    ComposerCalls.run(composer) { Text(LanguageSettings.translate("No groups match your search.", composer), color = Color(if (SyncUtils.enabled) 4288389288L else 4283783263L)) }
                }
            }
            23 -> {
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // This uses 15 sp with the label weight.
                    ComposerCalls.run(composer) { Text(LanguageSettings.translate("Browse Channels", composer), fontSize = 15.sp, fontWeight = FontWeights.labelWeight) }
                }
            }
            24 -> {
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ComposerCalls.run(composer) { Text(LanguageSettings.translate("Sync to My Account", composer)) }
                }
            }
            25 -> {
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // TextAlign.Center centres lines only within the Text's own width; the row
                    // still decides where the Text sits.
                    ComposerCalls.run(composer) { Text(LanguageSettings.translate("Send to TV", composer), fontWeight = FontWeights.labelWeight, textAlign = TextAlign.Center) }
                }
            }
            26 -> {
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    val translate = LanguageSettings.translate("Keep Local", composer)
                    ComposerCalls.run(composer) { Text(translate) }
                }
            }
            27 -> {
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    // Label weight is applied here but not in index 20.
                    ComposerCalls.run(composer) { Text(LanguageSettings.translate("Try again", composer), fontWeight = FontWeights.labelWeight) }
                }
            }
            28 -> {
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ComposerCalls.run(composer) { Text(LanguageSettings.translate("Add", composer), fontWeight = FontWeights.labelWeight) }
                }
            }
            else -> {
                // This branch is reached by showHiddenButton, whose index 29 has no case of its
                // own. It also requires a RowScope.
                scope as RowScope
                val composer = composerArg as Composer
                val changed = (changedArg as Number).toInt()
                if ((changed and 0x11) == 16 && (composer as ComposerImpl).skipping) {
                    composer.skipToGroupEnd()
                } else {
                    ComposerCalls.run(composer) { Text(LanguageSettings.translate("Show hidden", composer), fontWeight = FontWeights.labelWeight) }
                }
            }
        }
        // Each branch ends here, so the Function3 result is Unit for every index.
        return Unit
    }

    /**
     * Each instance holds nothing but its index, so one object per fragment can be shared by every
     * caller. The indexes run from 0 to 29 with no gaps or repeats.
     */
    companion object {
        /**
         * Index 0 shows deviceLabel with two untranslated strings inside a ColumnScope.
         */
        @JvmField val settingsSection: ComposeContent = ComposeContent(0)
        @JvmField val emailSupportButton: ComposeContent = ComposeContent(1)
        /**
         * The only instance whose scope argument must be the child content (Function2) rather than a
         * layout scope.
         */
        @JvmField val innerFieldLayout: ComposeContent = ComposeContent(2)
        @JvmField val signInNearbyButton: ComposeContent = ComposeContent(3)
        @JvmField val viewLanguageDirectoryButton: ComposeContent = ComposeContent(4)
        @JvmField val changeEmailButton: ComposeContent = ComposeContent(5)
        @JvmField val cancelTextButton: ComposeContent = ComposeContent(6)
        /**
         * Indexes 7, 8, 17, 18 and 22 require a LazyItemScope.
         */
        @JvmField val recentRecordingsItem: ComposeContent = ComposeContent(7)
        @JvmField val noRecordingsItem: ComposeContent = ComposeContent(8)
        @JvmField val closeButton: ComposeContent = ComposeContent(9)
        @JvmField val cancelButton: ComposeContent = ComposeContent(10)
        @JvmField val sourcesButton: ComposeContent = ComposeContent(11)
        @JvmField val closeDialogButton: ComposeContent = ComposeContent(12)
        @JvmField val cancelDialogButton: ComposeContent = ComposeContent(13)
        @JvmField val closeTvCard: ComposeContent = ComposeContent(14)
        @JvmField val closeTextButton: ComposeContent = ComposeContent(15)
        @JvmField val closeTvCardFocusable: ComposeContent = ComposeContent(16)
        @JvmField val refreshSourcesNotice: ComposeContent = ComposeContent(17)
        @JvmField val noGroupsTvCard: ComposeContent = ComposeContent(18)
        @JvmField val doneTextButton: ComposeContent = ComposeContent(19)
        @JvmField val tryAgainTextButton: ComposeContent = ComposeContent(20)
        @JvmField val loadMoreTextButton: ComposeContent = ComposeContent(21)
        @JvmField val noGroupsItem: ComposeContent = ComposeContent(22)
        @JvmField val browseChannelsButton: ComposeContent = ComposeContent(23)
        @JvmField val syncAccountButton: ComposeContent = ComposeContent(24)
        @JvmField val sendToTvButton: ComposeContent = ComposeContent(25)
        @JvmField val keepLocalTextButton: ComposeContent = ComposeContent(26)
        @JvmField val tryAgainButton: ComposeContent = ComposeContent(27)
        @JvmField val addButton: ComposeContent = ComposeContent(28)
        /**
         * 29 is past the last case, so this instance renders through the else branch.
         */
        @JvmField val showHiddenButton: ComposeContent = ComposeContent(29)
    }
}
