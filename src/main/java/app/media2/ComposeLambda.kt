/*
 * Acts as one composable function object: invoke takes a Composer and its changed bits, and the
 * integer kind picks which body runs. The fields first, second and flag hold the values that body
 * casts and reads. Kind 0 draws a text button, kind 1 a padded row with a title, an optional
 * subtitle and a check mark, and kind 2 a column of one or two outlined text fields. Kind 3 draws
 * a tinted icon, kind 4 menu item content, and any other kind the library's clock face. Each body
 * opens and closes its groups and nodes in a fixed order, because the composer matches slots by
 * position.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.background
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.materialize as materializeModifier
import androidx.compose.runtime.currentComposer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.unit.sp
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.semantics.semantics

/**
 * The kind decides how invoke casts first and second, so values of the wrong type for a kind fail
 * with ClassCastException only when invoke runs, not at construction. The primary constructor
 * accepts any kind, and kinds other than 0 to 4 reach the else branch.
 */
class ComposeLambda(
    val flag: Boolean,
    val first: Any?,
    val second: Any?,
    val kind: Int,
) : (Any?, Any?) -> Any? {
    /**
     * Fixes kind 5, which lands in the else branch: values becomes first, dialState becomes
     * second, and flag is passed along as the third constructor argument.
     */
    internal constructor(values: androidx.collection.IntList, dialState: androidx.compose.material3.AnalogTimePickerState, flag: Boolean) : this(flag, values, dialState, 5)
    /**
     * Fixes kind 4: the colours are stored as first and the content lambda as second, and flag
     * picks the enabled or disabled text colour.
     */
    internal constructor(colors: androidx.compose.material3.MenuItemColors, flag: Boolean, content: androidx.compose.runtime.internal.ComposableLambdaImpl) : this(flag, colors, content, 4)
    /**
     * The parameter order here is second then first, but each value is stored under its own name.
     * Kind 2 always shows second as the primary field and shows first only when flag is true.
     */
    constructor(second: androidx.compose.runtime.MutableState<String>, first: androidx.compose.runtime.MutableState<String>, flag: Boolean) : this(flag, first, second, 2)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        // Every branch ends with the return of Unit below, so callers of this object never receive
        // a value.
        when (this.kind) {
            // Here first is the click callback, second a MutableState<Boolean> handed to
            // CallbackAction, and flag marks the button as busy.
            0 -> {
                val composer = composerArg as androidx.compose.runtime.Composer
                // Only the lowest two bits of changed are tested. For example, changed = 6 gives 6
                // and 3 = 2, so the body is skipped if the composer is skipping. A value of 0 or 1
                // gives a different result and forces a full composition.
                val changed = (changedArg as Number).toInt()
                val onClick = this.first as () -> Unit
                // Nothing changed: let the composer skip this group
                if ((changed and 3) == 2 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    (composer as androidx.compose.runtime.ComposerImpl).skipToGroupEnd()
                } else {
                    // A busy button is disabled, and the same flag is passed as busy to
                    // ActionButtonContent, so the two always agree.
                    val enabled = !this.flag
                    val impl = composer as androidx.compose.runtime.ComposerImpl
                    // This constant group key must stay the same on every pass, so that
                    // rememberedValue reads the slot written during the previous composition.
                    impl.startReplaceGroup(1628574291)
                    // changed() also takes up a slot. Calling changed before rememberedValue, in
                    // the same order on every pass, keeps the two slots aligned.
                    val onClickChanged = impl.changed(onClick)
                    val pressedState = this.second as androidx.compose.runtime.MutableState<Boolean>
                    var action = impl.rememberedValue()
                    // A new callback is built only when onClick differs from last time or the slot
                    // still holds androidx.compose.runtime.Composer.Empty; otherwise the stored instance is reused, so the same
                    // object is passed on each call.
                    if (onClickChanged || action === androidx.compose.runtime.Composer.Empty) {
                        action = CallbackAction(onClick, pressedState, 0)
                        impl.updateRememberedValue(action)
                    }
                    val onClickAction = action as () -> Unit
                    impl.endReplaceGroup()
                    val busy = this.flag
                    ComposerCalls.run(impl) {
                        androidx.compose.material3.TextButton(onClickAction, enabled = enabled) { ActionButtonContent(busy, 4)(this, currentComposer, 0) }
                    }
                }
            }
            // Here first is the title String, second the optional subtitle and flag whether a
            // check mark follows. The row fills the width, with 16 dp horizontal and 12 dp
            // vertical padding and vertically centred children.
            1 -> {
                val composer = composerArg as androidx.compose.runtime.Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    (composer as androidx.compose.runtime.ComposerImpl).skipToGroupEnd()
                } else {
                    val modifier = androidx.compose.ui.Modifier
                    val fullWidth = modifier.fillMaxWidth(1.0f)
                    // This 12 is used twice: as the row's vertical padding and as the start
                    // padding of the check mark.
                    val spacing = 12f
                    val padded = fullWidth.padding(horizontal = 16f.dp, vertical = spacing.dp)
                    val verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
                    val title = this.first as String
                    val subtitle = this.second as String?
                    val rowPolicy = app.tv.MaterialCalls.rowMeasurePolicy(androidx.compose.foundation.layout.Arrangement.Start, verticalAlignment, composer, 48)
                    val impl = composer as androidx.compose.runtime.ComposerImpl
                    // The key hash and locals are read before the node starts, so they describe
                    // the row's own position. The hash is applied only when inserting or when it
                    // differs from the stored one, as the check below does.
                    val rowKeyHash = impl.compoundKeyHash.hashCode()
                    val rowLocals = impl.currentCompositionLocalMap
                    val rowModifier = composer.materializeModifier(padded)
                    val nodeFactory = androidx.compose.ui.node.ComposeUiNode.Constructor
                    // On first composition inserting is true and a new node is built; afterwards
                    // useNode reuses the existing one. The row opened here is closed by the last
                    // endNode in this branch, and the column opened later is closed before the
                    // check mark, so the mark becomes the row's last child.
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(nodeFactory)
                    } else {
                        impl.useNode()
                    }
                    val setMeasurePolicy = androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy
                    // Updater.set runs the setter only when inserting or when the value differs
                    // from the one remembered, so unchanged policies, locals and modifiers are not
                    // applied again.
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
                    val setLocals = androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(rowLocals, setLocals)
                    val setKeyHash = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
                    if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
                        impl.updateRememberedValue(rowKeyHash); impl.apply(rowKeyHash, setKeyHash)
                    }
                    val setModifier = androidx.compose.ui.node.ComposeUiNode.SetModifier
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(rowModifier, setModifier)
                    // The weight must be greater than zero, and the constant 1.0 passes this
                    // check.
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    // Because fill is true, the column takes all the row width that the check mark
                    // leaves over, which pushes the mark to the row's end.
                    val weight = LayoutWeightElement(1.0f, true)
                    val columnPolicy = ComposerCalls.columnMeasurePolicy(androidx.compose.foundation.layout.Arrangement.spacedBy(3f.dp), androidx.compose.ui.Alignment.Start, composer, 6)
                    val columnKeyHash = impl.compoundKeyHash.hashCode()
                    val columnLocals = impl.currentCompositionLocalMap
                    val columnModifier = composer.materializeModifier(weight)
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(nodeFactory)
                    } else {
                        impl.useNode()
                    }
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(columnPolicy, setMeasurePolicy)
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(columnLocals, setLocals)
                    if (impl.inserting || impl.rememberedValue() != columnKeyHash) {
                        impl.updateRememberedValue(columnKeyHash); impl.apply(columnKeyHash, setKeyHash)
                    }
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(columnModifier, setModifier)
                    // The title colour is chosen from ThemeState.isDark on each composition, so a
                    // theme switch shows only after this scope composes again.
                    ComposerCalls.Text(
                        title, null,
                        if (ThemeState.isDark) androidx.compose.ui.graphics.Color(4294309624L) else androidx.compose.ui.graphics.Color(4278913804L),
                        16.sp, null, androidx.compose.ui.text.font.FontWeight.Bold, null, 0L, null, null, 0L, 2, false, 2, 0, null, null,
                        composer, 1597440, 24960, 241578,
                    )
                    // The replace group keeps the subtitle's slots inside their own group, so
                    // showing or hiding the subtitle does not shift the slots of anything after
                    // it.
                    impl.startReplaceGroup(-1189689499)
                    if (subtitle != null) {
                        ComposerCalls.Text(
                            subtitle, null,
                            androidx.compose.ui.graphics.Color(if (ThemeState.isDark) 4288389288L else 4283783263L),
                            12.sp, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer, 24576, 0, 262122,
                        )
                    }
                    impl.endReplaceGroup()
                    impl.endNode()
                    // As with the subtitle, this group keeps the optional check mark's slots
                    // separate from the rest of the row.
                    impl.startReplaceGroup(1190563269)
                    if (this.flag) {
                        // The check mark uses the same dark and light colour pair as the title.
                        val checkColor = if (ThemeState.isDark) androidx.compose.ui.graphics.Color(4294309624L) else androidx.compose.ui.graphics.Color(4278913804L)
                        ComposerCalls.Text(
                            "\u2713",
                            modifier.padding(start = spacing.dp),
                            checkColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer, 54, 0, 262136,
                        )
                    }
                    impl.endReplaceGroup()
                    impl.endNode()
                }
            }
            // The column spaces its children 12 dp apart. Its first field always edits second, and
            // its second field, shown only when flag is true, edits first.
            2 -> {
                val composer = composerArg as androidx.compose.runtime.Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    (composer as androidx.compose.runtime.ComposerImpl).skipToGroupEnd()
                } else {
                    val arrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12f.dp)
                    val primaryState = this.second as androidx.compose.runtime.MutableState<String>
                    val secondaryState = this.first as androidx.compose.runtime.MutableState<String>
                    val columnPolicy = ComposerCalls.columnMeasurePolicy(arrangement, androidx.compose.ui.Alignment.Start, composer, 6)
                    val impl = composer as androidx.compose.runtime.ComposerImpl
                    val keyHash = impl.compoundKeyHash.hashCode()
                    val locals = impl.currentCompositionLocalMap
                    val columnModifier = composer.materializeModifier(androidx.compose.ui.Modifier)
                    val nodeFactory = androidx.compose.ui.node.ComposeUiNode.Constructor
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(nodeFactory)
                    } else {
                        impl.useNode()
                    }
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(columnPolicy, androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy)
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(locals, androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals)
                    val setKeyHash = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
                    if (impl.inserting || impl.rememberedValue() != keyHash) {
                        impl.updateRememberedValue(keyHash); impl.apply(keyHash, setKeyHash)
                    }
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(columnModifier, androidx.compose.ui.node.ComposeUiNode.SetModifier)
                    // Reading value during composition subscribes this scope to the state, so
                    // writes made through the update lambda bring back the new text.
                    val primaryValue = primaryState.value
                    impl.startReplaceGroup(-1727778970)
                    // The update lambda is rebuilt only when the state object itself differs from
                    // last time, not when its text changes, so typing keeps the same callback
                    // instance.
                    val primaryChanged = impl.changed(primaryState)
                    var primaryUpdate = impl.rememberedValue()
                    val empty = androidx.compose.runtime.Composer.Empty
                    if (primaryChanged || primaryUpdate === empty) {
                        primaryUpdate = StateUpdateLambda(primaryState, 6)
                        impl.updateRememberedValue(primaryUpdate)
                    }
                    val onPrimaryChange = primaryUpdate as (String) -> Unit
                    impl.endReplaceGroup()
                    val primaryColors = FieldColors.colors(composer)
                    ComposerCalls.run(composer) {
                        androidx.compose.material3.OutlinedTextField(
                            primaryValue, onPrimaryChange, label = FieldLabels.primary, singleLine = true, colors = primaryColors,
                        )
                    }
                    // This outer group wraps the optional field, so toggling flag leaves the slot
                    // layout before it unchanged.
                    impl.startReplaceGroup(-1727774964)
                    if (this.flag) {
                        val secondaryValue = secondaryState.value
                        impl.startReplaceGroup(-1727772373)
                        val secondaryChanged = impl.changed(secondaryState)
                        var secondaryUpdate = impl.rememberedValue()
                        if (secondaryChanged || secondaryUpdate === empty) {
                            secondaryUpdate = StateUpdateLambda(secondaryState, 7)
                            impl.updateRememberedValue(secondaryUpdate)
                        }
                        val onSecondaryChange = secondaryUpdate as (String) -> Unit
                        impl.endReplaceGroup()
                        val secondaryColors = FieldColors.colors(composer)
                        ComposerCalls.run(composer) {
                            androidx.compose.material3.OutlinedTextField(
                                secondaryValue, onSecondaryChange, label = FieldLabels.secondary, singleLine = true, colors = secondaryColors,
                            )
                        }
                    }
                    impl.endReplaceGroup()
                    impl.endNode()
                }
            }
            // Here first is the ImageVector and second a description that may be null; the icon is
            // 23 dp square.
            3 -> {
                val composer = composerArg as androidx.compose.runtime.Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    (composer as androidx.compose.runtime.ComposerImpl).skipToGroupEnd()
                } else {
                    val baseColor = androidx.compose.ui.graphics.Color(if (ThemeState.isDark) 4294309624L else 4278913804L)
                    // The alpha is 1.0 when flag is true and 0.76 otherwise. For example, with
                    // flag false the base colour is drawn at 76 percent opacity.
                    val tint = baseColor.copy(alpha = if (this.flag) 1.0f else 0.76f)
                    val iconModifier = androidx.compose.ui.Modifier.size(23f.dp)
                    val icon = this.first as androidx.compose.ui.graphics.vector.ImageVector
                    val description = this.second as String?
                    ComposerCalls.run(composer) { androidx.compose.material3.Icon(icon, description, iconModifier, tint) }
                }
            }
            // Here first holds the MenuItemColors and second the content lambda. This branch
            // checks shouldCompose before the skipping state, so any changed value whose low bits
            // are not 2 composes the content.
            4 -> {
                val composer = composerArg as androidx.compose.runtime.Composer
                val changed = (changedArg as Number).toInt()
                val colors = this.first as androidx.compose.material3.MenuItemColors
                val shouldCompose = (changed and 3) != 2
                val forceFlag = changed and 1
                val impl = composer as androidx.compose.runtime.ComposerImpl
                if (shouldCompose || !impl.skipping) {
                    impl.startReplaceGroup(-864293207)
                    impl.endReplaceGroup()
                    val localContentColor = androidx.compose.material3.LocalContentColor
                    // material3's DropdownMenuItemContent: the item's text in its text colour, or
                    // its disabled one. R8's ThemeContent(content, 5) runs the content; it is run here.
                    val color = if (this.flag) colors.textColor else colors.disabledTextColor
                    // The content is invoked with changed bits of 0 under the current composer.
                    val content = this.second as androidx.compose.runtime.internal.ComposableLambdaImpl
                    ComposerCalls.run(impl) {
                        // Providing LocalContentColor makes the chosen colour the default for text
                        // and icons inside the content that read it.
                        androidx.compose.runtime.CompositionLocalProvider(localContentColor provides color) { content.invoke(currentComposer, 0) }
                    }
                    impl.startReplaceGroup(-863072055)
                    impl.endReplaceGroup()
                } else {
                    impl.skipToGroupEnd()
                }
            }
            else -> {
                // material3's own lambda, which R8 merged into this class: the time picker's clock
                // face (ClockFace: a ClockText for each value, then the inner ring of hours), with
                // first its values, second the picker's state and flag its switch to the minutes.
                // The served library keeps ClockText and the ring private, so it runs the library's
                // lambda as the library compiled it (as ScreenContentLambda's last kind does).
                @Suppress("UNCHECKED_CAST")
                val face = Class.forName("androidx.compose.material3.TimePickerKt\$ClockFace\$1\$2\$1").declaredConstructors.first()
                    .apply { isAccessible = true }.newInstance(this.first, this.second, this.flag) as (Any?, Any?) -> Any?
                face(composerArg, changedArg)
            }
        }
        // Returning Unit satisfies the (Any?, Any?) -> Any? signature for every kind.
        return Unit
    }
}
