package app.input

/** A platform key event as the text field's key handler receives it. */
class KeyEventWrapper(@JvmField val event: android.view.KeyEvent)
