@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.ui.image

import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable

// Java's forms of Compose's layout contracts for FillMeasurePolicy and ImageLayoutNode: Compose's
// Constraints is a value class whose members Java cannot name, and MeasurePolicy and LayoutModifier
// declare measure under a mangled JVM name. These take and hand on the packed constraints.

/** Compose's packed Constraints as Java builds and reads them. */
class Constraints(@JvmField val value: Long) {
    companion object {
        @JvmStatic
        fun maxWidth(constraints: Long): Int = androidx.compose.ui.unit.Constraints(constraints).maxWidth

        @JvmStatic
        fun maxHeight(constraints: Long): Int = androidx.compose.ui.unit.Constraints(constraints).maxHeight

        @JvmStatic
        fun measure(measurable: Measurable, constraints: Long): Placeable =
            measurable.measure(androidx.compose.ui.unit.Constraints(constraints))
    }
}

/** A MeasurePolicy whose measure Java implements over the packed constraints. */
abstract class MeasurePolicyForm : MeasurePolicy {
    abstract fun measure(scope: MeasureScope, measurables: List<*>, constraints: Long): MeasureResult

    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: androidx.compose.ui.unit.Constraints,
    ): MeasureResult = measure(this, measurables, constraints.value)
}

/** A LayoutModifier whose measure Java implements over the packed constraints. */
abstract class LayoutModifierForm : LayoutModifier {
    abstract fun measure(scope: MeasureScope, measurable: Measurable, constraints: Long): MeasureResult

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: androidx.compose.ui.unit.Constraints,
    ): MeasureResult = measure(this, measurable, constraints.value)
}

/** coil-compose's constraints size resolver's first value: zero constraints, before any measure. */
object LayoutDefaults {
    @JvmField
    val DEFAULT_CONSTRAINTS: Long = androidx.compose.ui.unit.Constraints.fixed(0, 0).value
}
