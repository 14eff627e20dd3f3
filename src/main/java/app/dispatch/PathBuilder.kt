/*
 * Collects entries in one untyped list, segments, which is used in two ways. The drawing methods
 * append Compose PathNode values, and describe, containsType, findType and filterType read them
 * back, casting every entry to PathNode. addValue and attachSpan instead treat the list as a stack
 * of JsonTokens entries: values are pushed, and finished children are popped into the MapToken or
 * ArrayToken beneath them. In a mixed list, a token makes the PathNode queries throw
 * ClassCastException, and a trailing path segment makes last() throw.
 */
package app.dispatch

import androidx.compose.ui.graphics.vector.PathNode as PathSegment
import androidx.compose.ui.graphics.vector.PathNode.ArcTo as ArcSegment
import androidx.compose.ui.graphics.vector.PathNode.Close as CloseSegment
import androidx.compose.ui.graphics.vector.PathNode.CurveTo as CubicSegment
import androidx.compose.ui.graphics.vector.PathNode.HorizontalTo as HorizontalSegment
import androidx.compose.ui.graphics.vector.PathNode.LineTo as LineSegment
import androidx.compose.ui.graphics.vector.PathNode.MoveTo as MoveSegment
import androidx.compose.ui.graphics.vector.PathNode.QuadTo as QuadSegment
import androidx.compose.ui.graphics.vector.PathNode.RelativeHorizontalTo as RelativeHorizontalSegment
import androidx.compose.ui.graphics.vector.PathNode.RelativeMoveTo as RelativeMoveSegment
import androidx.compose.ui.graphics.vector.PathNode.RelativeQuadTo as RelativeQuadSegment
import androidx.compose.ui.graphics.vector.PathNode.RelativeVerticalTo as RelativeVerticalSegment
import androidx.compose.ui.graphics.vector.PathNode.RelativeCurveTo as SmoothCubicSegment
import androidx.compose.ui.graphics.vector.PathNode.VerticalTo as VerticalSegment
import app.dispatch.JsonTokens.ArrayToken as a2_2
import app.dispatch.JsonTokens.MapToken as b2_2
import app.dispatch.JsonTokens.NameToken as c2_2
import app.dispatch.JsonTokens.ValueToken as d2_2
import app.dispatch.JsonTokens.NextValue as y1_2
import app.dispatch.JsonTokens.Token as z1_2

class PathBuilder {
    @JvmField
    val segments: ArrayList<Any?>

    constructor(capacity: Int) {
        // Only capacity 3 preallocates room for 32 entries; any other value gives a default empty
        // list.
        segments = when (capacity) {
            3 -> ArrayList<Any?>(32)
            else -> ArrayList<Any?>()
        }
    }

    constructor(
        capacity: Int,
        elements: List<*>?,
    ) {
        // elements is copied, so later changes to the source are not seen. With capacity 2 a null
        // list gives an empty builder; with any other value a null list throws
        // NullPointerException.
        segments =
            when (capacity) {
                2 -> ArrayList<Any?>(elements ?: emptyList<Any?>())
                else -> ArrayList<Any?>(elements!!)
            }
    }

    companion object {
        @JvmStatic
        fun describe(builder: PathBuilder): String {
            // Joins simple class names with " | ", for example MoveTo | LineTo | Close; an empty
            // builder gives an empty string.
            val parts = ArrayList<String>()
            for (segment in builder.segments) {
                parts.add((segment as PathSegment).javaClass.simpleName)
            }
            return parts.joinToString(" | ")
        }
    }

    fun arcTo(
        horizontalEllipseRadius: Float,
        verticalEllipseRadius: Float,
        arcEndX: Float,
        arcEndY: Float,
        isPositiveArc: Boolean,
    ) {
        // Rotation is fixed at 0 and the more-than-half flag at false, so only the smaller
        // candidate arc can be built; isPositiveArc chooses the sweep direction.
        val arc =
            ArcSegment(
                horizontalEllipseRadius,
                verticalEllipseRadius,
                0.0f,
                false,
                isPositiveArc,
                arcEndX,
                arcEndY,
            )
        segments.add(arc)
    }

    fun close() {
        // Close is one shared object, so repeated calls add the same instance.
        segments.add(CloseSegment)
    }

    /** Returns `true` when at least one segment is an instance of [type]. */
    fun containsType(type: Class<*>): Boolean {
        for (segment in segments) {
            val segmentClass = (segment as PathSegment).javaClass
            // isAssignableFrom also accepts supertypes, so passing PathNode's class returns true
            // for any non-empty path.
            if (type.isAssignableFrom(segmentClass)) {
                return true
            }
        }
        return false
    }

    fun cubicTo(
        x1: Float,
        y1: Float,
        x2: Float,
        y2: Float,
        x3: Float,
        y3: Float,
    ) {
        val curve = CubicSegment(x1, y1, x2, y2, x3, y3)
        segments.add(curve)
    }

    fun curveTo(
        x2: Float,
        y2: Float,
        x3: Float,
        y3: Float,
        relCx: Float,
        relCy: Float,
    ) {
        // The six arguments are passed in order as RelativeCurveTo offsets, so all three points,
        // x2/y2 included, are relative to the current point.
        val curve = SmoothCubicSegment(x2, y2, x3, y3, relCx, relCy)
        segments.add(curve)
    }

