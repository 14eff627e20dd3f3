/*
 * Draws one translucent full-height rectangle per range in samples, reading each range's start and
 * end as fractions of the canvas width. Each start is clamped up to minValue unless raw values are
 * requested, and each end is capped at 1.
 */
package app.media2

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size

class WaveformDrawer(val samples: List<ClosedFloatingPointRange<Double>>, val useRawValues: Boolean, val minValue: Float) : Function1<DrawScope, kotlin.Unit> {
  override fun invoke(drawScope: DrawScope) {
    val iterator = samples.iterator()
    while (iterator.hasNext()) {
      val segment = iterator.next()
      // With minValue 0.25, a range 0.2..1.3 becomes 0.25..1.0 and draws from 25% to 100% of the
      // width.
      val value = if (useRawValues) segment.start.toDouble().toFloat() else java.lang.Math.max(segment.start.toDouble().toFloat(), minValue)
      var end = segment.endInclusive.toDouble().toFloat()
      if (end > 1.0f) {
        end = 1.0f
      }

      // A range that is empty or inverted after clamping draws nothing.
      if (end > value) {
        val color = (Color(4287168449L)).copy(alpha = 0.84f)
        // Offset and size are packed as two float bit patterns in one long (x/width high, y/height low).
        val topLeft = (java.lang.Float.floatToRawIntBits(java.lang.Float.intBitsToFloat((drawScope.size.packedValue shr 32).toInt()) * value).toLong() shl 32) or
          (java.lang.Float.floatToRawIntBits(0.0f).toLong() and 0xffffffffL)
        // The width is the fraction span times the canvas width, and the height is the full canvas
        // height taken from the low half of the packed size.
        val width = (end - value) * java.lang.Float.intBitsToFloat((drawScope.size.packedValue shr 32).toInt())
        val height = java.lang.Float.intBitsToFloat((drawScope.size.packedValue and 0xffffffffL).toInt())
        val widthBits = java.lang.Float.floatToRawIntBits(width).toLong()
        drawScope.drawRect(color, Offset(java.lang.Float.intBitsToFloat((topLeft shr 32).toInt()), java.lang.Float.intBitsToFloat(topLeft.toInt())), Size(java.lang.Float.intBitsToFloat(widthBits.toInt()), height))
      }
    }
  }
}
