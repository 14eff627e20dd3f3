/*
 * Acts as one function object whose branch is chosen by kind, casting the argument to the type
 * that branch expects; a wrong type throws ClassCastException. value serves as a threshold, a
 * packed color, a packed offset or a plain Long. Kinds 0 and 2 are predicates on programme end
 * times and subtitle cue spans, 1 draws a play triangle, 9 draws a rotated cursor handle, 8
 * returns value unchanged, and any kind outside 0 to 9 writes cursor-handle semantics.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.media2

import androidx.compose.foundation.text.selection.SelectionHandleInfoKey
import androidx.compose.foundation.text.selection.SelectionHandleInfo
import androidx.compose.foundation.text.selection.SelectionHandleAnchor
import androidx.compose.foundation.text.Handle
import androidx.compose.ui.draw.CacheDrawScope
import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import io.intercom.android.sdk.m5.components.avatar.h
import io.intercom.android.sdk.m5.helpcenter.ui.c
import io.intercom.android.sdk.m5.helpcenter.ui.components.a
import io.intercom.android.sdk.m5.helpcenter.ui.components.b
import io.intercom.android.sdk.survey.block.g
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.SemanticsConfiguration
import androidx.compose.ui.graphics.BlendModeColorFilter
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.foundation.text.selection.createHandleImage

class SwitchingLambda(val kind: Int, val value: Long) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        return when (this.kind) {
            0 -> {
                val programme = p1 as ChannelProgramme
                // True while the programme ends after value; e.g. with value 1000, a programme
                // ending at 1001 passes and one ending at 1000 does not.
                programme.endsAtMs > value
            }
            1 -> {
                val drawScope = p1 as DrawScope
                val width = drawScope.size.width
                val height = drawScope.size.height
                val path = Path()
                // Uses coordinates relative to the area: the left edge sits at 28% of the width
                // and runs from 20% to 80% of the height, with the apex at 80% of the width and
                // mid-height. On a 100 by 100 area the points are (28,20), (28,80) and (80,50).
                val left = 0.28f * width
                path.moveTo(left, 0.2f * height)
                path.lineTo(left, height * 0.8f)
                path.lineTo(width * 0.8f, height * 0.5f)
                path.close()
                // value holds a packed Compose Color, read back through its ULong form.
                drawScope.drawPath(path, Color(this.value.toULong()))
                Unit
            }
            2 -> {
                val cue = p1 as RemoteSubtitleCue
                // A cue passes if it starts at 0 or later, has a positive length and ends no later
                // than value.
                cue.startMs >= 0 && cue.endMs > cue.startMs && cue.endMs <= this.value
            }
            3 -> h(this.value, p1 as DrawScope)
            4 -> c(this.value, p1 as Context)
            5 -> b(this.value, p1 as CacheDrawScope)
            6 -> a(this.value, p1 as Modifier)
            7 -> g(this.value, p1 as DrawScope)
            8 -> this.value
            9 -> {
                val drawScope = p1 as CacheDrawScope
                // The high 32 bits of the packed size are the width as float bits, so radius is
                // half the width; e.g. a width of 48 gives 24.
                val radius = Float.fromBits((drawScope.size.packedValue shr 32).toInt()) / 2.0f
                val image = drawScope.createHandleImage(radius)
                // SrcIn tints the handle image's opaque pixels with the color taken from value.
                val colorFilter = BlendModeColorFilter(Color(this.value.toULong()), BlendMode.SrcIn)
                // The cursor handle: the image turned 45 degrees about the top of the handle.
                drawScope.onDrawWithContent {
                    // The content is drawn first, so the handle is drawn on top of it.
                    drawContent()
                    withTransform({ translate(left = radius); rotate(45f, Offset.Zero) }) { drawImage(image, colorFilter = colorFilter) }
                }
            }
            else -> {
                val accessor = p1 as SemanticsPropertyReceiver
                val key = SelectionHandleInfoKey
                val handle = Handle.Cursor
                val anchor = SelectionHandleAnchor.Middle
                // Offset(value) reads value as a packed offset, and the final argument marks the
                // handle as visible.
                val info = SelectionHandleInfo(handle, Offset(this.value), anchor, true)
                (accessor as SemanticsConfiguration).set(key, info)
                Unit
            }
        }
    }

}