    /** Returns the first segment matching exactly [type], or `null`. */
    fun findType(type: Class<*>): PathSegment? {
        for (segment in segments) {
            val segmentClass = (segment as PathSegment).javaClass
            // Exact equality: a subclass of type does not match here, although containsType and
            // filterType accept it.
            if (segmentClass == type) {
                return segment
            }
        }
        return null
    }

    /** Returns every segment assignable to [type]. */
    fun filterType(type: Class<*>): ArrayList<PathSegment> {
        val filtered = ArrayList<PathSegment>()
        for (segment in segments) {
            val segmentClass = (segment as PathSegment).javaClass
            if (type.isAssignableFrom(segmentClass)) {
                filtered.add(segment)
            }
        }
        return filtered
    }

    /** Returns the last entry, or `null` if the builder is empty. */
    fun last(): z1_2? {
        val items = segments
        if (items.isEmpty()) {
            return null
        }
        val ret = items.last()
        // Throws ClassCastException when the last entry is not a Token, such as a path segment.
        return ret as z1_2?
    }

    fun attachSpan(): Boolean {
        // A single entry is the finished root; it stays in place and true is returned. Every other
        // outcome returns false.
        if (segments.size == 1) { // Only the root value remains
            return true
        }
        val childSpan = last()
        // The child is always popped; if the new top is neither a NameToken nor an ArrayToken, the
        // child is discarded. Example: [MapToken, NameToken, ValueToken] becomes [MapToken], with
        // the child's value written into targetMap.a under keySpan.a.
        removeLast()
        var parent: Any? = last()

        if (parent is c2_2) {
            val keySpan = parent
            removeLast()
            parent = last()
            val targetMap = parent as b2_2?

            if (keySpan != null && childSpan != null && targetMap != null) {
                targetMap.a[keySpan.a] = childSpan.value
            }
            return false
        } else if (parent is a2_2) {
            val targetList = parent
            if (childSpan != null) {
                if (targetList != null) {
                    targetList.a.add(childSpan.value)
                }
            }
            return false
        }
        return false
    }

    /** Reads a value from [source] and attaches it to the innermost open container; returns `true` when it becomes the root value. */
    fun addValue(source: y1_2): Boolean {
        val value = source.j()
        // Only an empty stack with a non-null value pushes a ValueToken root and returns true. On
        // an empty stack a null value is neither pushed nor stored.
        if (last() == null && value != null) {
            val span = d2_2(value)

            segments.add(span)
            return true
        }

        var parent: Any? = last()
        // The NameToken is popped, and the value, null included, goes into the entry below, which
        // must be a MapToken or the cast throws. Nothing is pushed, so a container that is still
        // open stays on top.
        if (parent is c2_2) {
            val keySpan = parent
            removeLast()
            parent = (last() as b2_2)
            parent.a.put(keySpan.a, value)
        } else if (parent is a2_2) {
            parent.a.add(value)
        }
        return false
    }

    fun horizontalTo(x: Float) {
        // Absolute x; y stays at the current point's y.
        val line = HorizontalSegment(x)
        segments.add(line)
    }

    fun verticalTo(y: Float) {
        val line = VerticalSegment(y)
        segments.add(line)
    }

    fun moveTo(
        x: Float,
        y: Float,
    ) {
        val moveSegment = MoveSegment(x, y)
        segments.add(moveSegment)
    }

    fun lineTo(
        x1: Float,
        y1: Float,
    ) {
        val lineSegment = LineSegment(x1, y1)
        segments.add(lineSegment)
    }

    fun relativeMoveTo(
        x2: Float,
        y2: Float,
    ) {
        // Offsets from the current point, unlike moveTo's absolute coordinates.
        val moveSegment = RelativeMoveSegment(x2, y2)
        segments.add(moveSegment)
    }

    /** Removes the most recent entry from the builder, if any. */
    fun removeLast() {
        val items = segments
        // attachSpan pops without checking the size, so popping an empty stack does nothing here.
        if (items.isEmpty()) {
            return
        }
        val index = items.size - 1
        items.removeAt(index)
    }

    fun quadTo(
        x1: Float,
        y1: Float,
        x2: Float,
        y2: Float,
    ) {
        // Absolute control point (x1, y1) and end point (x2, y2).
        val quadSegment = QuadSegment(x1, y1, x2, y2)
        segments.add(quadSegment)
    }

    fun relativeQuadTo(
        dx1: Float,
        dy1: Float,
        dx2: Float,
        dy2: Float,
    ) {
        val quadSegment = RelativeQuadSegment(dx1, dy1, dx2, dy2)
        segments.add(quadSegment)
    }

    fun relativeHorizontalTo(dx: Float) {
        // Moves x by dx from the current point and leaves y unchanged.
        val lineSegment = RelativeHorizontalSegment(dx)
        segments.add(lineSegment)
    }

    fun relativeVerticalTo(dy: Float) {
        val lineSegment = RelativeVerticalSegment(dy)
        segments.add(lineSegment)
    }
}
