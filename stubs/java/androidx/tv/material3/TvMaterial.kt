// Stand-in for androidx.tv.material3 (TV Material), which no registry serves: only the members the
// app calls (Text, Icon, the clickable Surface, ClickableSurfaceDefaults, Border, the colour scheme
// and tonal elevation the surface reads), drawn with Compose foundation and material3 pieces. The
// locals' defaults are the first commit's app/ui/shape/ValueFactory. A surface takes focus and clicks (D-pad centre and Enter
// included), and shows its focused, pressed and disabled colours, scale, glow and border (the first
// commit's ShadowPainter and BorderPainter nodes, app/ui/shape).
package androidx.tv.material3

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import app.ui.shape.BorderPainter
import app.ui.shape.ShadowPainter
import app.ui.shape.ValueFactory
import app.ui.tokens.ShapeTokens
import androidx.compose.ui.node.ModifierNodeElement
import kotlin.math.ln

@Composable
fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    fontSize: TextUnit = TextUnit.Unspecified,
    fontStyle: FontStyle? = null,
    fontWeight: FontWeight? = null,
    fontFamily: FontFamily? = null,
    letterSpacing: TextUnit = TextUnit.Unspecified,
    textDecoration: TextDecoration? = null,
    textAlign: TextAlign? = null,
    lineHeight: TextUnit = TextUnit.Unspecified,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    minLines: Int = 1,
    onTextLayout: ((TextLayoutResult) -> Unit)? = null,
    style: TextStyle = LocalTextStyle.current,
) = androidx.compose.material3.Text(
    text = text, modifier = modifier, color = color, fontSize = fontSize, fontStyle = fontStyle,
    fontWeight = fontWeight, fontFamily = fontFamily, letterSpacing = letterSpacing,
    textDecoration = textDecoration, textAlign = textAlign, lineHeight = lineHeight, overflow = overflow,
    softWrap = softWrap, maxLines = maxLines, minLines = minLines, onTextLayout = onTextLayout, style = style,
)

@Composable
fun Icon(
    imageVector: ImageVector,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current,
) = androidx.compose.material3.Icon(imageVector, contentDescription, modifier, tint)

@Composable
fun Icon(
    painter: androidx.compose.ui.graphics.painter.Painter,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    tint: Color = LocalContentColor.current,
) = androidx.compose.material3.Icon(painter, contentDescription, modifier, tint)

/**
 * A border: its stroke, how far outside the surface's edge it is drawn, its shape (the placeholder
 * ShapeTokens.HIDDEN, the default, takes the surface's own). The first commit's BorderPainter draws it.
 */
class Border(val border: BorderStroke, val inset: Dp = 0.dp, val shape: Shape = ShapeTokens.HIDDEN) {
    companion object {
        val None = Border(BorderStroke(0.dp, Color.Transparent), 0.dp, RectangleShape)
    }
}

/** The first commit's copy of TV Material's surface shapes (app/ui/shape). */
typealias ClickableSurfaceShape = app.ui.shape.ClickableSurfaceShape

/** A glow around a surface: its colour and how far it spreads. */
class Glow(val elevationColor: Color, val elevation: Dp) {
    companion object {
        val None = Glow(Color.Transparent, 0.dp)
    }
}

class ClickableSurfaceGlow(val glow: Glow, val focusedGlow: Glow, val pressedGlow: Glow)

class ClickableSurfaceColors(
    val containerColor: Color, val contentColor: Color, val focusedContainerColor: Color,
    val focusedContentColor: Color, val pressedContainerColor: Color, val pressedContentColor: Color,
    val disabledContainerColor: Color, val disabledContentColor: Color,
)

class ClickableSurfaceScale(
    val scale: Float, val focusedScale: Float, val pressedScale: Float, val disabledScale: Float,
    val focusedDisabledScale: Float,
)

class ClickableSurfaceBorder(
    val border: Border, val focusedBorder: Border, val pressedBorder: Border, val disabledBorder: Border,
    val focusedDisabledBorder: Border,
)

object ClickableSurfaceDefaults {
    fun shape(
        shape: Shape = RoundedCornerShape(8.dp),
        focusedShape: Shape = shape,
        pressedShape: Shape = shape,
        disabledShape: Shape = shape,
        focusedDisabledShape: Shape = disabledShape,
    ) = ClickableSurfaceShape(shape, focusedShape, pressedShape, disabledShape, focusedDisabledShape)

