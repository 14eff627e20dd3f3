package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.background
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.materializeModifier
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.unit.sp
import androidx.compose.ui.layout.layoutId
import androidx.compose.ui.semantics.semantics

/**
 * One class serves several composable bodies: kind picks the body in invoke, and first, second and
 * flag are read with a different type per kind. A value of the wrong type for its kind fails with
 * ClassCastException in invoke, not at construction.
 */
class ComposeLambda(
    val flag: Boolean,
    val first: Any?,
    val second: Any?,
    val kind: Int,
) : (Any?, Any?) -> Any? {
    /**
     * Fixes kind 5, which runs the else branch; first holds the values and second the dial state.
     */
    constructor(values: d1.y_2, dialState: o2.n_2, flag: Boolean) : this(flag, values, dialState, 5)
    /**
     * Fixes kind 4: first is the colors and second the content.
     */
    constructor(colors: o2.d4_2, flag: Boolean, content: androidx.compose.runtime.internal.ComposableLambdaImpl) : this(flag, colors, content, 4)
    /**
     * Fixes kind 2, which reads second as the primary field's state and first as the optional
     * secondary field's state.
     */
    constructor(second: androidx.compose.runtime.MutableState<String>, first: androidx.compose.runtime.MutableState<String>, flag: Boolean) : this(flag, first, second, 2)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        // Kinds 0, 1 and 3 are reachable only through the primary constructor; any kind not
        // listed, including 5, runs the else branch.
        when (this.kind) {
            0 -> {
                val composer = composerArg as androidx.compose.runtime.Composer
                val changed = (changedArg as Number).toInt()
                val onClick = this.first as () -> Unit
                // Nothing changed: let the composer skip this group
                if ((changed and 3) == 2 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    (composer as androidx.compose.runtime.ComposerImpl).skipToGroupEnd()
                } else {
                    // The button is enabled only while flag is false; the same flag is also passed
                    // to ActionButtonContent.
                    val enabled = !this.flag
                    val impl = composer as androidx.compose.runtime.ComposerImpl
                    // Every b0 in this class is closed by a p(false) on each path; keep them
                    // paired when adding branches.
                    impl.startReplaceGroup(1628574291)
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
                    androidx.compose.material3.TextButton(onClickAction, null, enabled, null, null, null, null, null, null, androidx.compose.runtime.internal.rememberComposableLambda(-440215694, true, ActionButtonContent(this.flag, 4), impl, 54), impl, 805306368, 506)
                }
            }
            1 -> {
                val composer = composerArg as androidx.compose.runtime.Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    (composer as androidx.compose.runtime.ComposerImpl).skipToGroupEnd()
                } else {
                    val modifier = androidx.compose.ui.Modifier
                    val fullWidth = modifier.fillMaxWidth(1.0f)
                    val spacing = 12f
                    val padded = fullWidth.padding(horizontal = 16f.dp, vertical = spacing.dp)
                    val verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
                    val title = this.first as String
                    val subtitle = this.second as String?
                    val rowPolicy = androidx.compose.foundation.layout.rowMeasurePolicy(androidx.compose.foundation.layout.Arrangement.Start, verticalAlignment, composer, 48)
                    val impl = composer as androidx.compose.runtime.ComposerImpl
                    val rowKeyHash = impl.compoundKeyHash.hashCode()
                    val rowLocals = impl.currentCompositionLocalMap
                    val rowModifier = composer.materializeModifier(padded)
                    val nodeFactory = androidx.compose.ui.node.ComposeUiNode.Constructor
                    impl.startReusableNode()
                    if (impl.inserting) {
                        impl.createNode(nodeFactory)
                    } else {
                        impl.useNode()
                    }
                    val setMeasurePolicy = androidx.compose.ui.node.ComposeUiNode.SetMeasurePolicy
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(rowPolicy, setMeasurePolicy)
                    val setLocals = androidx.compose.ui.node.ComposeUiNode.SetResolvedCompositionLocals
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(rowLocals, setLocals)
                    val setKeyHash = androidx.compose.ui.node.ComposeUiNode.SetCompositeKeyHash
                    if (impl.inserting || impl.rememberedValue() != rowKeyHash) {
                        impl.updateRememberedValue(rowKeyHash); impl.apply(rowKeyHash, setKeyHash)
                    }
                    val setModifier = androidx.compose.ui.node.ComposeUiNode.SetModifier
                    androidx.compose.runtime.Updater<androidx.compose.ui.node.ComposeUiNode>(composer).set(rowModifier, setModifier)
                    if (!(1.0f > 0.0)) {
                        throw IllegalArgumentException("invalid weight; must be greater than zero")
                    }
                    val weight = LayoutWeightElement(1.0f, true)
                    val columnPolicy = androidx.compose.foundation.layout.columnMeasurePolicy(androidx.compose.foundation.layout.Arrangement.spacedBy(3f.dp), androidx.compose.ui.Alignment.Start, composer, 6)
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
                    androidx.compose.material3.Text(
                        title, null,
                        if (ThemeContentKt.darkTheme) androidx.compose.ui.graphics.Color(4294309624L) else androidx.compose.ui.graphics.Color(4278913804L),
                        16.sp, null, androidx.compose.ui.text.font.FontWeight.Bold, null, 0L, null, null, 0L, 2, false, 2, 0, null, null,
                        composer, 1597440, 24960, 241578,
                    )
                    impl.startReplaceGroup(-1189689499)
                    // A null subtitle emits nothing inside its group, leaving only the title in
                    // the column.
                    if (subtitle != null) {
                        androidx.compose.material3.Text(
                            subtitle, null,
                            androidx.compose.ui.graphics.Color(if (ThemeContentKt.darkTheme) 4288389288L else 4283783263L),
                            12.sp, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                            composer, 24576, 0, 262122,
                        )
                    }
                    impl.endReplaceGroup()
                    impl.endNode()
                    impl.startReplaceGroup(1190563269)
                    // The check mark appears only when flag is set.
                    if (this.flag) {
                        val checkColor = if (ThemeContentKt.darkTheme) androidx.compose.ui.graphics.Color(4294309624L) else androidx.compose.ui.graphics.Color(4278913804L)
                        androidx.compose.material3.Text(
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
            2 -> {
                val composer = composerArg as androidx.compose.runtime.Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    (composer as androidx.compose.runtime.ComposerImpl).skipToGroupEnd()
                } else {
                    val arrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12f.dp)
                    val primaryState = this.second as androidx.compose.runtime.MutableState<String>
                    val secondaryState = this.first as androidx.compose.runtime.MutableState<String>
                    val columnPolicy = androidx.compose.foundation.layout.columnMeasurePolicy(arrangement, androidx.compose.ui.Alignment.Start, composer, 6)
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
                    val primaryValue = primaryState.value
                    impl.startReplaceGroup(-1727778970)
                    val primaryChanged = impl.changed(primaryState)
                    var primaryUpdate = impl.rememberedValue()
                    val empty = androidx.compose.runtime.Composer.Empty
                    // Each field's update callback is rebuilt only when its own state object
                    // changes or the slot still holds empty.
                    if (primaryChanged || primaryUpdate === empty) {
                        primaryUpdate = StateUpdateLambda(primaryState, 6)
                        impl.updateRememberedValue(primaryUpdate)
                    }
                    val onPrimaryChange = primaryUpdate as (String) -> Unit
                    impl.endReplaceGroup()
                    o2.l5_2.a(
                        primaryValue, onPrimaryChange, null, false, false, null, FieldLabels.primary, null, null, null,
                        null, false, null, null, null, true, 0, 0, null, FieldColors.colors(composer), composer,
                        1572864, 12582912, 4063164,
                    )
                    // This b0 stays outside the if, so its group is opened and closed whether or
                    // not the secondary field is shown.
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
                        o2.l5_2.a(
                            secondaryValue, onSecondaryChange, null, false, false, null, FieldLabels.secondary, null,
                            null, null, null, false, null, null, null, true, 0, 0, null, FieldColors.colors(composer),
                            composer, 1572864, 12582912, 4063164,
                        )
                    }
                    impl.endReplaceGroup()
                    impl.endNode()
                }
            }
            3 -> {
                val composer = composerArg as androidx.compose.runtime.Composer
                if (((changedArg as Number).toInt() and 3) == 2 && (composer as androidx.compose.runtime.ComposerImpl).skipping) {
                    (composer as androidx.compose.runtime.ComposerImpl).skipToGroupEnd()
                } else {
                    val baseColor = androidx.compose.ui.graphics.Color(if (ThemeContentKt.darkTheme) 4294309624L else 4278913804L)
                    // flag selects factor 1.0, otherwise 0.76, applied to the theme-dependent base
                    // color.
                    val tint = baseColor.copy(alpha = if (this.flag) 1.0f else 0.76f)
                    val iconModifier = androidx.compose.ui.Modifier.size(23f.dp)
                    androidx.compose.material3.Icon(this.first as androidx.compose.ui.graphics.vector.ImageVector, this.second as String?, iconModifier, tint, composer, 384, 0)
                }
            }
            4 -> {
                val composer = composerArg as androidx.compose.runtime.Composer
                val changed = (changedArg as Number).toInt()
                val colors = this.first as o2.d4_2
                // shouldCompose is false only when the low two bits are exactly 2: changed = 6
                // gives false, changed = 7 gives true. Bit 0 is passed along as forceFlag.
                val shouldCompose = (changed and 3) != 2
                val forceFlag = changed and 1
                val impl = composer as androidx.compose.runtime.ComposerImpl
                if (shouldCompose || !impl.skipping) {
                    impl.startReplaceGroup(-864293207)
                    impl.endReplaceGroup()
                    val localContentColor = androidx.compose.material3.LocalContentColor
                    androidx.compose.runtime.CompositionLocalProvider(localContentColor.provides(if (this.flag) colors.a else colors.d), androidx.compose.runtime.internal.rememberComposableLambda(-893579015, true, ThemeContent(this.second as androidx.compose.runtime.internal.ComposableLambdaImpl, 5), impl, 54), impl, 56)
                    impl.startReplaceGroup(-863072055)
                    impl.endReplaceGroup()
                } else {
                    impl.skipToGroupEnd()
                }
            }
            else -> {
                val composer = composerArg as androidx.compose.runtime.Composer
                val changed = (changedArg as Number).toInt()
                val dialState = this.second as o2.n_2
                val shouldCompose = (changed and 3) != 2
                val forceFlag = changed and 1
                val impl = composer as androidx.compose.runtime.ComposerImpl
                if (shouldCompose || !impl.skipping) {
                    impl.startReplaceGroup(1866272144)
                    val values = this.first as d1.y_2
                    val count = values.b
                    val modifier = androidx.compose.ui.Modifier
                    var index = 0
                    // Each entry becomes one o2.v8_2.d call. With the modulo applied, 15 is passed
                    // as 3 and 12 as 0.
                    while (index < count) {
                        // Values are shown modulo 12 unless e() reports mode 1
                        val number = if (dialState.a.f() && dialState.a.e() != 1) values.c(index) % 12 else values.c(index)
                        val indexChanged = impl.changed(index)
                        var semantics = impl.rememberedValue()
                        // The semantics lambda is keyed on index alone, so it is rebuilt when the
                        // position changes, not when the value does.
                        if (indexChanged || semantics === androidx.compose.runtime.Composer.Empty) {
                            semantics = MultiActionLambda(index, 4)
                            impl.updateRememberedValue(semantics)
                        }
                        o2.v8_2.d(modifier.semantics(false, semantics as (Any?) -> Unit), dialState, number, this.flag, impl, 0)
                        index++
                    }
                    impl.endReplaceGroup()
                    // The inner circle is drawn only for e() == 0 with f() true. The other path
                    // still makes one b0/p(false) pair, so both paths have the same shape.
                    if (dialState.a.e() == 0 && dialState.a.f()) {
                        impl.startReplaceGroup(2020585964)
                        val circleModifier = modifier.layoutId(o2.a4_2.InnerCircle).size(q2.u0_2.b.dp)
                        val circleShape = androidx.compose.foundation.shape.CircleShape
                        o2.v8_2.a(
                            circleModifier.background(androidx.compose.ui.graphics.Color.Transparent, circleShape),
                            o2.v8_2.b,
                            androidx.compose.runtime.internal.rememberComposableLambda(-1385767514, true, ComposeLambda3(dialState, this.flag, 3), impl, 54),
                            impl,
                            432,
                        )
                        impl.endReplaceGroup()
                    } else {
                        impl.startReplaceGroup(2021505641)
                        impl.endReplaceGroup()
                    }
                } else {
                    impl.skipToGroupEnd()
                }
            }
        }
        // Every kind returns Unit; the Any? return type only satisfies the function interface.
        return Unit
    }
}
