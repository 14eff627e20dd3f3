@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE")

package audio

import androidx.compose.foundation.lazy.grid.LazyGridSlots

// The lazy grid's line measuring as ComponentBuilder's first form reads it: the foundation version
// the first commit was built on measured a line through these; the served foundation 1.9 is shaped
// otherwise (its line provider is abstract and measures through its own item provider). The grid
// hands them in.

/** Measures one grid item of [span] lanes at [crossAxisOffset] with [constraints]. */
interface GridItemMeasurer {
    fun measure(index: Int, crossAxisOffset: Int, span: Int, mainAxisSpacing: Int, constraints: Long): GridMeasuredItem
}

/** One measured grid item. */
interface GridMeasuredItem

/** The items of each grid line: where a line starts and the spans of its items. */
interface GridLineConfigurations {
    fun lineConfiguration(lineIndex: Int): GridLineConfiguration
}

/** A line's first item and its items' spans. */
class GridLineConfiguration(@JvmField val firstItemIndex: Int, @JvmField val spans: List<GridSpan>)

/** A grid item's span, packed (its lane count in the low bits). */
class GridSpan(@JvmField val packedValue: Long)

/** A measured grid line: its index, items, the grid's slots, the items' spans and the spacing after it. */
class GridMeasuredLine(
    @JvmField val index: Int,
    @JvmField val items: Array<GridMeasuredItem?>,
    @JvmField val slots: LazyGridSlots,
    @JvmField val spans: List<GridSpan>,
    @JvmField val mainAxisSpacing: Int,
)

// ComponentBuilder's media form: the audio output's factory and the processors between the input
// and output formats (the player library hands them in).

/** The factory an audio output is made by. */
interface AudioOutputFactory

/** The audio processors between an input and an output format. */
interface AudioProcessors
