/*
 * Renders several small Compose pieces of the media UI from one function object: invoke reads
 * caseIndex and runs one body, using arg as that body's data and flag as its switch. Every body
 * takes the Composer from p2 and the changed bits from p3, ignores p1, and can skip its work when
 * the composer allows it. Some bodies call ordinary composables through ComposerCalls.run. Others
 * emit layout nodes by hand with a start, create-or-reuse, set and end sequence, which must stay
 * balanced. The drop-down arrow vector in the companion is built once and then shared by every
 * instance.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.layout.LayoutWeightElement
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.PathFillType
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materialize
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.runtime.State
import io.garronor.ray.R
import java.util.ArrayList
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.compose.runtime.Updater
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.background
import androidx.compose.ui.graphics.Color

// Several composable bodies share this class; caseIndex selects which one runs.
class EmptyStateItem(
    @JvmField val arg: Any,
    @JvmField val flag: Boolean,
    @JvmField val caseIndex: Int
) : (Any?, Any?, Any?) -> Any {

    /**
     * Takes the same three values with flag first and passes them to the primary constructor
     * unchanged.
     */
    constructor(flag: Boolean, arg: Any, caseIndex: Int) : this(arg, flag, caseIndex)

    /**
     * p1 is never read. p2 must be a Composer, and a ComposerImpl wherever a branch casts it. p3
     * must be a Number holding the changed bits. Every branch returns Unit.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
        // The fields are copied into locals before the branch is chosen. zero is the rotation the
        // else branch gives the arrow when flag is false.
        val caseIndex = caseIndex
        val zero = 0.0F
        val modifier = Modifier
        val unit = Unit
        val arg = arg
        val flag = flag
        // An unknown caseIndex falls to the else branch, which expects arg to be a ComposableLambdaImpl.
        when (caseIndex) {
            // Shows the TvPlayerTrack label in white across the full width, with 8 dp of padding
            // when flag is set and 12 dp otherwise.
            0 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                // The body can be skipped only when bit 4 of the changed value is set and bit 0 is
                // clear. With 16, the mask gives 16 and the body may skip; with 17, it gives 17
                // and the body always runs. Even then it skips only while the composer reports
                // skipping, and skipToGroupEnd keeps the slot position in step. Every numbered
                // branch opens with the same test.
                if ((intValue and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                ComposerCalls.run(composer) { Text((arg as TvPlayerTrack).label, modifier = modifier.fillMaxWidth(1.0F).padding((if (flag) 8F else 12F).dp), color = Color.White) }
                return unit
            }

            1 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                // The search text in arg decides first: any non-blank query gives "No matches".
                // Only a blank one, such as "" or "  ", falls through to flag, which picks the
                // subtitle message when true and the audio message when false.
                val message = if (!(arg as MutableState<String>).value.isBlank()) {
                    "No matches"
                } else if (flag) {
                    "No subtitle languages are available."
                } else {
                    "No selectable audio tracks are attached."
                }
                // The message uses 9 sp text on a 12 sp line height, white at 65% alpha, with 9 dp
                // of padding on every side.
                val sizeA = 9.sp
                val sizeB = 12.sp
                val colorA = Color.White.copy(alpha = 0.65F)
                ComposerCalls.run(composer) { Text(message, modifier = modifier.padding((9F).dp), color = colorA, fontSize = sizeA, lineHeight = sizeB) }
                return unit
            }

            // Draws a centred 48 by 27 dp badge that holds either a bold "TV" label or a progress
            // bar driven by the State in arg.
            2 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                val sized = modifier.size(48F.dp, 27F.dp)
                val alignment = Alignment.Center
                val state = arg as State<*>
                // This call and the ones after it emit a layout node by hand. They start a
                // reusable node, create it when inserting or reuse the existing one, and then set
                // the measure policy, the resolved locals and the modifier.
                val measure = maybeCachedBoxMeasurePolicy(alignment, false)
                val impl = composer as ComposerImpl
                val hash = impl.compoundKeyHash
                val local = impl.currentCompositionLocalMap
                val sizedMod = composer.materialize(sized)
                val ctor = ComposeUiNode.Constructor
                impl.startReusableNode()
                if (impl.inserting) impl.createNode(ctor) else impl.useNode()
                Updater<ComposeUiNode>(composer).set(measure, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(local, ComposeUiNode.SetResolvedCompositionLocals)
                // The compound key hash is kept in a slot. It is applied to the node only on
                // insertion or when it differs from the stored value, so an unchanged hash costs
                // no node update.
                if (impl.inserting || impl.rememberedValue() != hash) {
                    impl.updateRememberedValue(hash)
                    impl.apply(hash, ComposeUiNode.SetCompositeKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(sizedMod, ComposeUiNode.SetModifier)
                // The two branches sit in replace groups with different keys. When flag flips, the
                // composer replaces the old branch's slots instead of matching them against the
                // other branch's content.
                if (flag) {
                    impl.startReplaceGroup(-2014718310)
                    ComposerCalls.run(composer) { Text("TV", color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.Bold) }
                    impl.endReplaceGroup()
                } else {
                    impl.startReplaceGroup(-2014714262)
                    // An inner 39 by 9 dp box aligns its three children at the centre start, so
                    // they are stacked on top of each other.
                    val w = modifier.width(39F.dp)
                    val padded = w.height(9F.dp)
                    val alignB = maybeCachedBoxMeasurePolicy(Alignment.CenterStart, false)
                    val hash1 = impl.compoundKeyHash
                    val local1 = impl.currentCompositionLocalMap
                    val padded1 = composer.materialize(padded)
                    impl.startReusableNode()
                    if (impl.inserting) impl.createNode(ctor) else impl.useNode()
                    Updater<ComposeUiNode>(composer).set(alignB, ComposeUiNode.SetMeasurePolicy)
                    Updater<ComposeUiNode>(composer).set(local1, ComposeUiNode.SetResolvedCompositionLocals)
                    if (impl.inserting || impl.rememberedValue() != hash1) {
                        impl.updateRememberedValue(hash1)
                        impl.apply(hash1, ComposeUiNode.SetCompositeKeyHash)
                    }
                    Updater<ComposeUiNode>(composer).set(padded1, ComposeUiNode.SetModifier)
                    val w2 = modifier.width(39F.dp)
                    val h2 = w2.height(2.625F.dp)
                    val color = Color.White
                    val color2 = color.copy(alpha = 0.2F)
                    val shape = CircleShape
                    // The first box is the full-width track in 20% white. The second is the filled
                    // part, 39 dp times the state value wide. The third is a 9 dp dot with 30 dp
                    // times the value of padding on each side. A value of 0.5 gives a 19.5 dp fill
                    // and 15 dp of padding on either side of the dot. state.value must be a
                    // Number, or the cast throws.
                    ComposerCalls.run(composer) { Box(h2.background(color2, shape)) }
                    ComposerCalls.run(composer) { Box(modifier.width(((state.value as Number).toFloat() * 39F).dp).height(2.625F.dp).background(color, shape)) }
                    ComposerCalls.run(composer) { Box(modifier.padding(horizontal = ((state.value as Number).toFloat() * 30).dp).size(9F.dp).background(color, shape)) }
                    // The first endNode closes the inner bar box, and the one after
                    // endReplaceGroup closes the outer badge. Removing either one leaves the node
                    // tree unbalanced.
                    impl.endNode()
                    impl.endReplaceGroup()
                }
                // Closes the outer 48 by 27 dp box, which both branches need.
                impl.endNode()
                return unit
            }

            // Writes one line of white text per string in arg, 13 sp when flag is set and 11 sp
            // otherwise. An empty list emits nothing.
            3 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                for (line in arg as ArrayList<String>) {
                    ComposerCalls.run(composer) { Text(line, color = Color.White.copy(alpha = 0.9F), fontSize = if (flag) 13.sp else 11.sp) }
                }
                return unit
            }

            // Fills the available space, insets it 18 dp on both sides, and places the translated
            // ShapeItem label at the centre start.
            4 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                val sized = modifier.fillMaxSize(1.0F).padding(horizontal = 18F.dp)
                val alignment = Alignment.CenterStart
                val item = arg as ShapeItem
                val measure = maybeCachedBoxMeasurePolicy(alignment, false)
                val impl = composer as ComposerImpl
                val hash = impl.compoundKeyHash
                val local = impl.currentCompositionLocalMap
                val sizedMod = composer.materialize(sized)
                val ctor = ComposeUiNode.Constructor
                impl.startReusableNode()
                if (impl.inserting) impl.createNode(ctor) else impl.useNode()
                Updater<ComposeUiNode>(composer).set(measure, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(local, ComposeUiNode.SetResolvedCompositionLocals)
                val g = ComposeUiNode.SetCompositeKeyHash
                if (impl.inserting || impl.rememberedValue() != hash) {
                    impl.updateRememberedValue(hash)
                    impl.apply(hash, g)
                }
                Updater<ComposeUiNode>(composer).set(sizedMod, ComposeUiNode.SetModifier)
                // The label goes through LanguageSettings.translate with the current composer. Its
                // colour follows ThemeState.isDark, and flag makes it bold.
                ComposerCalls.run(composer) { Text(LanguageSettings.translate(item.label, composer), color = if (ThemeState.isDark) Color(4294309624L) else Color(4278913804L), fontSize = 15.sp, fontWeight = if (flag) FontWeight.Bold else FontWeight.Normal) }
                impl.endNode()
                return unit
            }

            // Shows an automatic-subtitles header with a translated explanation below it.
            5 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                // The header value reads "On" or "Off" from flag. arg is cast to SubtitleLanguage
                // only when flag is true, so any arg works when it is false.
                // The header is the account page's label-and-value pair (info2), its value large.
                ComposerCalls.run(composer) { info2("Automatic subtitles", if (flag) "On" else "Off", large = true) }
                // The explanation is 13 sp, and its grey tone follows ThemeState.isDark.
                ComposerCalls.run(composer) { Text(LanguageSettings.translate(if (flag) {
                            "IPTV live, VOD and videos start in ${(arg as RayLanguage).displayName}."
                        } else {
                            "Ray still remembers the language selected for each channel."
                        }, composer), color = if (ThemeState.isDark) Color(4288389288L) else Color(4283783263L), fontSize = 13.sp) }
                return unit
            }

            // Builds a full-size row, padded 13 dp on each side and centred vertically. It holds a
            // weighted column with the ResourceRef's title and subtitle, then a check mark when
            // flag is set.
            6 -> {
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                if ((intValue and 0x11) == 16) {
                    val impl = composer as ComposerImpl
                    if (impl.skipping) {
                        impl.skipToGroupEnd()
                        return unit
                    }
                }
                val sized = modifier.fillMaxSize(1.0F).padding(horizontal = 13F.dp)
                val alignment = Alignment.CenterVertically
                val item = arg as ResourceRef
                var rowPolicy: MeasurePolicy? = null
                // rowMeasurePolicy is composable, so it is called inside ComposerCalls.run and its
                // result is handed out through a local. The !! relies on run executing the block
                // before it returns.
                ComposerCalls.run(composer) { rowPolicy = rowMeasurePolicy(Arrangement.Start, alignment) }
                val policy = rowPolicy!!
                val impl = composer as ComposerImpl
                val hash = impl.compoundKeyHash
                val local = impl.currentCompositionLocalMap
                val sizedMod = composer.materialize(sized)
                val ctor = ComposeUiNode.Constructor
                impl.startReusableNode()
                if (impl.inserting) impl.createNode(ctor) else impl.useNode()
                Updater<ComposeUiNode>(composer).set(policy, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(local, ComposeUiNode.SetResolvedCompositionLocals)
                if (impl.inserting || impl.rememberedValue() != hash) {
                    impl.updateRememberedValue(hash)
                    impl.apply(hash, ComposeUiNode.SetCompositeKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(sizedMod, ComposeUiNode.SetModifier)
                if (!(1.0F > 0.0)) {
                    throw IllegalArgumentException("invalid weight; must be greater than zero")
                }
                // A weight of 1 with fill set to true makes the text column take all the row width
                // left over after the optional check mark.
                val element = LayoutWeightElement(1.0F, true)
                // The column places its children 2 dp apart and aligns them at the start.
                val column = ComposerCalls.columnMeasurePolicy(
                    Arrangement.spacedBy(2F.dp),
                    Alignment.Start,
                    composer,
                    6
                )
                val hash1 = impl.compoundKeyHash
                val local1 = impl.currentCompositionLocalMap
                val weighted = composer.materialize(element)
                impl.startReusableNode()
                if (impl.inserting) impl.createNode(ctor) else impl.useNode()
                Updater<ComposeUiNode>(composer).set(column, ComposeUiNode.SetMeasurePolicy)
                Updater<ComposeUiNode>(composer).set(local1, ComposeUiNode.SetResolvedCompositionLocals)
                if (impl.inserting || impl.rememberedValue() != hash1) {
                    impl.updateRememberedValue(hash1)
                    impl.apply(hash1, ComposeUiNode.SetCompositeKeyHash)
                }
                Updater<ComposeUiNode>(composer).set(weighted, ComposeUiNode.SetModifier)
                ComposerCalls.run(composer) { Text(LanguageSettings.translate(item.title, composer), color = if (ThemeState.isDark) Color(4294309624L) else Color(4278913804L), fontSize = 13.sp, fontWeight = FontWeight.Bold) }
                // The subtitle is held to one line and cut with an ellipsis when it is longer than
                // the width the weight leaves it.
                ComposerCalls.run(composer) { Text(LanguageSettings.translate(item.subtitle, composer), color = if (ThemeState.isDark) Color(4288389288L) else Color(4283783263L), fontSize = 10.5.sp, overflow = TextOverflow.Ellipsis, maxLines = 1) }
                // Closes the column, so the check mark below becomes the row's second child.
                impl.endNode()
                // The optional check mark sits in its own replace group. Toggling flag then adds
                // or removes only its slots and leaves the rest of the row's slots in place.
                impl.startReplaceGroup(901699847)
                if (flag) {
                    ComposerCalls.run(composer) { Text(LanguageSettings.translate("✓", composer), color = if (ThemeState.isDark) Color(4294309624L) else Color(4278913804L), fontSize = 15.sp, fontWeight = FontWeight.ExtraBold) }
                }
                impl.endReplaceGroup()
                // Closes the row node opened at the start of this branch.
                impl.endNode()
                return unit
            }

            else -> {
                // Builds a date-picker switch label. It shows the composable held in arg, an icon
                // spacer, and a drop-down arrow whose description and rotation depend on flag.
                val composer = p2 as Composer
                val intValue = (p3 as Number).toInt()
                val changed = (intValue and 0x11) != 16
                val bit = intValue and 1
                val impl = composer as ComposerImpl
                // Here the body runs when bit 0 is set, when bit 4 is clear, or when the composer
                // is not skipping; otherwise the whole group is skipped.
                if ((changed || !impl.skipping)) {
                    (arg as ComposableLambdaImpl).invoke(impl, 0)
                    // The arg lambda has just been invoked with changed bits of 0, and this spacer
                    // puts the standard button icon gap between it and the arrow.
                    ComposerCalls.run(impl) { Spacer(modifier.size(ButtonDefaults.IconSpacing)) }
                    // The drop-down arrow icon is built once and cached.
                    var icon = arrowDropDown
                    // arrowDropDown is shared. The builder runs only while it is null, and every
                    // later call reuses the stored icon.
                    if (icon == null) {
                        // The path runs from (7,10) down to (12,15), back up to (17,10), and then
                        // closes. This gives a downward triangle inside the 24 by 24 viewport,
                        // filled black with the non-zero rule.
                        val builder = ImageVector.Builder(
                            "Filled.ArrowDropDown",
                            24.0F.dp,
                            24.0F.dp,
                            24.0F,
                            24.0F,
                        )
                        val defaultFill = PathFillType.NonZero
                        val brush = SolidColor(
                            Color.Black
                        )
                        val list = ArrayList<PathNode>(32)
                        list.add(PathNode.MoveTo(7.0f, 10.0f))
                        list.add(PathNode.RelativeLineTo(5.0f, 5.0f))
                        list.add(PathNode.RelativeLineTo(5.0f, -5.0f))
                        list.add(PathNode.Close)
                        builder.addPath(
                            list,
                            defaultFill,
                            fill = brush
                        )
                        icon = builder.build()
                        arrowDropDown = icon
                    }
                    // label is filled inside ComposerCalls.run because stringResource must be
                    // called during composition. flag true picks the day-selection string and
                    // false picks the year-selection one, and each choice has its own replace
                    // group key.
                    var label = ""
                    if (flag) {
                        impl.startReplaceGroup(1509384391)
                        ComposerCalls.run(impl) { label = stringResource(R.string.m3c_date_picker_switch_to_day_selection) }
                        impl.endReplaceGroup()
                    } else {
                        impl.startReplaceGroup(1509478662)
                        ComposerCalls.run(impl) { label = stringResource(R.string.m3c_date_picker_switch_to_year_selection) }
                        impl.endReplaceGroup()
                    }
                    // The arrow is rotated 180 degrees when flag is true and left at 0 otherwise,
                    // so it points up while the day-selection description is used.
                    val shown = icon
                    ComposerCalls.run(impl) {
                        Icon(
                            shown,
                            label,
                            modifier.rotate(
                                if (flag) 180.0F else zero
                            ),
                        )
                    }
                } else {
                    // Skipping moves the composer past the group's recorded content, so its slots
                    // stay in step.
                    impl.skipToGroupEnd()
                }
                return unit
            }
        }
    }

    /**
     * The companion is private to the class, so only the else branch of invoke reads or sets the
     * cached arrow.
     */
    private companion object {
        /** The material drop-down arrow, built on first use. */
        var arrowDropDown: ImageVector? = null
    }
}