    @Composable
    fun colors(
        containerColor: Color = Color.Transparent,
        contentColor: Color = LocalContentColor.current,
        focusedContainerColor: Color = containerColor,
        focusedContentColor: Color = contentColor,
        pressedContainerColor: Color = focusedContainerColor,
        pressedContentColor: Color = focusedContentColor,
        disabledContainerColor: Color = containerColor.copy(alpha = 0.4f * containerColor.alpha),
        disabledContentColor: Color = contentColor.copy(alpha = 0.6f),
    ) = ClickableSurfaceColors(
        containerColor, contentColor, focusedContainerColor, focusedContentColor, pressedContainerColor,
        pressedContentColor, disabledContainerColor, disabledContentColor,
    )

    fun scale(
        scale: Float = 1f,
        focusedScale: Float = 1.1f,
        pressedScale: Float = scale,
        disabledScale: Float = scale,
        focusedDisabledScale: Float = disabledScale,
    ) = ClickableSurfaceScale(scale, focusedScale, pressedScale, disabledScale, focusedDisabledScale)

    fun glow(glow: Glow = Glow.None, focusedGlow: Glow = glow, pressedGlow: Glow = glow) =
        ClickableSurfaceGlow(glow, focusedGlow, pressedGlow)

    fun border(
        border: Border = Border.None,
        focusedBorder: Border = border,
        pressedBorder: Border = focusedBorder,
        disabledBorder: Border = border,
        focusedDisabledBorder: Border = disabledBorder,
    ) = ClickableSurfaceBorder(border, focusedBorder, pressedBorder, disabledBorder, focusedDisabledBorder)
}

/** TV Material's colour roles, in its constructor's order. */
class ColorScheme(
    val primary: Color, val onPrimary: Color, val primaryContainer: Color, val onPrimaryContainer: Color,
    val inversePrimary: Color, val secondary: Color, val onSecondary: Color, val secondaryContainer: Color,
    val onSecondaryContainer: Color, val tertiary: Color, val onTertiary: Color, val tertiaryContainer: Color,
    val onTertiaryContainer: Color, val background: Color, val onBackground: Color, val surface: Color,
    val onSurface: Color, val surfaceVariant: Color, val onSurfaceVariant: Color, val surfaceTint: Color,
    val inverseSurface: Color, val inverseOnSurface: Color, val error: Color, val onError: Color,
    val errorContainer: Color, val onErrorContainer: Color, val border: Color, val borderVariant: Color,
    val scrim: Color,
)

@Suppress("UNCHECKED_CAST")
internal val LocalColorScheme = staticCompositionLocalOf(ValueFactory.COLOR_SCHEME as () -> ColorScheme)

@Suppress("UNCHECKED_CAST")
val LocalAbsoluteTonalElevation = compositionLocalOf(defaultFactory = ValueFactory.UNIT_VALUE as () -> Dp)

/** The surface colour raised by [elevation]: its tint laid over it; other colours stay. */
@Composable
internal fun surfaceColorAtElevation(color: Color, elevation: Dp): Color {
    val scheme = LocalColorScheme.current
    if (color != scheme.surface || elevation == 0.dp) return color
    val alpha = ((4.5f * ln(elevation.value + 1)) + 2f) / 100f
    return scheme.surfaceTint.copy(alpha = alpha).compositeOver(scheme.surface)
}

