@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.tv

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.TextUnit
import app.media2.ComposerCalls

// The TV material Text and Icon in the form the decompiled explicit-composer bodies call them:
// positional arguments in the order of the compiled call (the parameters R8 dropped left out),
// the composer, the changed flags and the default mask. A parameter whose default bit is set takes
// its default; colours and text units may come as their packed Long values.

/** A packed Color value, or the Color itself. */
internal fun colorArg(value: Any?): Color = when (value) {
    is Color -> value
    is Long -> Color(value.toULong())
    else -> Color.Unspecified
}

/** A packed TextUnit value, or the TextUnit itself. */
internal fun unitArg(value: Any?): TextUnit = when (value) {
    is TextUnit -> value
    is Long -> TextUnit(value)
    else -> TextUnit.Unspecified
}

/** A TextOverflow from its compiled Int value. */
internal fun overflowArg(value: Int): TextOverflow = TextOverflow(value)

/**
 * Text drawn from the positional arguments: [bits] gives, for each of the 15 arguments, the bit of
 * [default] that marks it as not given.
 */
internal fun positionalText(
    bits: IntArray,
    text: String, modifier: Modifier?, color: Any?, fontSize: Any?, fontWeight: FontWeight?, fontFamily: FontFamily?,
    letterSpacing: Any?, textAlign: TextAlign?, lineHeight: Any?, overflow: Int, softWrap: Boolean, maxLines: Int,
    minLines: Int, onTextLayout: ((TextLayoutResult) -> Unit)?, style: TextStyle?, composer: Composer, default: Int,
) {
    fun given(index: Int) = (default and (1 shl bits[index])) == 0
    ComposerCalls.run(composer) {
        androidx.compose.material3.Text(
            text = text,
            modifier = if (given(1)) modifier ?: Modifier else Modifier,
            color = if (given(2)) colorArg(color) else Color.Unspecified,
            fontSize = if (given(3)) unitArg(fontSize) else TextUnit.Unspecified,
            fontWeight = if (given(4)) fontWeight else null,
            fontFamily = if (given(5)) fontFamily else null,
            letterSpacing = if (given(6)) unitArg(letterSpacing) else TextUnit.Unspecified,
            textAlign = if (given(7)) textAlign else null,
            lineHeight = if (given(8)) unitArg(lineHeight) else TextUnit.Unspecified,
            overflow = if (given(9)) overflowArg(overflow) else TextOverflow.Clip,
            softWrap = if (given(10)) softWrap else true,
            maxLines = if (given(11)) maxLines else Int.MAX_VALUE,
            minLines = if (given(12)) minLines else 1,
            onTextLayout = if (given(13)) onTextLayout else null,
            style = if (given(14) && style != null) style else LocalTextStyle.current,
        )
    }
}

object TvText {
    /** TV Text's parameters: fontStyle (bit 4) and textDecoration (bit 8) are not passed. */
    private val BITS = intArrayOf(0, 1, 2, 3, 5, 6, 7, 9, 10, 11, 12, 13, 14, 15, 16)

    @JvmStatic
    fun text(
        text: String, modifier: Modifier?, color: Any?, fontSize: Any?, fontWeight: FontWeight?, fontFamily: FontFamily?,
        letterSpacing: Any?, textAlign: Any?, lineHeight: Any?, overflow: Int, softWrap: Boolean, maxLines: Int,
        minLines: Int, onTextLayout: ((TextLayoutResult) -> Unit)?, style: TextStyle?, composer: Composer,
        @Suppress("UNUSED_PARAMETER") changed: Int, @Suppress("UNUSED_PARAMETER") changed1: Int, default: Int,
    ) = positionalText(
        BITS, text, modifier, color, fontSize, fontWeight, fontFamily, letterSpacing, textAlign as TextAlign?, lineHeight, overflow,
        softWrap, maxLines, minLines, onTextLayout, style, composer, default,
    )
}

object TvIcon {
    /** TV Icon with every argument given (tint as its packed value or a Color). */
    @JvmStatic
    fun icon(
        imageVector: ImageVector, contentDescription: String?, modifier: Modifier?, tint: Any?, composer: Composer,
        @Suppress("UNUSED_PARAMETER") changed: Int,
    ) = ComposerCalls.run(composer) {
        val color = colorArg(tint)
        androidx.compose.material3.Icon(
            imageVector, contentDescription, modifier ?: Modifier,
            if (color == Color.Unspecified) LocalContentColor.current else color,
        )
    }
}

