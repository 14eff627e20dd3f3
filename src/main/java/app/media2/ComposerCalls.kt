package app.media2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.flow.StateFlow

/**
 * The composables that decompiled Kotlin calls in their compiled form, with the composer and the
 * changed and default flags passed by hand (as the Java files call them). Each runs the
 * composable in the given composer; arguments that the callers only ever pass as defaults (their
 * bits set in the default mask) are left to the composable's own defaults.
 */
object ComposerCalls {
    /** FocusRequester.requestFocus() as Java calls it (its no-argument form is hidden from Java). */
    @JvmStatic
    fun requestFocus(requester: androidx.compose.ui.focus.FocusRequester) = requester.requestFocus()

    /** Runs [body] in the composer given (the decompiled content lambdas' bodies). */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun run(composer: Composer, body: @Composable () -> Unit) {
        (body as (Composer, Int) -> Unit).invoke(composer, 0)
    }

    /** rememberComposableLambda(key, tracked, block) in the composer given. */
    @JvmStatic
    fun rememberComposableLambda(key: Int, tracked: Boolean, block: Any, composer: Composer, changed: Int): ComposableLambda =
        composableLambda(composer, key, tracked, block)

    /** LazyLayoutPinnableItem(key, index, pinnedItemList, content) in the composer given. */
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun lazyLayoutPinnableItem(
        key: Any?,
        index: Int,
        pinnedItemList: androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList,
        content: Any,
        composer: Composer,
        changed: Int,
    ) = run(composer) {
        androidx.compose.foundation.lazy.layout.LazyLayoutPinnableItem(key, index, pinnedItemList, content as @Composable () -> Unit)
    }

    /** rememberScrollState(initial) in the composer given. */
    @JvmStatic
    fun rememberScrollState(initial: Int, composer: Composer, changed: Int, default: Int): androidx.compose.foundation.ScrollState {
        var state: androidx.compose.foundation.ScrollState? = null
        run(composer) { state = androidx.compose.foundation.rememberScrollState(if (default and 1 != 0) 0 else initial) }
        return state!!
    }

    @JvmStatic
    fun columnMeasurePolicy(
        verticalArrangement: Arrangement.Vertical,
        horizontalAlignment: Alignment.Horizontal,
        composer: Composer,
        changed: Int,
    ): MeasurePolicy {
        var policy: MeasurePolicy? = null
        run(composer) { policy = androidx.compose.foundation.layout.columnMeasurePolicy(verticalArrangement, horizontalAlignment) }
        return policy!!
    }

    @JvmStatic
    fun collectAsState(flow: StateFlow<*>, composer: Composer, changed: Int): State<Any?> {
        var state: State<Any?>? = null
        @Suppress("UNCHECKED_CAST")
        run(composer) { state = (flow as StateFlow<Any?>).collectAsState() }
        return state!!
    }

    @JvmStatic
    fun CompositionLocalProvider(values: Array<ProvidedValue<*>?>, content: ComposableLambda, composer: Composer, changed: Int) {
        @Suppress("UNCHECKED_CAST")
        val provided = values.filterNotNull().toTypedArray()
        @Suppress("UNCHECKED_CAST")
        val body = content as @Composable () -> Unit
        run(composer) { androidx.compose.runtime.CompositionLocalProvider(*provided, content = body) }
    }

    /**
     * AnimatedVisibility(visible, modifier, enter, exit, label, content) in the composer given; a
     * null modifier or label (their default bits set) is the composable's own default.
     */
    @JvmStatic
    fun AnimatedVisibility(
        visible: Boolean, modifier: Modifier?, enter: androidx.compose.animation.EnterTransition,
        exit: androidx.compose.animation.ExitTransition, label: String?, content: ComposableLambda,
        composer: Composer, changed: Int, default: Int,
    ) {
        @Suppress("UNCHECKED_CAST")
        val body = content as @Composable androidx.compose.animation.AnimatedVisibilityScope.() -> Unit
        run(composer) {
            androidx.compose.animation.AnimatedVisibility(visible, modifier ?: Modifier, enter, exit, label ?: "AnimatedVisibility", body)
        }
    }

    /** AppTheme(mode, content); a null mode with default bit 0 set is the stored appearance's default. */
    @JvmStatic
    fun AppTheme(mode: String?, content: ComposableLambda, composer: Composer, changed: Int, default: Int) {
        @Suppress("UNCHECKED_CAST")
        val body = content as @Composable () -> Unit
        run(composer) {
            if (mode == null || default and 1 != 0) app.media2.AppTheme(content = body) else app.media2.AppTheme(mode, body)
        }
    }

    /** material3 Text with the text, its colour and modifier; the callers pass the rest as defaults. */
    @JvmStatic
    fun Text(
        text: String,
        modifier: Modifier?,
        color: Color,
        fontSize: Long,
        fontStyle: Any?,
        fontWeight: Any?,
        letterSpacing: Long,
        textDecoration: Any?,
        lineHeight: Long,
        overflow: Int,
        softWrap: Boolean,
        maxLines: Int,
        minLines: Int,
        onTextLayout: Any?,
        style: Any?,
        composer: Composer,
        changed: Int,
        changed1: Int,
        default: Int,
    ) {
        run(composer) { androidx.compose.material3.Text(text, modifier ?: Modifier, color) }
    }

