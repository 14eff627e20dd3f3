package app.ui.actions

/** Kind 22: ComposableBlock kind 2's card click, the card's view mode handed to the dialog's select. */
// Reading: remembered on the select and the mode, so it passes that mode on.
class SelectAction<T>(val kind: Int, val onSelect: (T) -> Unit, val value: T) : () -> Unit {
    override fun invoke() = onSelect(value)
}
