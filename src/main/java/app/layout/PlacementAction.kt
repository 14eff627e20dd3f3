package app.layout

import androidx.compose.ui.layout.Placeable.PlacementScope
import app.callbacks.MeasuredItem
import kotlin.jvm.functions.Function1
import kotlin.Unit
import androidx.compose.ui.unit.LayoutDirection
import app.unit.OffsetMath

/**
 * Places [placeable] at the origin of the scope; [index] picks which placement call is used.
 */
class PlacementAction(
  val placeable: MeasuredItem,
  val index: Int
) : Function1<Any?, Any?> {

  override fun invoke(other: Any?): Any? {
    val scope = other as PlacementScope
    when (index) {
      0 -> scope.placeWithZIndex(placeable, 0, 0, 0.0f)
      1, 2, 8, 9, 10, 11, 12, 14 ->
        PlacementScope.placeRelative(scope, placeable, 0, 0)
      3, 4, 7, 6, 13 ->
        PlacementScope.place(scope, placeable, 0, 0)
      // For a non-Ltr direction and a non-zero parent width, the child is right-aligned. For
      // example, parent 300 and child 100 give x = 200.
      5 -> if (scope.layoutDirection() != LayoutDirection.Ltr && scope.parentWidth() != 0) {
        // Right-to-left: offset the child from the end of the parent.
        val rightAligned = scope.parentWidth() - placeable.width
        val top = 0L.toInt()
        PlacementScope.markPlaced(scope, placeable)
        // The offset packs x in the high 32 bits and y in the low 32 bits, and apparentOffset is
        // then added.
        placeable.placeAt(
          OffsetMath.plus(
            (top.toLong() and 0xffffffffL) or ((rightAligned - top).toLong() shl 32),
            placeable.apparentOffset
          ),
          0.0f,
          null
        )
      } else {
        PlacementScope.markPlaced(scope, placeable)
        placeable.placeAt(OffsetMath.plus(0L, placeable.apparentOffset), 0.0f, null)
      }
      else -> PlacementScope.place(scope, placeable, 0, 0)
    }
    return Unit.INSTANCE
  }
}
