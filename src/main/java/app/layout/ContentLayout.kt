package app.layout

import androidx.compose.ui.layout.Placeable
import app.callbacks.ScaleRule
import androidx.compose.ui.layout.MeasureScope
import kotlin.jvm.functions.Function3
import app.geometry.ColorHolder
import app.math.MathUtils
import app.size.PackedSize
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density

/**
 * Measures the child within the incoming constraints, limiting its maximum size to
 * [constraints] converted to pixels and scaled by [measurePolicy].
 */
class ContentLayout(
  val density: Density,
  val measurePolicy: ScaleRule,
  val constraints: Long
) :
  Function3<Any?, Any?, Any?, Any?> {
  /**
   * Unpacks the raw receiver, measurable and constraints arguments; a wrong runtime type throws
   * ClassCastException.
   */
  override fun invoke(
    receiver: Any?,
    measurable: Any?,
    slicedConstraints: Any?
  ): Any? {
    val scope = receiver as MeasureScope
    val child = measurable as Placeable
    val parentConstraints = slicedConstraints as Constraints
    val width = ColorHolder.width(constraints)
    // This still reads the class property, a packed width/height; the local named constraints
    // below shadows it from then on.
    val minSize = PackedSize.pack(
      density.toPx(width),
      density.toPx(ColorHolder.height(constraints))
    )
    val slice = PackedSize.pack(
      Constraints.maxWidth(parentConstraints.value).toFloat(),
      Constraints.maxHeight(parentConstraints.value).toFloat()
    )
    // Each axis of the returned scale multiplies minSize. For example, minSize 100×50 at scale
    // 2.0/2.0 gives a max of 200×100.
    val slicePosition = measurePolicy.computeScale(minSize, slice)
    // The scale is packed as two float bit patterns: x in the high 32 bits, y in the low 32 bits.
    val constraints = Constraints.copy(
      parentConstraints.value,
      maxWidth = MathUtils.roundToInt(Float.fromBits((slicePosition shr 32).toInt()) * ColorHolder.width(minSize)),
      maxHeight = MathUtils.roundToInt(Float.fromBits((slicePosition and 0xffffffffL).toInt()) * ColorHolder.height(minSize))
    )
    // Only the max width and height are replaced; every other bound comes from the parent
    // constraints.
    val placeable = child.measure(constraints)
    // The layout takes the child's measured size, and index 0 places the child at the origin.
    return scope.layout(
      placeable.width,
      placeable.height,
      emptyMap(),
      PlacementAction(placeable, 0)
    )
  }
}