    /**
     * material3 Text in the form that passes the font family and alignment too (a colour or size
     * left at its default comes as 0L); the callers set the modifier, colour, size and weight.
     */
    @JvmStatic
    fun Text(
        text: String,
        modifier: Modifier?,
        color: Any,
        fontSize: Any,
        fontStyle: Any?,
        fontWeight: FontWeight?,
        fontFamily: Any?,
        letterSpacing: Long,
        textDecoration: Any?,
        textAlign: Any?,
        lineHeight: Any,
        overflow: Int,
        softWrap: Boolean,
        maxLines: Int,
        minLines: Int,
        onTextLayout: Any?,
        style: Any?,
        composer: Composer,
        changed: Int,
        changed1: Int,
        default: Int,
    ) {
        run(composer) {
            androidx.compose.material3.Text(
                text, modifier ?: Modifier, color = color as? Color ?: Color.Unspecified,
                fontSize = fontSize as? TextUnit ?: TextUnit.Unspecified, fontWeight = fontWeight,
                lineHeight = lineHeight as? TextUnit ?: TextUnit.Unspecified,
            )
        }
    }

    /**
     * material3 CircularProgressIndicator (indeterminate) in the given colour, [strokeWidth] in dp
     * unless [default] marks it left at the library's (bit 2).
     */
    @JvmStatic
    @JvmName("CircularProgressIndicator")
    fun CircularProgressIndicator(
        modifier: Modifier?,
        color: Color,
        strokeWidth: Float,
        trackColor: Long,
        strokeCap: Int,
        gapSize: Float,
        composer: Composer,
        changed: Int,
        default: Int,
    ) {
        run(composer) {
            val width = if (default and 4 != 0) androidx.compose.material3.ProgressIndicatorDefaults.CircularStrokeWidth else androidx.compose.ui.unit.Dp(strokeWidth)
            androidx.compose.material3.CircularProgressIndicator(modifier ?: Modifier, color, width)
        }
    }

    /** material3 Surface with its shape and colour (Color's packed value) and content; the values in [default]'s bits are the surface's own. */
    @JvmStatic
    fun Surface(
        modifier: Modifier?, shape: androidx.compose.ui.graphics.Shape?, color: Long, contentColor: Long, tonalElevation: Float,
        shadowElevation: Float, border: androidx.compose.foundation.BorderStroke?, content: @Composable () -> Unit,
        composer: Composer, changed: Int, default: Int,
    ) = run(composer) {
        val surfaceColor = Color(color.toULong())
        androidx.compose.material3.Surface(
            modifier = modifier ?: Modifier,
            shape = shape ?: androidx.compose.ui.graphics.RectangleShape,
            color = surfaceColor,
            contentColor = if (default and 8 != 0) androidx.compose.material3.contentColorFor(surfaceColor) else Color(contentColor.toULong()),
            tonalElevation = if (default and 16 != 0) 0f.dp else tonalElevation.dp,
            shadowElevation = if (default and 32 != 0) 0f.dp else shadowElevation.dp,
            border = border,
            content = content,
        )
    }

    /** [color] (Color's packed value) with its alpha set to [alpha] (Color.copy(alpha = ...)), as Java calls it. */
    @JvmStatic
    fun copyColor(alpha: Float, color: Long): Long = Color(color.toULong()).copy(alpha = alpha).value.toLong()

    /** material3 Button with its click action, shape (the theme's when not a Shape) and content; a null action does nothing. */
    @JvmStatic
    fun Button(
        onClick: (() -> Any?)?,
        modifier: Modifier?,
        enabled: Boolean,
        shape: Any?,
        colors: Any?,
        elevation: Any?,
        border: Any?,
        contentPadding: Any?,
        content: @Composable RowScope.() -> Unit,
        composer: Composer,
        changed: Int,
        default: Int,
    ) {
        val enabledValue = if (default and 4 != 0) true else enabled
        run(composer) {
            val buttonColors = colors as? androidx.compose.material3.ButtonColors ?: androidx.compose.material3.ButtonDefaults.buttonColors()
            val buttonShape = shape as? androidx.compose.ui.graphics.Shape ?: androidx.compose.material3.ButtonDefaults.shape
            androidx.compose.material3.Button(onClick = { onClick?.invoke() }, modifier = modifier ?: Modifier, enabled = enabledValue, shape = buttonShape, colors = buttonColors, content = content)
        }
    }

    /** material3 ButtonDefaults.buttonColors with the colours as Color's packed values; defaulted ones (mask bits) are the theme's. */
    @JvmStatic
    fun buttonColors(
        containerColor: Long,
        contentColor: Long,
        disabledContainerColor: Long,
        disabledContentColor: Long,
        composer: Composer,
        changed: Int,
        default: Int,
    ): androidx.compose.material3.ButtonColors {
        var colors: androidx.compose.material3.ButtonColors? = null
        run(composer) {
            val theme = androidx.compose.material3.ButtonDefaults.buttonColors()
            fun pick(bit: Int, value: Long, fallback: Color) = if (default and bit != 0) fallback else Color(value.toULong())
            colors = theme.copy(
                containerColor = pick(1, containerColor, theme.containerColor),
                contentColor = pick(2, contentColor, theme.contentColor),
                disabledContainerColor = pick(4, disabledContainerColor, theme.disabledContainerColor),
                disabledContentColor = pick(8, disabledContentColor, theme.disabledContentColor),
            )
        }
        return colors!!
    }
}