/** material3's Text and Icon and the Row and Spacer layouts, in the same positional form. */
object MaterialCalls {
    /** material3 Text's parameters: autoSize (bit 3), fontStyle (5) and textDecoration (9) are not passed. */
    private val BITS = intArrayOf(0, 1, 2, 4, 6, 7, 8, 10, 11, 12, 13, 14, 15, 16, 17)

    @JvmStatic
    fun text(
        text: String, modifier: Modifier?, color: Any?, fontSize: Any?, fontWeight: FontWeight?, fontFamily: FontFamily?,
        letterSpacing: Any?, textAlign: Any?, lineHeight: Any?, overflow: Int, softWrap: Boolean, maxLines: Int,
        minLines: Int, onTextLayout: ((TextLayoutResult) -> Unit)?, style: TextStyle?, composer: Composer,
        @Suppress("UNUSED_PARAMETER") changed: Int, @Suppress("UNUSED_PARAMETER") changed1: Int, default: Int,
    ) = positionalText(
        BITS, text, modifier, color, fontSize, fontWeight, fontFamily, letterSpacing, textAlign as TextAlign?, lineHeight, overflow,
        softWrap, maxLines, minLines, onTextLayout, style, composer, default,
    )

    /** material3 Icon: bit 2 of [default] leaves the modifier out, bit 3 the tint. */
    @JvmStatic
    fun icon(
        imageVector: ImageVector, contentDescription: String?, modifier: Modifier?, tint: Any?, composer: Composer,
        @Suppress("UNUSED_PARAMETER") changed: Int, default: Int,
    ) = ComposerCalls.run(composer) {
        androidx.compose.material3.Icon(
            imageVector, contentDescription,
            if (default and 4 == 0) modifier ?: Modifier else Modifier,
            if (default and 8 == 0) colorArg(tint) else LocalContentColor.current,
        )
    }

    @JvmStatic
    fun rowMeasurePolicy(
        horizontalArrangement: androidx.compose.foundation.layout.Arrangement.Horizontal,
        verticalAlignment: androidx.compose.ui.Alignment.Vertical,
        composer: Composer,
        @Suppress("UNUSED_PARAMETER") changed: Int,
    ): androidx.compose.ui.layout.MeasurePolicy {
        var policy: androidx.compose.ui.layout.MeasurePolicy? = null
        ComposerCalls.run(composer) { policy = androidx.compose.foundation.layout.rowMeasurePolicy(horizontalArrangement, verticalAlignment) }
        return policy!!
    }

    @JvmStatic
    fun spacer(modifier: Modifier, composer: Composer) =
        ComposerCalls.run(composer) { androidx.compose.foundation.layout.Spacer(modifier) }

    /** foundation's Image and painterResource in the same positional form. */
    @JvmStatic
    fun image(
        painter: androidx.compose.ui.graphics.painter.Painter, contentDescription: String?, modifier: Modifier?,
        alignment: androidx.compose.ui.Alignment?, contentScale: androidx.compose.ui.layout.ContentScale?, alpha: Float,
        colorFilter: androidx.compose.ui.graphics.ColorFilter?, composer: Composer,
        @Suppress("UNUSED_PARAMETER") changed: Int, default: Int,
    ) = ComposerCalls.run(composer) {
        androidx.compose.foundation.Image(
            painter, contentDescription,
            if (default and 4 == 0) modifier ?: Modifier else Modifier,
            if (default and 8 == 0) alignment ?: androidx.compose.ui.Alignment.Center else androidx.compose.ui.Alignment.Center,
            if (default and 16 == 0) contentScale ?: androidx.compose.ui.layout.ContentScale.Fit else androidx.compose.ui.layout.ContentScale.Fit,
            if (default and 32 == 0) alpha else 1f,
            if (default and 64 == 0) colorFilter else null,
        )
    }

    @JvmStatic
    fun painterResource(id: Int, composer: Composer, @Suppress("UNUSED_PARAMETER") changed: Int): androidx.compose.ui.graphics.painter.Painter {
        var painter: androidx.compose.ui.graphics.painter.Painter? = null
        ComposerCalls.run(composer) { painter = androidx.compose.ui.res.painterResource(id) }
        return painter!!
    }
}
