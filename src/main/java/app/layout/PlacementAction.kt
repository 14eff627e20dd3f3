/*
 * Placement callback that puts a placeable at the origin, with index choosing the call;
 * placeRelative mirrors the position for right-to-left layout while place does not, and index 0
 * also passes a zero z-index.
 */
package app.layout

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.Placeable.PlacementScope
import kotlin.jvm.functions.Function1
import kotlin.Unit

class PlacementAction(
  val placeable: Placeable,
  val index: Int
) : Function1<PlacementScope, Unit> {

  override fun invoke(other: PlacementScope) {
    val scope = other as PlacementScope
    when (index) {
      0 -> scope.run { placeable.place(0, 0, 0.0f) }
      1, 2, 8, 9, 10, 11, 12, 14 ->
        scope.run { placeable.placeRelative(0, 0) }
      3, 4, 7, 6, 13 ->
        scope.run { placeable.place(0, 0) }
      5 -> scope.run { placeable.placeRelative(0, 0) }
      else -> scope.run { placeable.place(0, 0) }
    }
    return Unit
  }
}
