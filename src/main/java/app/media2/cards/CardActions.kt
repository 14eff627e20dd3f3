package app.media2.cards

// In its own package: app.media2's CardActions is the typealias GuideListItem's client takes
// (GuideListItemNames.kt), so this holder, which ListItemContent4 imports, cannot stand beside it.

/** The expanded rows' card click: a static action remembered once. */
object CardActions {
    // Reading: a singleton lambda with nothing captured, remembered as the card's click; it can reach no entry, so the card is clickable (and focusable on a TV) and the click does nothing.
    @JvmField val onClick: () -> Unit = {}
}
