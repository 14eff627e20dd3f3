package app.media2

/**
 * The comparator that SortComparator2's kinds 16 and 18-21 break ties after: another of R8's
 * merged comparators, which no file holds; its only member they call is compare.
 */
typealias SortComparator = java.util.Comparator<Any?>
