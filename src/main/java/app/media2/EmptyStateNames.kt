package app.media2

/*
 * The item types EmptyStateItem's kinds read, which no file holds and nothing makes yet: written
 * from that file's reads only, as types a maker's own class can implement.
 */

/** Kind 4's row: its label, drawn bold when selected. */
interface ShapeItem {
    val label: String
}

/** Kind 6's option row: its title and subtitle, with a check mark when selected. */
interface ResourceRef {
    val title: String
    val subtitle: String
}
