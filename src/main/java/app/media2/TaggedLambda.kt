/*
 * Packs three Compose callbacks into one function object, and the constructor used fixes which one
 * runs: a checked-change handler, placement of a row's children, or alignment of one child inside
 * wrap-content bounds. Two int slots and three reference slots hold each branch's captured values,
 * and invoke casts them back, so what a slot means depends on kind. Because the primary
 * constructor is private, only kinds 0, 2 and 3 can be built.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.media2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import okhttp3.Response
import java.io.InputStream
import java.net.URI
import javax.xml.parsers.SAXParserFactory
import org.xml.sax.InputSource
import org.xml.sax.XMLReader

/** One single-argument callback that holds four small callbacks, chosen by [kind]. */
class TaggedLambda private constructor(
    val kind: Int,
    val firstInt: Int,
    val secondInt: Int,
    val firstRef: Any?,
    val secondRef: Any?,
    val thirdRef: Any?
) : (Any?) -> Any? {

    /**
     * Kind 0 puts current in firstInt and selected in secondInt.
     */
    constructor(current: Int, selected: Int, onSelect: ((Int) -> Unit)?, fallback: ((Int) -> Unit)?, checked: MutableState<Boolean>) :
        this(0, current, selected, onSelect, fallback, checked)

    /**
     * Kind 3 stores width and height as firstInt and secondInt, the bounds the child is aligned
     * within.
     */
    constructor(node: androidx.compose.foundation.layout.WrapContentNode, width: Int, placeable: Placeable, height: Int, scope: MeasureScope) :
        this(3, width, height, node, placeable, scope)

    /**
     * Kind 2 keeps crossAxisSize as the row height that each child's free vertical space is
     * measured against.
     */
    constructor(placeables: Array<Placeable?>, policy: androidx.compose.foundation.layout.RowMeasurePolicy, crossAxisSize: Int, alignmentLine: Int, mainAxisPositions: IntArray) :
        this(2, crossAxisSize, alignmentLine, placeables, policy, mainAxisPositions)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            val onSelect = firstRef as ((Int) -> Unit)?
            val fallback = secondRef as ((Int) -> Unit)?
            val checked = arg as Boolean
            (thirdRef as MutableState<Boolean>).value = checked
            // Only checking an index other than the current one is reported. Unchecking, or
            // checking the current index, just updates the state. onSelect is used before
            // fallback.
            if (checked && firstInt != secondInt) (onSelect ?: fallback)!!.invoke(secondInt)
            Unit
        }

        2 -> {
            val placeables = firstRef as Array<Placeable?>
            val policy = secondRef as androidx.compose.foundation.layout.RowMeasurePolicy
            val mainAxisPositions = thirdRef as IntArray
            val scope = arg as Placeable.PlacementScope
            var idx = 0
            for (measurable in placeables) {
                // slot pairs each placeable with its main-axis position by array order.
                val slot = idx++
                measurable!!
                val parent = (measurable.parentData as? androidx.compose.foundation.layout.RowColumnParentData)?.crossAxisAlignment
                // Free space is the cross size minus the child's height: a size of 50 and a child
                // of 20 leave 30, which a bottom alignment would use as the y offset. A child's
                // own alignment from its parent data takes precedence over the row's alignment.
                val crossAxisPosition = parent?.align(firstInt - measurable.height, LayoutDirection.Ltr, measurable, secondInt)
                    ?: rowAlignment(policy).align(0, firstInt - measurable.height)
                with(scope) { measurable.place(mainAxisPositions[slot], crossAxisPosition) }
            }
            Unit
        }

        else -> {
            val node = firstRef as androidx.compose.foundation.layout.WrapContentNode
            val measurable = secondRef as Placeable
            val measure = thirdRef as MeasureScope
            val scope = arg as Placeable.PlacementScope
            // The node's callback turns free space into an offset. For example, bounds of 100x50
            // and a child of 60x20 leave 40x30, which a centering callback would halve to (20,
            // 15).
            val anchor = node.alignmentCallback.invoke(
                IntSize(firstInt - measurable.width, secondInt - measurable.height),
                measure.layoutDirection
            )
            with(scope) { measurable.place(anchor) }
            Unit
        }
    }
}

/** The row's vertical alignment (a private field of foundation's RowMeasurePolicy, read as placeHelper reads it). */
private fun rowAlignment(policy: Any): androidx.compose.ui.Alignment.Vertical =
    policy.javaClass.getDeclaredField("verticalAlignment").apply { isAccessible = true }.get(policy) as androidx.compose.ui.Alignment.Vertical
