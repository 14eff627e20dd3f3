package app.lambdas

import androidx.compose.ui.layout.Placeable

/** A layout's placement block: kind 4 (FillMeasurePolicy's) places nothing, as it measures no child. */
class Marker(@JvmField val kind: Int) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(scope: Placeable.PlacementScope) = Unit
}