/** A surface that takes focus and clicks; its look follows its state (disabled, pressed, focused, rest). */
@Composable
fun Surface(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    enabled: Boolean = true,
    tonalElevation: Dp = 0.dp,
    shape: ClickableSurfaceShape = ClickableSurfaceDefaults.shape(),
    colors: ClickableSurfaceColors = ClickableSurfaceDefaults.colors(),
    scale: ClickableSurfaceScale = ClickableSurfaceDefaults.scale(),
    border: ClickableSurfaceBorder = ClickableSurfaceDefaults.border(),
    glow: ClickableSurfaceGlow = ClickableSurfaceDefaults.glow(),
    content: @Composable BoxScope.() -> Unit,
) {
    val interactions = remember { MutableInteractionSource() }
    val focused by interactions.collectIsFocusedAsState()
    val pressed by interactions.collectIsPressedAsState()
    val state = when {
        !enabled && focused -> 4
        !enabled -> 3
        pressed -> 2
        focused -> 1
        else -> 0
    }
    val surfaceShape = listOf(shape.shape, shape.focusedShape, shape.pressedShape, shape.disabledShape, shape.focusedDisabledShape)[state]
    val surfaceScale = listOf(scale.scale, scale.focusedScale, scale.pressedScale, scale.disabledScale, scale.focusedDisabledScale)[state]
    val surfaceBorder = listOf(border.border, border.focusedBorder, border.pressedBorder, border.disabledBorder, border.focusedDisabledBorder)[state]
    val container = listOf(colors.containerColor, colors.focusedContainerColor, colors.pressedContainerColor, colors.disabledContainerColor, colors.disabledContainerColor)[state]
    val contentColor = listOf(colors.contentColor, colors.focusedContentColor, colors.pressedContentColor, colors.disabledContentColor, colors.disabledContentColor)[state]
    val surfaceGlow = listOf(glow.glow, glow.focusedGlow, glow.pressedGlow, glow.glow, glow.glow)[state]
    SurfaceImpl(
        modifier = modifier.combinedClickable(
            interactionSource = interactions,
            indication = null,
            enabled = enabled,
            onLongClick = onLongClick,
            onClick = onClick,
        ),
        enabled = enabled,
        shape = surfaceShape,
        color = container,
        contentColor = contentColor,
        scale = surfaceScale,
        border = surfaceBorder,
        glow = surfaceGlow,
        tonalElevation = tonalElevation,
        interactionSource = interactions,
        content = content,
    )
}

/** Draws a surface in one state: scaled, with its border, clipped to its shape and filled. */
@Composable
fun SurfaceImpl(
    modifier: Modifier,
    enabled: Boolean,
    shape: Shape,
    color: Color,
    contentColor: Color,
    scale: Float,
    border: Border?,
    glow: Glow,
    tonalElevation: Dp,
    interactionSource: MutableInteractionSource?,
    content: @Composable BoxScope.() -> Unit,
) {
    val surfaceBorder = border ?: Border.None
    val absoluteElevation = LocalAbsoluteTonalElevation.current + tonalElevation
    val surfaceColor = surfaceColorAtElevation(color, absoluteElevation)
    Box(
        modifier = modifier
            .graphicsLayer { scaleX = scale; scaleY = scale }
            .then(if (glow.elevation > 0.dp) SurfaceGlowElement(shape, glow) else Modifier)
            .then(if (surfaceBorder.border.width > 0.dp) SurfaceBorderElement(shape, surfaceBorder) else Modifier)
            .clip(shape)
            .background(surfaceColor, shape),
        propagateMinConstraints = true,
    ) {
        CompositionLocalProvider(
            LocalContentColor provides contentColor,
            LocalAbsoluteTonalElevation provides absoluteElevation,
        ) { content() }
    }
}

/** TV Material's surface border: the first commit's BorderPainter node draws it over the content. */
private class SurfaceBorderElement(val shape: Shape, val border: Border) : ModifierNodeElement<BorderPainter>() {
    override fun create(): BorderPainter = BorderPainter().also { update(it) }

    override fun update(node: BorderPainter) {
        node.shape = shape
        node.color = border
    }

    override fun equals(other: Any?): Boolean = other is SurfaceBorderElement && other.shape == shape && other.border == border

    override fun hashCode(): Int = 31 * shape.hashCode() + border.hashCode()
}

/** TV Material's surface glow: the first commit's ShadowPainter node draws it behind the content. */
private class SurfaceGlowElement(val shape: Shape, val glow: Glow) : ModifierNodeElement<ShadowPainter>() {
    override fun create(): ShadowPainter = ShadowPainter().also { update(it) }

    override fun update(node: ShadowPainter) {
        node.color = shape
        node.shape = glow.elevationColor
        node.elevation = glow.elevation.value
        // Once drawn, the node's paint takes the new colour and elevation through updatePaint.
        if (node.style != null) node.updatePaint()
    }

    override fun equals(other: Any?): Boolean = other is SurfaceGlowElement && other.shape == shape && other.glow == glow

    override fun hashCode(): Int = 31 * shape.hashCode() + glow.hashCode()
}
