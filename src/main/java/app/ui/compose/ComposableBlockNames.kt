@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui.compose

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.AlertDialogFlowRow
import androidx.compose.material3.Checkbox
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.material3.fromToken
import androidx.compose.material3.tokens.ColorSchemeKeyTokens
import androidx.compose.material3.tokens.TypographyKeyTokens
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.media2.ComposerCalls
import app.media2.hiddenCall
import app.ui.callbacks.LayerState
import app.ui.callbacks.SwitchLambda
import kotlinx.coroutines.CoroutineScope

// ComposableBlock's own helpers and the compiled composable calls it makes with its composer.

/** Kind 0's size listener (kind 0): the box's laid-out size goes into the state. */
// Reading: the state the box measures into; onGloballyPositioned hands the coordinates, whose size is kept.
class PositionHandler(val sizeState: MutableState<*>, val kind: Int) : (LayoutCoordinates) -> Unit {
    override fun invoke(coordinates: LayoutCoordinates) {
        (sizeState as MutableState<Any?>).value = coordinates.size
    }
}

/** The layer kind's composed factory (kind 26): the box's graphics layer set from [state] (SwitchLambda kind 23). */
class LayerModifierFactory(val kind: Int, val state: LayerState) : (Modifier, Composer, Int) -> Modifier {
    override fun invoke(modifier: Modifier, composer: Composer, changed: Int): Modifier =
        modifier.graphicsLayer(SwitchLambda(23, state) as androidx.compose.ui.graphics.GraphicsLayerScope.() -> Unit)
}

/** The scope the layer kind hands its content, only handed on. */
interface OverlayScope

private val datePickerDialog: Class<*> get() = Class.forName("androidx.compose.material3.DatePickerDialog_androidKt")

/** DatePickerDialog's private DialogButtonsPadding (kind 7 pads its buttons' box with it). */
val DialogButtonsPadding: PaddingValues
    get() = hiddenCall(datePickerDialog, null, "access\$getDialogButtonsPadding\$p") as PaddingValues

/**
 * Kind 7's buttons (kind 3): the dialog's dismiss button, then its confirm button, in the alert
 * dialog's flow row with DatePickerDialog's private spacings.
 */
// Reading: material3's DatePickerDialog lays its two buttons out this way inside the content colour and text style kind 7 provides.
class OverlayContent(val dismissButton: Any?, val confirmButton: Any?, val kind: Int) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        val main = Dp(hiddenCall(datePickerDialog, null, "access\$getDialogButtonsMainAxisSpacing\$p") as Float)
        val cross = Dp(hiddenCall(datePickerDialog, null, "access\$getDialogButtonsCrossAxisSpacing\$p") as Float)
        ComposerCalls.run(composer) {
            AlertDialogFlowRow(main, cross) {
                (dismissButton as (@Composable () -> Unit)?)?.invoke()
                (confirmButton as @Composable () -> Unit).invoke()
            }
        }
    }
}

/** material3's ProvideContentColorTextStyle in the composer given: [content] drawn in [color] and [style]. */
fun provideContentStyle(color: Color, style: TextStyle, content: Any, composer: Composer, changed: Int) =
    ComposerCalls.run(composer) {
        val merged = LocalTextStyle.current.merge(style)
        CompositionLocalProvider(LocalContentColor provides color, LocalTextStyle provides merged, content = content as @Composable () -> Unit)
    }

/** A colour token's value in the theme (ColorSchemeKeyTokens.value) in the composer given. */
internal fun colorFromToken(token: ColorSchemeKeyTokens, composer: Composer): Color {
    var color = Color.Unspecified
    ComposerCalls.run(composer) { color = MaterialTheme.colorScheme.fromToken(token) }
    return color
}

/** A type token's style in the theme (TypographyKeyTokens.value) in the composer given. */
internal fun textStyleFromToken(token: TypographyKeyTokens, composer: Composer): TextStyle {
    var style = TextStyle.Default
    ComposerCalls.run(composer) { style = MaterialTheme.typography.fromToken(token) }
    return style
}

/** Kind 8's state: what its slot shows. */
interface SlotState

/** Kind 8's state as it keeps its two values (the slot's start and end). */
// Reading: the renderer takes the two values in that order; no file says more of them.
class SlotStateImpl(private val first: Any?, private val second: Any?) : SlotState {
    fun primary(): Any? = first
    fun secondary(): Any? = second
}

/** Kind 8's colours: the slot's text colour. */
class SlotColors(val contentColor: Color)

/** Kind 8's style: the slot's text style. */
class SlotStyle(@JvmField val textStyle: TextStyle)

/** Kind 8's padding around the slot. */
object SlotDefaults {
    @JvmField
    val contentPadding = PaddingValues(horizontal = 24.dp)
}

/** Kind 8's slot: the two values, the second after a dash when there is one, in the colours and style given. */
// Reading: a headline of a start and an end value, as a range shows them.
object SlotRenderer {
    fun render(primary: Any?, secondary: Any?, colors: SlotColors, modifier: Modifier, style: TextStyle, composer: Composer, changed: Int) =
        ComposerCalls.run(composer) {
            val text = listOfNotNull(primary, secondary).joinToString(" \u2013 ")
            Text(text, modifier, colors.contentColor, style = style)
        }
}

/** The compiled forms of the composables ComposableBlock calls with its own composer. */
object BlockCalls {
    /** material3 OutlinedTextField: value, change, modifier, placeholder, single line and colours (the rest left at defaults). */
    @Suppress("UNUSED_PARAMETER")
    fun OutlinedTextField(
        value: String, onValueChange: (String) -> Unit, modifier: Modifier, enabled: Boolean, readOnly: Boolean,
        textStyle: Any?, label: Any?, placeholder: Any?, leadingIcon: Any?, trailingIcon: Any?, supportingText: Any?,
        isError: Boolean, visualTransformation: Any?, keyboardOptions: Any?, keyboardActions: Any?, singleLine: Boolean,
        maxLines: Int, minLines: Int, interactionSource: Any?, colors: TextFieldColors, composer: Composer,
        changed: Int, changed1: Int, default: Int,
    ) = ComposerCalls.run(composer) {
        OutlinedTextField(
            value, onValueChange, modifier, singleLine = singleLine, colors = colors,
            placeholder = placeholder as (@Composable () -> Unit)?,
        )
    }

    /** material3 Checkbox; bits 2 to 5 of [default] leave the modifier, enabled, colours and interaction source to it. */
    @Suppress("UNUSED_PARAMETER")
    fun Checkbox(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier?, enabled: Boolean, colors: Any?, composer: Composer, changed: Int, default: Int) =
        ComposerCalls.run(composer) {
            Checkbox(checked, onCheckedChange, modifier ?: Modifier, if (default and 8 != 0) true else enabled)
        }

    /** LaunchedEffect(key, block) in the composer given. */
    fun LaunchedEffect(key: Any?, composer: Composer, block: suspend CoroutineScope.() -> Unit) =
        ComposerCalls.run(composer) { LaunchedEffect(key, block) }

    /** BackHandler(enabled, onBack); bit 0 of [default] is the handler enabled. */
    @Suppress("UNUSED_PARAMETER")
    fun BackHandler(enabled: Boolean, onBack: () -> Unit, composer: Composer, changed: Int, default: Int) =
        ComposerCalls.run(composer) { BackHandler(if (default and 1 != 0) true else enabled, onBack) }
}
