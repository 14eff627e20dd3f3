/*
 * Compose measure block that caps a child's size at a fixed DpSize in pixels, scaled by a
 * ContentScale against the parent's maximum, and places the child at the origin.
 */
package app.layout

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import kotlin.jvm.functions.Function3
import kotlin.math.roundToInt
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.DpSize

/**
 * Measures the child within the incoming constraints, limiting its maximum size to
 * [constraints] converted to pixels and scaled by [measurePolicy].
 */
class ContentLayout(
  val density: Density,
  val measurePolicy: ContentScale,
  val constraints: DpSize
) :
  Function3<Any?, Any?, Any?, Any?> {
  override fun invoke(
    receiver: Any?,
    measurable: Any?,
    slicedConstraints: Any?
  ): Any? {
    val scope = receiver as MeasureScope
    val child = measurable as Measurable
    val parentConstraints = slicedConstraints as Constraints
    val width = constraints.width
    val minSize = Size(
      density.run { width.toPx() },
      density.run { constraints.height.toPx() }
    )
    val slice = Size(
      parentConstraints.maxWidth.toFloat(),
      parentConstraints.maxHeight.toFloat()
    )
    // Scales the pixel size into the parent's bounds; for example 100x50 dp at density 2 is
    // 200x100 px, and ContentScale.Fit inside a 400x400 maximum gives a factor of min(2, 4) = 2,
    // so the cap becomes 400x200.
    val slicePosition = measurePolicy.computeScaleFactor(minSize, slice)
    // The scale holds x and y factors.
    val constraints = parentConstraints.copy(
      maxWidth = (slicePosition.scaleX * minSize.width).roundToInt()
        .coerceAtLeast(parentConstraints.minWidth),
      maxHeight = (slicePosition.scaleY * minSize.height).roundToInt()
        .coerceAtLeast(parentConstraints.minHeight)
    )
    // Each scaled maximum is raised to the parent's minimum when smaller, so the copy never has a
    // maximum below its minimum.
    val placeable = child.measure(constraints)
    // Reports the child's measured size; PlacementAction index 0 places it at (0, 0).
    return scope.layout(
      placeable.width,
      placeable.height,
      emptyMap(),
      @Suppress("UNCHECKED_CAST")
      (PlacementAction(placeable, 0) as (androidx.compose.ui.layout.Placeable.PlacementScope) -> Unit)
    )
  }
}
