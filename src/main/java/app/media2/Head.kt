/*
 * Pairs an integer cursor with a SortRow.
 */
package app.media2

data class Head(val cursor: Int, val row: SortRow)
